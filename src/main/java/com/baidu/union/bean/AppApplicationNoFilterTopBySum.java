/*
 * Summed app report request with optional contrast period bounds; timeGranularity defaults to sum.
 */
package com.baidu.union.bean;

public class AppApplicationNoFilterTopBySum extends TotalReportRequest {

    // 应用详细数据汇总
    public String contrastBegin;
    public String contrastEnd;

    @Override
    protected String getDefaultDateType() {
        return SUM_TYPE;
    }
}
