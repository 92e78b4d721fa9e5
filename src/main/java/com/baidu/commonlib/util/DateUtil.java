package com.baidu.commonlib.util;

import com.baidu.commonlib.common.Constants;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Date helpers: report date ranges (with the period just before each, for contrast) and formatting.
 */
public class DateUtil {

    public static String dateToString(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }

    /**
     * As dateToString, but a null date or pattern gives "".
     */
    public static String date2StrSafety(Date date, String pattern) {
        if (date == null || pattern == null) {
            return "";
        }
        return dateToString(date, pattern);
    }

    /**
     * Parses the text with the pattern; null when it cannot be parsed.
     */
    public static Date strToDate(String text, String pattern) {
        if (text == null || pattern == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(pattern).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * The current time in the pattern.
     */
    public static String formatWithPattern(String pattern) {
        return dateToString(new Date(), pattern);
    }

    public static String toMinuteFormat() {
        return formatWithPattern("yyyy-MM-dd HH:mm");
    }

    public static String toDayFormat(long millis) {
        return dateToString(new Date(millis), "yyyy-MM-dd");
    }

    /**
     * Whether the text, which starts with a 4-digit year, is of the current year.
     */
    public static boolean isThisYear(String date) {
        if (date == null || date.length() < 4) {
            return false;
        }
        return date.substring(0, 4).equals(formatWithPattern("yyyy"));
    }

    /**
     * This year's dates leave the year out of the pattern ("yyyy-MM-dd" gives "MM-dd").
     */
    public static String getFriendlyDateString(Date date, String pattern, boolean isThisYear) {
        if (isThisYear) {
            pattern = pattern.replaceAll("y+[^a-zA-Z]*", "");
        }
        return date2StrSafety(date, pattern);
    }

    /**
     * Today moved by dayOffset days, in the pattern (-1 = yesterday).
     */
    public static String getFormatNextDay(String pattern, int dayOffset) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, dayOffset);
        return dateToString(calendar.getTime(), pattern);
    }

    /**
     * Whether time lies in [start, end], all three read with the pattern.
     */
    public static boolean isEffectiveDate(String time, String start, String end, String pattern) {
        Date t = strToDate(time, pattern);
        Date s = strToDate(start, pattern);
        Date e = strToDate(end, pattern);
        if (t == null || s == null || e == null) {
            return false;
        }
        return !t.before(s) && !t.after(e);
    }

    /**
     * The last 7 days: 7 days ago up to yesterday.
     */
    public static Map<String, String> calcSevenDay(String pattern) {
        return range(pattern, Constants.KEY_LAST_SENVEN_START_DATE_TYPE, Constants.KEY_LAST_SENVEN_END_DATE_TYPE,
                sevenDays(0));
    }

    /**
     * Last week, Monday to Sunday.
     */
    public static Map<String, String> calcLastWeekDate(String pattern) {
        return range(pattern, Constants.KEY_LAST_WEEK_START_DATE_TYPE, Constants.KEY_LAST_WEEK_END_DATE_TYPE,
                week(-1));
    }

    /**
     * Last month, from its 1st to its last day.
     */
    public static Map<String, String> calcLastMonthDate(String pattern) {
        return range(pattern, Constants.KEY_LAST_MONTH_START_DATE_TYPE, Constants.KEY_LAST_MONTH_END_DATE_TYPE,
                month(-1));
    }

    /**
     * This month, from its 1st to its last day.
     */
    public static Map<String, String> calctMonthDate(String pattern) {
        return range(pattern, Constants.KEY_THIS_MONTH_START_DATE_TYPE, Constants.KEY_THIS_MONTH_END_DATE_TYPE,
                month(0));
    }

    /**
     * The period just before the one at the report time position (0 yesterday, 1 last 7 days,
     * 2 last week, 3 last month), under the "..._constrast" keys; null for any other position.
     */
    public static Map<String, String> getStartEndTimeForPreRange(int position, String pattern) {
        switch (position) {
            case Constants.YESTERDAY_TYPE:
                Calendar day = Calendar.getInstance();
                day.add(Calendar.DATE, -2);
                return range(pattern, Constants.KEY_YESTERDAY_START_DATE_CONSTRAST_TYPE,
                        Constants.KEY_YESTERDAY_END_DATE_CONSTRAST_TYPE, new Calendar[]{day, day});
            case Constants.LAST_7_TYPE:
                return range(pattern, Constants.KEY_LAST_SENVEN_START_DATE_CONSTRAST_TYPE,
                        Constants.KEY_LAST_SENVEN_END_DATE_CONSTRAST_TYPE, sevenDays(-7));
            case Constants.LAST_WEEK_TYPE:
                return range(pattern, Constants.KEY_LAST_WEEK_START_DATE_CONSTRAST_TYPE,
                        Constants.KEY_LAST_WEEK_END_DATE_CONSTRAST_TYPE, week(-2));
            case Constants.LAST_MONTH_TYPE:
                return range(pattern, Constants.KEY_LAST_MONTH_START_DATE_CONSTRAST_TYPE,
                        Constants.KEY_LAST_MONTH_END_DATE_CONSTRAST_TYPE, month(-2));
            default:
                return null;
        }
    }

    private static Map<String, String> range(String pattern, String startKey, String endKey, Calendar[] days) {
        Map<String, String> map = new HashMap<>();
        map.put(startKey, dateToString(days[0].getTime(), pattern));
        map.put(endKey, dateToString(days[1].getTime(), pattern));
        return map;
    }

    private static Calendar[] sevenDays(int shift) {
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DATE, shift - 7);
        Calendar end = Calendar.getInstance();
        end.add(Calendar.DATE, shift - 1);
        return new Calendar[]{start, end};
    }

    private static Calendar[] week(int weeks) {
        Calendar start = Calendar.getInstance();
        start.setFirstDayOfWeek(Calendar.MONDAY);
        start.add(Calendar.WEEK_OF_YEAR, weeks);
        start.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        Calendar end = (Calendar) start.clone();
        end.add(Calendar.DATE, 6);
        return new Calendar[]{start, end};
    }

    private static Calendar[] month(int months) {
        Calendar start = Calendar.getInstance();
        start.set(Calendar.DAY_OF_MONTH, 1);
        start.add(Calendar.MONTH, months);
        Calendar end = (Calendar) start.clone();
        end.set(Calendar.DAY_OF_MONTH, end.getActualMaximum(Calendar.DAY_OF_MONTH));
        return new Calendar[]{start, end};
    }
}
