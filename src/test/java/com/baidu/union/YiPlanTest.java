/*
 * Drives the YiPlan screen against the stub server: account figures and the score chart, the app
 * tab's per-app chart and its dimension and app menus, the day-detail screen, and the advice list
 * and its detail. Figures are read from cells of report_click_view. Chart values come from a
 * simulated touch on the chart window and the legend rows it fills. Some tests edit server data or
 * replace a handler before opening the screen, and one restores the handler it saved.
 */
package com.baidu.union;

import static com.baidu.union.TestSupport.choose;
import static com.baidu.union.TestSupport.waitUntil;
import static com.baidu.union.TestSupport.openFromHome;
import static com.baidu.union.TestSupport.page;
import static com.baidu.union.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.commonlib.DataManager;
import com.baidu.commonlib.common.bean.QueryAppRewardAllMonthResponse;
import com.baidu.stub.StubServer;
import com.baidu.union.activity.DetailDataActivity;
import com.baidu.union.activity.YiPlanActivity;
import com.baidu.union.activity.YiPlanAdviceDetailActivity;
import com.baidu.union.fragment.YiPlanAdviceFragment;
import com.baidu.union.fragment.YiPlanDataReportFragment;
import com.baidu.union.widget.ChartWindowLayout;
import com.baidu.unionads.R;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** YiPlan: reward data by account and by app, the app detail, the advice list and advice detail. */
@RunWith(RobolectricTestRunner.class)
public class YiPlanTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;

    @Before
    public void setUp() throws IOException {
        server = TestSupport.startServer();
        TestSupport.signIn(app);
    }

    /**
     * Waits for the last-month score, so later reads see loaded figures.
     */
    private YiPlanActivity open() {
        YiPlanActivity a = openFromHome(0, "亿金计划", YiPlanActivity.class);
        assertTrue(waitUntil(() -> !figure(a, R.id.last_month_mass_score).isEmpty()));
        return a;
    }

    private static String figure(YiPlanActivity a, int id) {
        return text(a.findViewById(R.id.report_click_view).findViewById(id), R.id.report_value);
    }

    /** Touches the chart at the point index; returns the bubble's "name value" rows, one per series. */
    private static List<String> chartAt(YiPlanActivity a, int series, int index) {
        ChartWindowLayout chart = a.findViewById(R.id.base_tendency_chart_layout);
        // One colour per series; the touched point is the index, the other arguments fixed.
        chart.onTendencyChartTouched(null, Collections.nCopies(series, Color.RED), 0f, index, true);
        ViewGroup legend = chart.findViewById(R.id.chart_window_linear);
        List<String> rows = new ArrayList<>();
        // Starts at 1 because child 0 holds the month header, read on its own in the year-ago
        // test.
        for (int i = 1; i < legend.getChildCount(); i++) {
            rows.add(text(legend.getChildAt(i), R.id.chart_window_item_name) + " "
                    + text(legend.getChildAt(i), R.id.chart_window_item_num));
        }
        return rows;
    }

    @Test
    public void accountFiguresAndScoreChartWithMissingMonthFilled() {
        YiPlanActivity a = open();
        assertEquals("86.50 88.00", figure(a, R.id.last_month_mass_score) + " " + figure(a, R.id.this_month_predict_score));
        assertEquals(View.GONE, a.findViewById(R.id.middle_yi_plan).getVisibility());
        // Index 0 is the first month with its quality score.
        assertEquals("[质量分 78.50]", chartAt(a, 1, 0).toString());
        assertEquals("the month without a record is filled with 0", "[质量分 0.00]", chartAt(a, 1, 2).toString());
        // The last point carries the predicted score, labelled as such.
        assertEquals("[预测分 88.00]", chartAt(a, 1, 5).toString());
    }

    @Test
    public void accountFiguresComeFromTheMonthlyScoresWhenTheLastMonthQueryFails() {
        // The last-month query fails, yet the same figures appear, taken from the monthly scores.
        server.on("BillionGoldQueryService", "queryAccountRewardLastmonth", (p, s) -> {
            throw new StubServer.Failure(9001, "亿金服务不可用");
        });
        YiPlanActivity a = open();
        assertEquals("86.50 88.00", figure(a, R.id.last_month_mass_score) + " " + figure(a, R.id.this_month_predict_score));
    }

    @Test
    public void appTabChartsChosenAppsPerDimensionAndOpensTheDetail() {
        YiPlanActivity a = open();
        a.findViewById(R.id.yi_appsid).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.report_selection_bar).getVisibility());
        assertEquals("3250.40 186420 12.35", figure(a, R.id.last_month_income) + " "
                + figure(a, R.id.last_month_avg_show) + " " + figure(a, R.id.last_month_avg_ecpm));
        // last month is the 4th of the five months shown; six apps, five chosen
        assertEquals(5, chartAt(a, 5, 3).size());
        assertTrue(chartAt(a, 5, 3).contains("天气助手 82.00"));

        // The report fragment is the first fragment; its menu callbacks are called directly to
        // switch dimension and apps.
        YiPlanDataReportFragment report = (YiPlanDataReportFragment) a.getSupportFragmentManager().getFragments().get(0);
        String[] dimensions = a.getResources().getStringArray(R.array.yi_plan_appsid_dimens);
        // The weather app's last-month value per dimension, in the order of the string array.
        String[] values = {"82.00", "4.00%", "110.00", "1600.00", "125000", "10.20"};
        for (int i = 0; i < dimensions.length; i++) {
            // Menu 0 picks dimension i; the chart then shows that dimension for the five apps.
            report.onMenuBarItemClick(0, i);
            assertTrue(dimensions[i], chartAt(a, 5, 3).contains("天气助手 " + values[i]));
        }
        List<String> one = new ArrayList<>();
        one.add("音乐(2006)");
        // Menu 1 with one app leaves a single series.
        report.onMenuBarListItemClick(1, one);
        assertEquals("[音乐 12.20]", chartAt(a, 1, 3).toString());

        a.findViewById(R.id.detail_day_data).performClick();
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(DetailDataActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen gets from_tag 12 and reads its rows from DataManager.yiDataList, keyed
        // by app id: six apps.
        assertEquals(12, detail.getIntExtra("from_tag", 0));
        Map<String, List<QueryAppRewardAllMonthResponse.Data>> rows = DataManager.getInstance().yiDataList;
        assertEquals(6, rows.size());
        assertEquals("天气助手 110.00", rows.get("2001").get(0).appname + " " + rows.get("2001").get(0).rewardIncome);
        DetailDataActivity rowsShown = Robolectric.buildActivity(DetailDataActivity.class, detail).setup().get();
        assertEquals(6, ((ListView) rowsShown.findViewById(R.id.detail_list_view)).getAdapter().getCount());
    }

    @Test
    public void adviceListStripsHtmlOpensDetailAndShowsEmptyView() {
        YiPlanActivity a = open();
        a.findViewById(R.id.advice).performClick();
        View page = page(a, YiPlanAdviceFragment.class);
        ListView list = page.findViewById(R.id.advice_list_view);
        assertTrue(waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2));
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("提升开屏广告的填充率 天气助手 (ID:2001)", text(first, R.id.allAdvice) + " " + text(first, R.id.app_name));

        // Clicking item 1 opens the detail of the second advice.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent open = shadowOf(app).getNextStartedActivity();
        YiPlanAdviceDetailActivity d = Robolectric.buildActivity(YiPlanAdviceDetailActivity.class, open).setup().get();
        View detail = d.getWindow().getDecorView();
        assertEquals("阅读器 2002", text(detail, R.id.app_name) + " " + text(detail, R.id.appsid));
        assertEquals("level 0 shows --", "-- B", text(detail, R.id.award_predict) + " " + text(detail, R.id.award_better_score));
        assertEquals("增加信息流广告 提高内容质量 --", text(detail, R.id.mass_score_advice) + " "
                + text(detail, R.id.mass_advice1) + " " + text(detail, R.id.mass_advice2));

        ((ObjectNode) server.data().path("yiPlan")).withArray("advice").removeAll();
        // The advice array is emptied, so the refresh ends on the empty container with the list
        // gone.
        a.onRefresh(a.findViewById(R.id.pull_refresh_container));
        assertTrue(waitUntil(() -> page.findViewById(R.id.empty_container).getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void scoreChartOfAYearAgoRunsOnToThisMonth() {
        // Shifts every monthly record back 12 months before the screen opens.
        for (JsonNode m : server.data().path("yiPlan").path("accountMonths")) {
            ((ObjectNode) m).put("month", m.path("month").asInt() - 12);
        }
        YiPlanActivity a = openFromHome(0, "亿金计划", YiPlanActivity.class);
        assertTrue(waitUntil(() -> chartAt(a, 1, 0).toString().equals("[质量分 78.50]")));
        // Index 5 now shows a quality score, not the predicted one.
        assertEquals("a year-old last record is no longer the last point", "[质量分 88.00]", chartAt(a, 1, 5).toString());
        // The chart runs on to index 17, the predicted point at 0.00, and its header is the
        // current month.
        assertEquals("[预测分 0.00]", chartAt(a, 1, 17).toString());
        TextView month = (TextView) ((ViewGroup) a.findViewById(R.id.chart_window_linear)).getChildAt(0);
        assertEquals(YearMonth.now().toString(), month.getText().toString());
    }

    @Test
    public void appMenuOpensWithItsItemsAfterAFailedThenAGoodAppReply() {
        // The real handler is kept and restored after the failing phase.
        StubServer.Handler real = server.handler("BillionGoldQueryService", "queryAppRewardAllmonth");
        server.on("BillionGoldQueryService", "queryAppRewardAllmonth", (p, s) -> {
            throw new StubServer.Failure(9001, "亿金服务不可用");
        });
        YiPlanActivity a = open();
        ViewGroup bar = a.findViewById(R.id.report_selection_bar);
        // With the app reply failing, the selection bar still shows two children.
        assertTrue(waitUntil(() -> bar.getChildCount() == 2));
        server.on("BillionGoldQueryService", "queryAppRewardAllmonth", real);
        a.findViewById(R.id.yi_appsid).performClick();
        a.onRefresh(a.findViewById(R.id.pull_refresh_container));
        // After the handler is restored, a refresh on the app tab brings back the five chosen
        // series.
        assertTrue(waitUntil(() -> chartAt(a, 5, 3).size() == 5));
        choose(a.getWindow().getDecorView(), 0, 2);
        // choose with 0 and 2 leads to 110.00 for the weather app, the value of the third
        // dimension in the list checked earlier.
        assertTrue(chartAt(a, 5, 3).contains("天气助手 110.00"));
    }
}
