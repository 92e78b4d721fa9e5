/*
 * Turns raw numbers into chart axis scales and Y-axis label text. getIntegerScale and
 * getDecimalScale raise a maximum to a coarser value. getYFormatStr builds each label as base +
 * scale * count and hands it to the decimal formatter when the step is below 1, or to the integer
 * formatter, which switches to a 万 suffix from 10000 up. Multiplication and rounding use
 * BigDecimal built from Double.toString so decimal steps avoid binary error.
 */
package com.baidu.commonlib.common.widget.chart.util;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class ChartUtils {
    private static final String Y_UNIT = "万";

    private static final DecimalFormat DATA_FORMAT_THREE_DECIMAL_POINT = new DecimalFormat("0.000");
    private static final DecimalFormat DATA_FORMAT_TWO_DECIMAL_POINT = new DecimalFormat("0.00");
    private static final DecimalFormat DATA_FORMAT_ONE_DECIMAL_POINT = new DecimalFormat("0.0");
    private static final DecimalFormat DATA_FORMAT_NO_DECIMAL_POINT = new DecimalFormat("0");

    public static String getTwoDecimal(double doubleValue) {
        // Rounds to two places before formatting, e.g. 12.345 gives Math.round(1234.5) = 1235,
        // then "12.35"; a whole result such as 5.0 formats as "5.00" and the ".00" is stripped to
        // "5". Locale.ROOT keeps the separator a dot so those string checks match.
        double d = (double) Math.round(doubleValue * 100) / 100;
        DecimalFormat twoDF = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.ROOT));
        String tt = twoDF.format(d);
        if (tt != null && (tt.equals("0.0") || tt.equals("0.00"))) {
            tt = "0";
        }
        if (tt == null) {
            tt = "";
        } else if (tt.endsWith(".00")) {
            tt = tt.substring(0, tt.length() - 3);
        }
        return tt;
    }

    public static boolean isInteger(String str) {
        // Null and any single character count as integral; otherwise the result is true only when
        // every character after the first is '.' or '0', e.g. "30.0" gives true and "31" false.
        if (str == null || str.length() == 1) {
            return true;
        }
        if ((int) str.charAt(0) != 0) {

            for (int i = 1; i < str.length(); i++) {
                if (str.charAt(i) != '.' && str.charAt(i) != '0') {
                    return false;
                }
            }
            return true;
        }
        return false;

    }

    public static double getIntegerScale(double maxNumber, boolean b) {
        String amount = getTwoDecimal(maxNumber);
        if (amount == null) {
            return 0;
        }
        if (b) {
            return 0.2;
        } else {
            try {
                String strAmount;
                int a = amount.indexOf(".");
                if (a < 0) {
                    strAmount = amount.substring(0, amount.length());
                } else {
                    strAmount = amount.substring(0, a);
                }
                // Bumps the leading digit of the integer part and keeps its magnitude: 3456.7
                // gives "3456", base 3, mul 1000, result 4000, and 0.5 gives "0" and returns 1. A
                // leading minus sign makes parseInt throw, so the catch falls through to return
                // maxNumber.
                int base = Integer.parseInt(strAmount.substring(0, 1));
                double mul = Math.pow(10, strAmount.length() - 1);
                return (base + 1) * mul;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return maxNumber;
    }

    public static double getDecimalScale(double value) {
        if (value >= 1) {
            return value;
        }
        // Below 1 the value is rounded up at its first nonzero decimal, down to thousandths, e.g.
        // 0.234 becomes ceil(2.34) / 10 = 0.3; zero, negatives and values under 0.001 come back
        // unchanged.
        if (value / 0.1f >= 1) {
            return (double) (Math.ceil(value * 10) / 10);
        } else if (value / 0.01f >= 1) {
            return (double) (Math.ceil(value * 100) / 100);
        } else if (value / 0.001f >= 1) {
            return (double) (Math.ceil(value * 1000) / 1000);
        }
        return value;
    }

    /**
     * y轴数据格式化
     */
    public static String getYFormatStr(double base, double scale, int count, String unit) {
        String yFormatStr = "";
        if (unit == null) {
            unit = "";
        }
        //对于小于1的数字做精度处理(规则参看方法内部)
        if (scale < 1) {
            // Example: base 0, scale 0.05, count 3 gives two places, mul 0.15 and label "0.15";
            // with scale 5000 the else branch gives 15000 and "1.5万".
            yFormatStr = getDecimalFormatStr(base + mul(scale, (double) count, getDoubleScaleNum(scale))) + unit;
        } else {
            //不满足上述条件的直接格式化
            yFormatStr = getNoDecimalFormatStr(base + scale * count) + unit;
        }
        return yFormatStr;
    }

    /**
     * 添加Y轴万为单位
     *
     * @param value y轴坐标
     */
    public static String getNoDecimalFormatStr(double value) {
        if (value < 1) {
            return DATA_FORMAT_ONE_DECIMAL_POINT.format(value);
        }
        // The fraction is truncated, so 999.7 shows as "999"; from 10000 up 15000 gives "1.5万" and
        // 20000 gives "2万".
        long longValue = (long) (value);
        if (longValue >= 10000) {
            if ((longValue % 10000) != 0) {
                return (double) (longValue) / 10000 + Y_UNIT;
            } else {
                return (longValue / 10000) + Y_UNIT;
            }
        }
        return String.valueOf(longValue);
    }

    public static String getDecimalFormatStr(double value) {
        if (value >= 1) {
            return String.valueOf(value);
        }
        // Values from 0.1 up print as they are; smaller ones get two or three places by magnitude,
        // using default-locale formats unlike getTwoDecimal.
        if (value / 0.1f >= 1) {
            return String.valueOf(value);
        } else if (value / 0.01f >= 1) {
            return DATA_FORMAT_TWO_DECIMAL_POINT.format(value);
        } else if (value / 0.001f >= 1) {
            return DATA_FORMAT_THREE_DECIMAL_POINT.format(value);
        }
        return String.valueOf(value);
    }


    /**
     * 乘法运算
     *
     * @param d1 需要运算被乘数
     * @param d2 需要运算乘数
     * @return 返回两个参数相乘结果（默认精度）
     */
    public static double mul(double d1, double d2) {
        // Going through Double.toString multiplies the printed decimals exactly, so mul(0.1, 3) is
        // 0.3, not 0.30000000000000004.
        BigDecimal bd1 = new BigDecimal(Double.toString(d1));
        BigDecimal bd2 = new BigDecimal(Double.toString(d2));
        return bd1.multiply(bd2).doubleValue();
    }

    public static double mul(double d1, double d2, int scale) {

        double doubleValue = new BigDecimal(Double.toString(d1)).multiply(new BigDecimal(Double.toString(d2))).doubleValue();

        return round(doubleValue, scale);
    }

    /**
     * 精确的浮点数四舍五入处理
     *
     * @param d     需要四舍五入的数字
     * @param scale 小数点后保留几位
     * @return 四舍五入后的结果
     */
    public static double round(double d, int scale) {

        if (scale < 0) {
            throw new IllegalArgumentException("The scale must be a positive integer or zero");
        }

        BigDecimal b = new BigDecimal(Double.toString(d));
        BigDecimal one = new BigDecimal("1");
        // Dividing by one at the given scale with HALF_UP rounds the decimal string, so
        // round(2.345, 2) is 2.35.
        return b.divide(one, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * 将double参数转换成，应该保留几位小数点输出 如果不需要小数点直接输出，小数点输出几位
     *
     * @param d 需要转换的double
     * @return 转换后的结果
     */
    public static int getDoubleScaleNum(double d) {
        // Decimal places needed to show the first significant digit of a step in [0.001, 1), e.g.
        // 0.05 gives 2; other values give 0.
        if (d >= 1) {
            return 0;
        }
        if (d / 0.1 >= 1) {
            return 1;
        } else if (d / 0.01 >= 1) {
            return 2;
        } else if (d / 0.001 >= 1) {
            return 3;
        }
        return 0;
    }
}
