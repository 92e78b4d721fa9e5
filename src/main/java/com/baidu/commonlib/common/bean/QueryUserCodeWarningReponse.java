package com.baidu.commonlib.common.bean;

import com.baidu.commonlib.INonProguard;

import java.util.List;

/**
 * Holds the code-warning rows in results. Each *FluxType field uses 1 for a rise and 2 for a fall,
 * and the matching *Ratio field gives the size of that change.
 */
public class QueryUserCodeWarningReponse implements INonProguard {
    public List<Data> results;

    public static class Data implements INonProguard {
        public long customerid;
        public String countdate;
        public int mediumtype;
        public String tu; // tu编号
        public String tuName; // tu名字
        public String adTypeName; // 计费模式
        public int yesterdayViews; // 昨日展现量
        public int viewsFluxType; // 展现量上下变动 1上升 2下降
        public double viewsRatio; // 展现量变动率
        public double yesterdayCpm; // 昨日ecpm
        public int cpmFluxType; // ecpm上下变动 1上升 2下降
        public double cpmRatio; // ecpm变动率
        public double yesterdayDivide; // 昨日分成
        public int divideFluxType; // 分成上下变动 1上升 2下降
        public double divideRatio; // 分成变动率
        public int adThreshold; // 安全线
        public double evedayCpm; // 昨日及往日ecpm
        public int evedayViews; // 昨日及往日展现量
        public double evedayDivide; // 昨日及往日分成
        public int ctrFluxType; // ctr上下变动 1 上升 2 下降
        public double ctrRatio; // ctr变动率
        public int acpFluxType; // acp上下变动 1 上升 2 下降
        public double acpRatio; // acp变动率
    }
}
