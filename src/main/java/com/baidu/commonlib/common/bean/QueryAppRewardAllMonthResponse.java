/*
 * Holds monthly reward rows grouped in appsidMap, plus listSort for ordering rows by month and
 * newData for building an all-zero placeholder row.
 */
package com.baidu.commonlib.common.bean;

import com.baidu.commonlib.INonProguard;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

public class QueryAppRewardAllMonthResponse implements INonProguard {

	public ResultData results;

	public static class ResultData implements INonProguard, Serializable {
		/**
		 * A LinkedHashMap keeps keys in insertion order, so iterating it follows the order in
		 * which entries were added.
		 */
		public LinkedHashMap<String, List<Data>> appsidMap;
	}

	public static class Data implements INonProguard, Serializable {
		public String rewardRatio;
		public String rewardIncome;
		public String qualityScore;
		public String time;
		public String rewardSum;
		public String rewardViewtimes;
		public String appname;
		public String ecpm;
	}

	/**
	 * Sorts in place by parsing time as yyyyMM and returns the same list. Example: "202001" sorts
	 * before "202002"; a null list throws NullPointerException.
	 */
	public static List<Data> listSort(List<Data> list) {
		Collections.sort(list, new Comparator<Data>() {
			public int compare(Data arg0, Data arg1) {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMM");

				try {
					Date date1 = sdf.parse(arg0.time);
					Date date2 = sdf.parse(arg1.time);

					if (date1.getTime() < date2.getTime()) {
						return -1;
					} else if (date1.getTime() > date2.getTime()) {
						return 1;
					}
					return 0;
				} catch (Exception e) {
					// Unparseable or null times end here, and the pair is treated as equal.
					e.printStackTrace();
				}
				return 0;
			}
		});
		return list;
	};

	/**
	 * Every numeric string is "0" and appname is "", so the placeholder has no null fields apart
	 * from a null time passed in.
	 */
	public static Data newData(String time) {
		Data data = new Data();
		data.appname = "";
		data.ecpm = "0";
		data.qualityScore = "0";
		data.rewardIncome = "0";
		data.rewardRatio = "0";
		data.rewardSum = "0";
		data.rewardViewtimes = "0";
		data.time = time;
		return data;
	}

}
