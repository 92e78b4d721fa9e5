/*
 * Content-union report switched to sum granularity, with contrast period bounds.
 */
package com.baidu.union.bean;

public class ContentUnionReportBySumRequest extends ContentUnionReportByDayRequest {
    public String contrastBegin;
    public String contrastEnd;
    
    @Override
    protected String getDefaultDateType() {
        return SUM_TYPE;
    }
}
