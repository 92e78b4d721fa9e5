/*
 * Paged website detail request, summed over the period and grouped by website id and name. Fill
 * ratio and cpc are among the metrics, and a four-field filter takes values the caller sets.
 */
package com.baidu.union.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 网站明细传参
 */
public class WebCooperateWebsitDatailRequest extends TotalReportDetailRequest {
    public String filterValues;
    /**
     * Both initializers call overridable getters, which is how WebCooperateCodeDetailRequest swaps
     * in ad-position dimensions and filter fields.
     */
    public List<String> dimensions = getDimensions();
    public String filterFields = getFilterFields();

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
        metric.add(FILLRATIO);
        metric.add(ECPM);
        metric.add(CPC);
        return metric;
    }

    @Override
    protected String getDefaultDateType() {
        return SUM_TYPE;
    }

    /**
     * Its value is captured in filterFields once, at construction; later overrides or calls do not
     * update an existing instance.
     */
    public String getFilterFields() {
        return "rtbTypeId,sellTypeId,getAdType,websiteId";
    }
}
