/*
 * One report row: website and ad-position identity, ad type and app name, with integer counts and
 * double ratios.
 */
package com.baidu.union.bean;

public class ReportRow {
    public String websiteId;
    public String websiteName;
    public String adPositionId;
    public String adPositionName;
    public String adTypeId;
    public double clickRatio;
    public int view;
    public String adTypeName;
    public String appName;
    public double ecpm;
    public int click;
}
