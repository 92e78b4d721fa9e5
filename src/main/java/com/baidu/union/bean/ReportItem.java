package com.baidu.union.bean;

/**
 * One business card of the report tab: id is the request tag (22 web, 23 app, 24 content union),
 * then three name/value pairs (income, impressions, clicks).
 */
public class ReportItem {
    public int id;
    public String name;
    public String firstPosName;
    public String firstPosValue;
    public String secondPosName;
    public String secondPosValue;
    public String thirdPosName;
    public String thirdPosValue;
    public boolean showWarning;
}
