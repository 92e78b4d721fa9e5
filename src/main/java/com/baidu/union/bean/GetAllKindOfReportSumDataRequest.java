/*
 * Summed, optionally filtered report limited to view, click and income. It drops the click ratio
 * and ecpm that the base request adds.
 */
package com.baidu.union.bean;

import java.util.ArrayList;
import java.util.List;

public class GetAllKindOfReportSumDataRequest extends CooprerateReportRequest {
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
