/*
 * Request that saves a revenue warning configuration. It carries status, business line, one of two
 * thresholds, the monitor mode, minimum views and the monitored ad positions, as the numbered
 * comments describe.
 */
package com.baidu.union.bean;

import com.baidu.commonlib.INonProguard;

import java.util.ArrayList;

public class WarningConfigSaveRequest extends UnionBaseRequest implements INonProguard{
//    1、	配置状态status传2（开启）
    public int status;
//    2、	设置的业务线bizType，1：移动应用 2：网页应用 3：内容代码
    public int bizType;
//    3、	账户收益预警阈值accountThreshold与代码位收益预警阈值adThreshold任选其一
    public float accountThreshold;
    public float adThreshold;
    public int adMonitorType;// 1:单个代码位监控,2:全部代码位监控
//    4、	单个代码位监控最小展现量adMonitorViews：设置max(10,成单数量)，若勾选全部代码位，传0
    public int adMonitorViews;
//    5、	选择监控的代码位monitorAds
    public ArrayList<String> monitorAds;
}
