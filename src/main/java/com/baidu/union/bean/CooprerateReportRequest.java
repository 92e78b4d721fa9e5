/*
 * Daily report request with an optional filter field list and matching values.
 */
package com.baidu.union.bean;

public class CooprerateReportRequest extends TotalReportRequest {
    public String filterFields;
    public String filterValues;
}
