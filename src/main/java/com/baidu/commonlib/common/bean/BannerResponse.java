/*
 * Three-level banner response: each Data holds listData entries, and each entry pairs pid,
 * adstyle, pname and lp with a Materiel carrying picUrl, content text and tag.
 */
package com.baidu.commonlib.common.bean;

import com.baidu.commonlib.INonProguard;

import java.util.List;

public class BannerResponse implements INonProguard {

	public List<Data> data;

	public static class Data implements INonProguard {
		public List<ListData> listData;
	}

	public static class ListData implements INonProguard {
		public Materiel materiel;
		public int pid;
		public int adstyle;
		public String pname;
		public String lp;
	}

	public static class Materiel implements INonProguard {
		public String picUrl;
		public String content;
		public String tag;
	}

}
