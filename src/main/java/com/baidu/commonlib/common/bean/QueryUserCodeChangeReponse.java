/*
 * Single data block of monitoring values: a start time, view up and down ratios as doubles,
 * integer up and down values for income and view, adNum, adThreshold and state.
 */
package com.baidu.commonlib.common.bean;

import com.baidu.commonlib.INonProguard;

public class QueryUserCodeChangeReponse implements INonProguard {

    public Data data;

    public static class Data implements INonProguard {
        public String time; //7天开始时间
        public double viewSumUpRatio; //展现阈值：环比前7天上涨
        public double viewSumDownRatio; //展现阈值：环比前7天下降
        public int incomeUpNum; //日消耗收益监控 - 增大
        public int incomeDownNum; //日消耗收益监控 - 下降
        public int viewDownNum;
        public int viewUpNum;
        public int adNum; //单位增加量
        public int adThreshold; //推广消耗阈值（实际入账金额）
        public int state; //单位状态
    }
}
