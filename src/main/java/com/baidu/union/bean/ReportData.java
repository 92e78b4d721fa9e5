package com.baidu.union.bean;

/**
 * Summary figures of a report, as the summary panels read them (UnionUtils.buildReportSummary
 * fills them). Values and changes are texts; a change is the absolute percentage, and its trend
 * is 1 up, 2 down, 0 flat or -1 unknown. "showIncome" is the ecpm. The content-union panel reads
 * the same *Value/*Change/*Trend fields, plus its own visit and detail page views.
 */
public class ReportData {
    public String showValue;
    public String showChange;
    public int showTrend;
    public String clickValue;
    public String clickChange;
    public int clickTrend;
    public String incomeValue;
    public String incomeChange;
    public int incomeTrend;
    public String showIncomeValue;
    public String showIncomeChange;
    public int showIncomeTrend;
    public String clickRatioValue;
    public String clickRatioChange;
    public int clickRatioTrend;
    // content union only
    public String visitPvValue;
    public String visitPvRatio;
    public int visitPvTrend;
    public String detailPvValue;
    public String detailPvRatio;
    public int detailPvTrend;
    // YiPlan (YiPlanDataReportFragment writes, YiPlanReportClickView reads)
    public String lastMonthMassScore;
    public String thisMonthPredictScore;
    public String lastMonthIncome;
    public String lastMonthAvgShow;
    public String lastMonthAvgEcpm;
}
