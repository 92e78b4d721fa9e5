/*
 * Base of the report requests. metrics and timeGranularity are filled at construction from two
 * overridable defaults, so subclasses choose metrics and day or sum granularity by overriding
 * them. getList wraps one name in a list for order and dimension fields.
 */
package com.baidu.union.bean;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class TotalReportRequest extends UnionBaseRequest {
    public String begin;
    public String end;
    /**
     * Runs before any subclass field is initialized, so overrides must not read subclass fields.
     */
    public List<String> metrics = getDefaultMetric();
    public String timeGranularity = getDefaultDateType();

    protected List<String> getDefaultMetric() {
        List<String> metric = new ArrayList<>();
        metric.add(VIEW);
        metric.add(CLICK);
        metric.add(INCOME);
        metric.add(CLICKRATIO);
        metric.add(ECPM);
        return metric;
    }

    /**
     * Returns a new one-element list, or null for a null or empty argument, which leaves the
     * receiving field null.
     */
    public List<String> getList(final String ADPOSITIONNAME) {
        if (!TextUtils.isEmpty(ADPOSITIONNAME)) {
            List<String> orderBys = new ArrayList<>();
            orderBys.add(ADPOSITIONNAME);
            return orderBys;
        }
        return null;
    }

    protected String getDefaultDateType() {
        return DAY_TYPE;
    }
}
