/*
 * Summed cooperation report without a filter, with optional contrast bounds.
 */
package com.baidu.union.bean;

public class AppCooperateSumReportNoFilterRequest extends TotalReportRequest {

    public String contrastBegin;
    public String contrastEnd;
    

    @Override
    protected String getDefaultDateType() {
        return SUM_TYPE;
    }
}
