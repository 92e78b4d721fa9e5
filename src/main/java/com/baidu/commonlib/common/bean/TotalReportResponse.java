/*
 * Carries report rows in three lists that share one row type, and is Serializable at both levels
 * so a whole response can be written out with its rows.
 */
package com.baidu.commonlib.common.bean;

import com.baidu.commonlib.INonProguard;

import java.io.Serializable;
import java.util.List;

public class TotalReportResponse implements INonProguard, Serializable {
    /**
     * The three lists hold rows of the same shape and differ only in which list a row sits in.
     */
    public List<MainData> results, diffResults, contrastResults;

    public static class MainData implements INonProguard, Serializable {
        public String time;
        public String appTypeName; // pc in
        public String appTypeId;
        public String websiteId; // contrast
        public String websiteName;
        public String appName; // app in
        public String appId;
        public String adTypeId;
        public String adTypeName;
        public String adPositionId; // ad
        public String adPositionName;
        /**
         * Every metric here is kept as a String, so any sum, comparison or sorting needs the value
         * parsed first.
         */
        public String cpuVisitPV;
        public String view;
        public String click;
        public String clickRatio;
        public String ecpm;
        public String income;
        public String cpuDetailPV; // common
    }
}
