/*
 * Summed report with an optional field filter and only view, click and income as metrics.
 */
package com.baidu.union.bean;

import java.util.ArrayList;
import java.util.List;

public class TotalReportAllSumRequest extends TotalReportRequest {

    public String filterFields; // rtbTypeId,feedAccTypeId
    public String filterValues;

    /**
     * Drops click ratio and ecpm from the base list of five.
     */
    @Override
    protected List<String> getDefaultMetric() {
        List<String> list = new ArrayList<>();
        list.add(VIEW);
        list.add(CLICK);
        list.add(INCOME);
        return list;
    }


    @Override
    protected String getDefaultDateType() {
        return SUM_TYPE;
    }
}
