/*
 * List of code entries, each with its id, name, type, width and height, the owning app's id, sid,
 * name and type, adpTags, status, creation time and protection setting id and name.
 */
package com.baidu.commonlib.common.bean;

import com.baidu.commonlib.INonProguard;

import java.util.List;

public class QueryCodeListResponse implements INonProguard {

	public List<CodeInfo> results;

	public static class CodeInfo implements INonProguard {
		public String id;
		public String name;
		public int type;
		public int width;
		public int height;
		public String appId;
		public String appSid;
		public String appName;
		public int appType;
		public List<String> adpTags;
		public String hybrid;
		public int status;
		public String createTime;
		public int system;
		public int accType;
		public String protectSettingId; //	保护设置id
		public String protectSettingName; // 保护设置名称
	}

}
