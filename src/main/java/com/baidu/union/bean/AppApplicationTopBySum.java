/*
 * Summed report filtered by app id, with contrast bounds from the parent.
 */
package com.baidu.union.bean;

public class AppApplicationTopBySum extends AppCodeReportTopRequestByIdSum {
    @Override
    protected String getFilterFiled() {
        return APPID;
    }
}
