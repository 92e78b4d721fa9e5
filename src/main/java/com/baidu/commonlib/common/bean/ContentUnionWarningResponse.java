package com.baidu.commonlib.common.bean;

import com.baidu.commonlib.INonProguard;

import java.util.List;

/**
 * Account warning rows of EarlyWarningService.getUserReport. biztype 0 is 网盟竞价 and 1 内容联盟,
 * mediumtype 0 a website and 1 an app; isExceed of 1 or more marks a row over its threshold.
 */
public class ContentUnionWarningResponse implements INonProguard {
    public List<Data> data;

    public static class Data implements INonProguard {
        public int biztype;
        public int mediumtype;
        public int isExceed;
        public String countdate; // yyyyMMdd
        public double accountThreshold;
        public double evedayDivide;
        public double yesterdayDivide;
        public double divideRatio;
        public int evedayViews;
        public int yesterdayViews;
        public double viewsRatio;
        public double evedayCpm;
        public double yesterdayCpm;
        public double cpmRatio;
        public long evedayVisitPv;
        public long yesterdayVisitPv;
        public double visitPvRatio;
        public long evedayDetailPv;
        public long yesterdayDetailPv;
        public double detailPvRatio;
    }
}
