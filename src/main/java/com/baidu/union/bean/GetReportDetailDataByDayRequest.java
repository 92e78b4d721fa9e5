/*
 * Paged daily detail request using single orderBy and order strings instead of lists.
 */
package com.baidu.union.bean;

public class GetReportDetailDataByDayRequest extends CooprerateReportRequest {
    public String orderBy = "time";
    public String order = "desc";
    public int pageNo = 1;
    public int pageSize = 50;
}
