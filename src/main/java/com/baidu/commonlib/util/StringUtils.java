/*
 * Formats numbers as fixed-decimal text. Double and String inputs become BigDecimal; parse turns
 * null or bad text into null, and format rounds half up or gives "" for null. The list helpers
 * sort, test membership and join with commas, and each accepts a null list.
 */
package com.baidu.commonlib.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Number texts for the reports and list helpers for the menus. Percent values arrive as
 * percentages already, so the percent forms only append "%". Text that is no number gives "".
 */
public class StringUtils {

    public static String getTwoDecimalPoint(double value) {
        // BigDecimal.valueOf uses the double's shortest decimal text, so 2.675 rounds to 2.68
        // rather than showing binary error.
        return format(BigDecimal.valueOf(value), 2);
    }

    public static String getTwoDecimalPoint(String value) {
        return format(parse(value), 2);
    }

    public static String getTwoDecimalPointPercent(double value) {
        return getTwoDecimalPoint(value) + "%";
    }

    public static String getTwoDecimalPointPercent(String value) {
        BigDecimal d = parse(value);
        // The null check keeps bad text from giving a lone "%": "abc" gives "", while "12.345"
        // gives "12.35%".
        return d == null ? "" : format(d, 2) + "%";
    }

    public static String getNoDecimalPoint(double value) {
        return format(BigDecimal.valueOf(value), 0);
    }

    public static String getNoDecimalPoint(String value) {
        return format(parse(value), 0);
    }

    public static String getNoDecimalPointPercent(String value) {
        BigDecimal d = parse(value);
        return d == null ? "" : format(d, 0) + "%";
    }

    /**
     * The non-null entries, sorted.
     */
    public static String[] arraySort(String[] array) {
        if (array == null) {
            return null;
        }
        List<String> list = new ArrayList<>();
        for (String s : array) {
            if (s != null) {
                list.add(s);
            }
        }
        String[] sorted = list.toArray(new String[0]);
        // Arrays.sort compares strings by character code, so "B" comes before "a" and "10" before
        // "9".
        Arrays.sort(sorted);
        return sorted;
    }

    public static boolean isExistInList(List<String> list, String value) {
        return list != null && list.contains(value);
    }

    /**
     * The titles joined with "," for display.
     */
    public static String getStringList(List<String> list) {
        StringBuilder sb = new StringBuilder();
        if (list != null) {
            for (String s : list) {
                if (sb.length() > 0) {
                    sb.append(",");
                }
                sb.append(s);
            }
        }
        return sb.toString();
    }

    /**
     * Rounded half up to the given decimals ("" for null).
     */
    private static String format(BigDecimal value, int decimals) {
        // toPlainString avoids exponent form: 1E+3 at scale 0 prints 1000, and 0.5 at scale 0
        // rounds to 1.
        return value == null ? "" : value.setScale(decimals, RoundingMode.HALF_UP).toPlainString();
    }

    private static BigDecimal parse(String value) {
        if (value == null) {
            return null;
        }
        try {
            // Trimming lets " 12.5 " parse; text such as "12%" or "" throws and falls back to
            // null.
            return new BigDecimal(value.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
