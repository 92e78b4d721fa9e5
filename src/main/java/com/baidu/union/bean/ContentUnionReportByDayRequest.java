/*
 * Daily content-union report with an optional field filter. Its metrics extend the default five
 * with CPUVISITPV and CPUDETAILPV.
 */
package com.baidu.union.bean;

import java.util.ArrayList;
import java.util.List;

public class ContentUnionReportByDayRequest extends TotalReportRequest {
    public String filterFields; // rtbTypeId,feedAccTypeId
    public String filterValues;

    /**
     * ContentUnionReportBySumRequest inherits this list unchanged and only changes granularity.
     */
    @Override
    protected List<String> getDefaultMetric() {
        List<String> metric = new ArrayList<>();
        metric.add(VIEW);
        metric.add(CLICK);
        metric.add(INCOME);
        metric.add(CLICKRATIO);

        metric.add(ECPM);
        metric.add(CPUVISITPV);
        metric.add(CPUDETAILPV);
        return metric;
    }
}
