/*
 * Top-N request for mobile web sites, summed over the period and ordered by income descending. It
 * groups by website id and name, with an optional filter the caller sets.
 */
package com.baidu.union.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 移动网页 联盟 网站数据请求 网站名称
 */
public class WebWebReportGetTopRequest extends TotalReportRequest {
    /**
     * Stays 0 unless the caller sets it.
     */
    public int limit;
    public List<String> orderBys = getList(INCOME);
    public List<String> orders = getList("desc");

    public List<String> dimensions = getDimensions();
    public String filterFields;
    public String filterValues;

    /**
     * Overridable; the dimensions initializer calls it during construction.
     */
    protected List<String> getDimensions() {
        List<String> dimensions = new ArrayList<>();
        dimensions.add(WEBSITEID);
        dimensions.add(WEBSITENAME);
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
