/*
 * Summed report request without a filter, with optional contrast period bounds.
 */
package com.baidu.union.bean;

public class AppCodeNoFilterReportTopRequestByIdSum extends TotalReportRequest {
    public String contrastBegin;
    public String contrastEnd;

    @Override
    protected String getDefaultDateType() {
        return SUM_TYPE;
    }
}
