/*
 * Holds monthly score rows with two helpers: listSort orders rows by their yyyyMM time, and
 * newData builds a placeholder row with score "0" for a given month.
 */
package com.baidu.commonlib.common.bean;

import com.baidu.commonlib.INonProguard;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class QueryAccountScoreAllMonthResponse implements INonProguard, Serializable {

	public List<Data> results;

	/**
	 * Sorts in place and returns the same list; a null list throws NullPointerException. Example:
	 * times "201903" and "201812" compare as 1, so "201812" comes first.
	 */
	public static List<Data> listSort(List<Data> list) {
		Collections.sort(list, new Comparator<Data>() {
			public int compare(Data arg0, Data arg1) {
				// A new formatter is built on every comparison.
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
					// A time that fails to parse, including null, makes the pair compare as equal.
					e.printStackTrace();
				}
				return 0;
			}
		});
		return list;
	};

	/**
	 * Only time and quelityScore are set, which are the only fields Data has.
	 */
	public static Data newData(String time) {
		Data data = new Data();
		data.time = time;
		data.quelityScore = "0";
		return data;
	}

	public static class Data implements INonProguard, Serializable {
		public String quelityScore;
		public String time;
	}
}
