/*
 * Request fields for a banner query, with constants for the values that the field comments name.
 */
package com.baidu.commonlib.common.bean;

import com.baidu.commonlib.INonProguard;

public class BannerRequest implements INonProguard {

	public static final int CHANNEL_SCREEN = 0;
	public static final int STYLE_SCREEN = 1;

	/**
	 * ADPOS_SCREEN and STYLE_SCREEN are both 1 but go into different fields, adpos and style;
	 * CLIENTID_ANDROID and CLIENTID_APP are alternatives for clientid.
	 */
	public static final int ADPOS_SCREEN = 1;
	public static final int CLIENTID_ANDROID = 4;
	public static final int CLIENTID_APP = 2;

	
	public int channel; //频道筛选项。 0：文库审核
	public int style; //样式筛选项，1：联盟app昨日收益
	public String versionid; //app版本号
	public int operatorid; //0：未知，1：移动，2：联通，3：电信
	public int adpos; //版位ID。1：启动屏
	public int clientid;//设备id。4：android 2:appKEY
	public String session; //BDUSS
}
