/*
 * Holds a list of per-app entries that pair current and target levels and rates with up to three
 * separate advice strings plus a combined one.
 */
package com.baidu.commonlib.common.bean;

import com.baidu.commonlib.INonProguard;

import java.io.Serializable;
import java.util.List;

public class YiPlanAdviceResponse implements INonProguard, Serializable {

    public List<Data> results;

    public static class Data implements INonProguard, Serializable {
        public String appsid;
        public String appname;
        public String curLevel;
        public String aimLevel;
        public String advice1;
        public String advice2;
        public String advice3;
        public String allAdvice;
        /**
         * Rates and scores are doubles, while the level fields above are kept as Strings.
         */
        public double curRate; // 当前变现率
        public double aimRate; // 目标变现率
        public double curScore; // 变现健康度
        public double aimScore; // 变现健康度
        public double promoteScore; // 潜在分数
    }
}
