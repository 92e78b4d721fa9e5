/*
 * A single message with createTime and title; its bulletinContent carries the bulletin id and body
 * text.
 */
package com.baidu.commonlib.common.bean;

import com.baidu.commonlib.INonProguard;

public class MessageDataResponse implements INonProguard {

	public String createTime;
	public String title;
	public BulletinContent bulletinContent;

	public static class BulletinContent implements INonProguard {
		public long bulletinId;
		public String content;
	}

}
