package com.baidu.union.bean;

/**
 * One row of the detail list (DetailDataActivity fills it, DetailDataAdapter shows it). date is
 * yyyyMMdd; show is the impressions and epc the ecpm; the award and plan fields are YiPlan's.
 */
public class DetailBean {
    public String name;
    public String id;
    public String date;
    public String income;
    public String click;
    public String show;
    public String clickRatio;
    public String epc;
    public String visitPv;
    public String detailPagePv;
    public String qualityScore;
    public String awardRatio;
    public String awardIncome;
    public String avgShow;
    public String planEpc;
}
