/*
 * Checks the pure rules the reports use. DateUtil's range maps are compared with ranges computed
 * with java.time from today's date, the chart lines from UnionUtils.buildCpuLineList are checked
 * day by day, and the rounding and percent texts of StringUtils and UnionUtils are checked too.
 * assertRange turns one key pattern into the start and end keys of each map.
 */
package com.baidu.union;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.baidu.commonlib.common.bean.TotalReportResponse;
import com.baidu.commonlib.common.widget.chart.bean.ChartLineData;
import com.baidu.commonlib.common.widget.chart.bean.RealTimeData;
import com.baidu.commonlib.util.DateUtil;
import com.baidu.commonlib.util.StringUtils;
import com.baidu.union.util.UnionUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The rules the reports rest on: date and contrast ranges, zero-filled chart days, number texts. */
@RunWith(RobolectricTestRunner.class)
public class ReportRulesTest {
    /**
     * All expected dates are derived from this value, which is taken once when the class loads.
     */
    private static final LocalDate TODAY = LocalDate.now();

    private static String day(LocalDate d) {
        // BASIC_ISO_DATE prints yyyyMMdd, the same pattern the tests pass as f, so expected and
        // actual strings compare directly.
        return d.format(DateTimeFormatter.BASIC_ISO_DATE);
    }

    private static void assertRange(Map<String, String> map, String prefix, LocalDate start, LocalDate end) {
        // The "*" in the key pattern becomes "start" and then "end". For example
        // "last_week_*_date" checks "last_week_start_date" and "last_week_end_date".
        assertEquals(prefix, day(start), map.get(prefix.replace("*", "start")));
        assertEquals(prefix, day(end), map.get(prefix.replace("*", "end")));
    }

    @Test
    public void dateRangesAndTheRangesBeforeThem() {
        String f = "yyyyMMdd";
        LocalDate yesterday = TODAY.minusDays(1);
        assertEquals(day(yesterday), DateUtil.getFormatNextDay(f, -1));
        // Position 0 is yesterday, and its contrast range is the single day before it.
        assertRange(DateUtil.getStartEndTimeForPreRange(0, f), "yesterday_*_date_constrast", yesterday.minusDays(1),
                yesterday.minusDays(1));
        // The seven-day range ends yesterday. Its contrast (position 1) is the seven days before
        // that, from today-14 to today-8.
        assertRange(DateUtil.calcSevenDay(f), "last_senven_*_date", TODAY.minusDays(7), yesterday);
        assertRange(DateUtil.getStartEndTimeForPreRange(1, f), "last_senven_*_date_constrast", TODAY.minusDays(14),
                TODAY.minusDays(8));
        // Goes back one week, then back to that week's Monday, or stays if it is already Monday.
        // If today is a Thursday, that Monday is ten days ago.
        LocalDate monday = TODAY.minusWeeks(1).with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
        assertRange(DateUtil.calcLastWeekDate(f), "last_week_*_date", monday, monday.plusDays(6));
        // Last week's contrast is the week before it: from its Monday minus one week up to the
        // Sunday before its Monday.
        assertRange(DateUtil.getStartEndTimeForPreRange(2, f), "last_week_*_date_constrast", monday.minusWeeks(1),
                monday.minusDays(1));
        LocalDate month = TODAY.withDayOfMonth(1);
        // This month runs from the 1st to the day before next month's 1st. The last month and its
        // contrast (position 3) follow the same rule, one and two months back.
        assertRange(DateUtil.calctMonthDate(f), "this_month_*_date", month, month.plusMonths(1).minusDays(1));
        assertRange(DateUtil.calcLastMonthDate(f), "last_month_*_date", month.minusMonths(1), month.minusDays(1));
        assertRange(DateUtil.getStartEndTimeForPreRange(3, f), "last_month_*_date_constrast", month.minusMonths(2),
                month.minusMonths(1).minusDays(1));
        // No range is defined past position 3, so position 4 gives null.
        assertNull(DateUtil.getStartEndTimeForPreRange(4, f));
    }

    @Test
    public void chartFillsDaysWithoutDataWithZero() {
        TotalReportResponse response = new TotalReportResponse();
        response.results = new ArrayList<>();
        // Only two days carry data: 6 days back with view 600 and 2 days back with view 200, each
        // with income 1.5.
        for (int back : new int[]{6, 2}) {
            TotalReportResponse.MainData row = new TotalReportResponse.MainData();
            row.time = day(TODAY.minusDays(back));
            row.view = String.valueOf(100 * back);
            row.income = "1.5";
            response.results.add(row);
        }
        List<ChartLineData> lines = UnionUtils.buildCpuLineList(new int[]{1, 2}, response, 1);
        // Two metric codes give two lines in the same order, views first and then income; each
        // line is expected to span today-7 to today-1.
        assertEquals(2, lines.size());
        List<RealTimeData> views = lines.get(0).getData();
        assertEquals(7, views.size());
        for (int i = 0; i < 7; i++) {
            // Index i is 7-i days back. So i = 1 (6 back) must be 600, i = 5 (2 back) must be 200,
            // and every other day must be filled with 0.
            LocalDate d = TODAY.minusDays(7 - i);
            assertEquals(day(d), views.get(i).getTime());
            int back = 7 - i;
            assertEquals(back == 6 || back == 2 ? 100 * back : 0, views.get(i).getData(), 0);
        }
        // In the income line, index 5 (2 days back) holds 1.5 and index 6 (yesterday, which has no
        // row) holds 0.
        assertEquals(1.5, lines.get(1).getData().get(5).getData(), 0);
        assertEquals(0, lines.get(1).getData().get(6).getData(), 0);
    }

    @Test
    public void numberTextsRoundAndMarkPercent() {
        // Rounds half up: 1234.567 gives 1234.57, 12.5 gives 13, and 2.345 gives 2.35 with "%"
        // added.
        assertEquals("1234.57", StringUtils.getTwoDecimalPoint("1234.567"));
        assertEquals("3.00", StringUtils.getTwoDecimalPoint(3));
        assertEquals("13", StringUtils.getNoDecimalPoint("12.5"));
        assertEquals("2.35%", StringUtils.getTwoDecimalPointPercent("2.345"));
        assertEquals(">20%", UnionUtils.formatGreaterPercent("20"));
        // The non-numeric "-" and a null both give an empty text instead of failing.
        assertEquals("", StringUtils.getTwoDecimalPointPercent("-"));
        assertEquals("", StringUtils.getNoDecimalPoint((String) null));
        // Null entries are dropped and the rest come back in string order.
        assertArrayEquals(new String[]{"a(1)", "b(2)"}, StringUtils.arraySort(new String[]{"b(2)", null, "a(1)"}));
    }
}
