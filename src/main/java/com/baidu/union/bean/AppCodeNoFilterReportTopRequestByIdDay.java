/*
 * Daily report request that keeps every TotalReportRequest default, with no filter.
 */
package com.baidu.union.bean;

public class AppCodeNoFilterReportTopRequestByIdDay extends TotalReportRequest {
}
