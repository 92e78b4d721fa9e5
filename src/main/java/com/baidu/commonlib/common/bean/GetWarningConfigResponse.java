package com.baidu.commonlib.common.bean;

import com.baidu.commonlib.INonProguard;

import java.util.ArrayList;

/**
 * Result holds one customer's warning settings. monitorAds stays null when unset.
 */
public class GetWarningConfigResponse implements INonProguard {
    public Result result;

    public static class Result implements INonProguard {
        public int customerId;  //父账户id
        public int bizType;     //业务id: 1应用 2网站 3帐户
        public int status;      //状态: 0全开 1部分开 2全关
        public int adMonitorType;   //推广顾问-异常监控类型: 7天新增大 1 负反馈比率高 2
        public int adMonitorViews;  //单位展现阈值/负反馈率阈值: adMonitorType=1时，表示单位展现阈值（0-10000）adMonitorType=2时，表示负反馈率阈值（1-99）
        public int adThreshold;     //账户-推广消耗阈值（实际入账金额），单位元
        public int accountThreshold; //推广趋势监控开关阈值,0为关闭（1增大负反馈量,2减少展现,3减少基础收益,4减少账户余额）
        public ArrayList<String> monitorAds; //推广顾问-监控对象列表
    }
}
