/*
 * Paged daily detail request for content-union data with an optional field filter. It returns page
 * 1 of 50 rows, ordered descending by time.
 */
package com.baidu.union.bean;

import java.util.ArrayList;
import java.util.List;

public class ContentUnionDetailRequest extends TotalReportRequest {
    public String filterFields; // rtbTypeId,feedAccTypeId
    public String filterValues;
    public List<String> orders = getList("desc");
    public List<String> orderBys = getList("time");
    public int pageNo = 1;
    public int pageSize = 50;

    /**
     * Puts income first and adds the CPUVISITPV and CPUDETAILPV page-view metrics to the usual
     * five.
     */
    @Override
    protected List<String> getDefaultMetric() {
        List<String> metric = new ArrayList<>();
        metric.add(INCOME);
        metric.add(VIEW);
        metric.add(CPUVISITPV);
        metric.add(ECPM);
        metric.add(CPUDETAILPV);
        metric.add(CLICK);
        metric.add(CLICKRATIO);
        return metric;
    }
}
