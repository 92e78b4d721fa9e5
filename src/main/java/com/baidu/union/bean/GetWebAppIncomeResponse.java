/*
 * Response holding income values as strings in three lists: results, diffResults and
 * contrastResults. Each element is a one-field holder of its own nested type.
 */
package com.baidu.union.bean;

import com.baidu.commonlib.INonProguard;

import java.util.List;

public class GetWebAppIncomeResponse implements INonProguard {
    public static class ResultsData implements INonProguard {
        public String income;
    }

    public List<ResultsData> results;

    public static class DiffResultsData implements INonProguard {
        public String income;
    }

    public List<DiffResultsData> diffResults;

    public static class ContrastResultsData implements INonProguard {
        public String income;
    }
    public List<ContrastResultsData> contrastResults;
}
