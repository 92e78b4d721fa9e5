/*
 * Daily report filtered on one field; filterFields comes from the overridable getFilterFiled, ad
 * position id by default.
 */
package com.baidu.union.bean;

public class AppCodeReportTopRequestByIdDay extends TotalReportRequest {
    public String filterValues;

    public String filterFields = getFilterFiled();

    //app应用id，app代码位id,content代码id
    protected String getFilterFiled() {
        return ADPOSITIONID;
    }
}
