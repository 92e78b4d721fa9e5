/*
 * Daily cooperation report with optional filter fields and values.
 */
package com.baidu.union.bean;

public class AppCooperateReportByFilterRequest extends TotalReportRequest {
    // 合作报告
    public String filterFields;
    public String filterValues;
}
