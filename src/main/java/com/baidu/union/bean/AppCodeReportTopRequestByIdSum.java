/*
 * The filtered request with sum granularity and contrast period bounds.
 */
package com.baidu.union.bean;

public class AppCodeReportTopRequestByIdSum extends AppCodeReportTopRequestByIdDay {
    public String contrastBegin;
    public String contrastEnd;

    @Override
    protected String getDefaultDateType() {
        return SUM_TYPE;
    }
}
