/*
 * Reward rows whose fields are all strings: rewardDivide, time, quelityScore, forcastScore,
 * avgViewtimes and avgeCPM.
 */
package com.baidu.commonlib.common.bean;

import com.baidu.commonlib.INonProguard;

import java.util.List;

public class QueryAccountRewardLastMonthResponse implements INonProguard {

	public List<Data> results;

	public static class Data implements INonProguard {
		public String rewardDivide;
		public String time;
		public String quelityScore;
		public String forcastScore;
		public String avgViewtimes;
		public String avgeCPM;
	}
}
