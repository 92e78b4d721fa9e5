/*
 * Top-N request for web ad positions, summed over the period and ordered by income descending. It
 * groups by ad position id and name and is pre-filtered on three fields.
 */
package com.baidu.union.bean;

import java.util.ArrayList;
import java.util.List;

public class WebCodeReportGetTopRequst extends TotalReportRequest {
    public int limit;
    public List<String> orderBys = getList(INCOME);
    public List<String> orders = getList("desc");
    public List<String> dimensions = getDimensions();
    /**
     * Each '|'-separated entry in filterValues pairs in order with a comma-separated field here,
     * so the two strings must change together.
     */
    public String filterFields = "rtbTypeId,sellTypeId,getAdType"; // rtbTypeId 是否rtb sellTypeId 广告类型 adType
    public String filterValues = "0|1|1"; // web   联盟   非LazyFeed

    /**
     * Overridable; the dimensions initializer calls it during construction.
     */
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
