/*
 * Paged bulletin list: totalCount, pageNo and pageSize describe the page, and each result holds a
 * bulletin's id, send time, read status and title.
 */
package com.baidu.commonlib.common.bean;

import com.baidu.commonlib.INonProguard;

import java.util.List;

public class BulletinResponse implements INonProguard {

	public int totalCount;
	public int pageNo;
	public int pageSize;
	public List<Result> results;

	public static class Result implements INonProguard {
		public long bulletinId;
		public long sendTime;
		public int readStatus;
		public String title;
	}
}
