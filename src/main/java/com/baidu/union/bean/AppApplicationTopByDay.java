/*
 * Daily report filtered by app id, since the override sets filterFields.
 */
package com.baidu.union.bean;

public class AppApplicationTopByDay extends AppCodeReportTopRequestByIdDay {
    @Override
    protected String getFilterFiled() {
        return APPID;
    }
}
