/*
 * Paged list of apps: totalCount, pageNo and pageSize describe the page, and each Data holds name,
 * ids, type codes, creation time, check status, fraudulent flag and frozenStatus.
 */
package com.baidu.commonlib.common.bean;

import com.baidu.commonlib.INonProguard;

import java.util.List;

public class MyAppInfoResponse implements INonProguard {

	public int totalCount;
	public int pageNo;
	public int pageSize;
	public List<Data> results;

	public static class Data implements INonProguard {
		public String name;
		public String id;
		public String sid;
		public int appType;
		public int accType;
		public int system;
		public int device;
		public String createTime;
		public int checkStatus;
        public boolean fraudulent;
        public int frozenStatus;//0, 正常, 1, 禁用

	}
}
