/*
 * Home report payload with three lists of the same click, view and income string triple: results,
 * diffResults and contrastResults. The nested classes have identical fields but are separate
 * types, so an entry cannot be put into another list without copying it.
 */
package com.baidu.commonlib.common.bean;

import com.baidu.commonlib.INonProguard;

import java.util.List;

public class HomeReportResponse implements INonProguard {

    public List<ResultsData> results; //今日收益
    public List<DiffResultsData> diffResults;
    public List<ContrastResultsData> contrastResults; //实时收益

    public static class ResultsData implements INonProguard {
        public String click;//点击
        public String view;//展现
        public String income;//收益
    }

    public static class DiffResultsData implements INonProguard {
        public String click;//点击
        public String view;//展现
        public String income;//收益
    }

    public static class ContrastResultsData implements INonProguard {
        public String click;//点击
        public String view;//展现
        public String income;//收益
    }
}
