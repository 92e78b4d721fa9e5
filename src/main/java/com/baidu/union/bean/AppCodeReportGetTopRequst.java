/*
 * Top-N request for app ad positions. limit caps the rows, and income descending is the default
 * order. Each overridable getter feeds a field initializer, which is how subclasses replace the
 * dimensions, ordering and metrics.
 */
package com.baidu.union.bean;

import java.util.ArrayList;
import java.util.List;

public class AppCodeReportGetTopRequst extends TotalReportRequest {
    /**
     * Stays 0 unless the caller sets it.
     */
    public int limit;
    public List<String> orderBys = getDefaultOrderBys();
    public List<String> orders = getList("desc");

    public List<String> dimensions = getDimensions();

    /**
     * Wrapped by getList into a one-element list; subclasses override it to order by another
     * column.
     */
    protected List<String> getDefaultOrderBys() {
        return getList(INCOME);
    }

    protected List<String> getDimensions() {
        List<String> dimensions = new ArrayList<>();
        dimensions.add(ADPOSITIONID);
        dimensions.add(ADPOSITIONNAME);
        return dimensions;
    }

    @Override
    protected List<String> getDefaultMetric() {
        List<String> metric = new ArrayList<>();
        metric.add(VIEW);
        metric.add(CLICK);
        metric.add(INCOME);
        metric.add(CLICKRATIO);
        metric.add(ECPM);
        return metric;
    }

    @Override
    protected String getDefaultDateType() {
        return SUM_TYPE;
    }
}
