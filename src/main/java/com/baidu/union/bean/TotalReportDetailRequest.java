/*
 * Paged daily detail request, first page of 50, ordered descending by the field getOrderBys names.
 */
package com.baidu.union.bean;

import java.util.List;

public class TotalReportDetailRequest extends TotalReportRequest {
    public List<String> orderBys = getOrderBys();
    public List<String> orders = getList("desc");
    public int pageNo = 1;
    public int pageSize = 50;

    /**
     * websiteName unless overridden; the orderBys initializer calls this during construction.
     */
    protected List<String> getOrderBys() {
        return getList("websiteName");
    }

}
