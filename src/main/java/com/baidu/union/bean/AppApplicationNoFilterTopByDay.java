/*
 * Daily report request that uses every TotalReportRequest default and adds no filter.
 */
package com.baidu.union.bean;

public class AppApplicationNoFilterTopByDay extends TotalReportRequest {
}
