/*
 * Counted list of websites, each with name, domain, id, createTime and a numeric review state.
 */
package com.baidu.commonlib.common.bean;

import com.baidu.commonlib.INonProguard;

import java.util.List;

public class MyWebsiteInfoResponse implements INonProguard {

	public int totalCount;
	public List<Data> results;

	public static class Data implements INonProguard {
		public String name; //网站名称
		public String createTime; //创建时间
		public String domain; //域名
		public String id; //网站id
        public int state; //1 审核中 2 审核失败 3 审核成功
	}
}
