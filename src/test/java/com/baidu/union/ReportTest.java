/*
 * Tests the report tab of HomeMainActivity under Robolectric, against the stub server. reportTab
 * builds the home screen, switches to the report tab and waits until the seven-day impressions
 * total is shown. The tests compare the totals, card values, chart bubble and detail rows with
 * sums that TestSupport computes from the server rows. Some tests change server.data() before the
 * tab loads (a day with no rows) or after it loads (a refresh), and others follow the started
 * intents into other activities.
 */
package com.baidu.union;

import static com.baidu.union.TestSupport.TODAY;
import static com.baidu.union.TestSupport.choose;
import static com.baidu.union.TestSupport.count;
import static com.baidu.union.TestSupport.is;
import static com.baidu.union.TestSupport.money;
import static com.baidu.union.TestSupport.nextStarted;
import static com.baidu.union.TestSupport.pull;
import static com.baidu.union.TestSupport.sum;
import static com.baidu.union.TestSupport.text;
import static com.baidu.union.TestSupport.tile;
import static com.baidu.union.TestSupport.touchChart;
import static com.baidu.union.TestSupport.waitText;
import static com.baidu.union.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.baidu.commonlib.DataManager;
import com.baidu.stub.StubServer;
import com.baidu.union.activity.ContentUnionReportActivity;
import com.baidu.union.activity.CooperateReportActivity;
import com.baidu.union.activity.DetailDataActivity;
import com.baidu.union.activity.HomeMainActivity;
import com.baidu.union.activity.WarningReportActivity;
import com.baidu.unionads.R;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;
import java.util.Iterator;

/** The report tab: totals, chart, metric choice, time range, chart bubble, cards, daily detail, refresh. */
@RunWith(RobolectricTestRunner.class)
public class ReportTest {
    private StubServer server;

    @Before
    public void signIn() throws Exception {
        server = TestSupport.startServer();
        TestSupport.signIn(RuntimeEnvironment.getApplication());
    }

    /** HomeMainActivity's view with the report tab chosen and its last-7-days totals shown. */
    private static View reportTab() {
        // Uses the decor view, so lookups reach the whole window, including views inflated later.
        View home = Robolectric.buildActivity(HomeMainActivity.class, new Intent()).setup().get().getWindow().getDecorView();
        TabHost tabs = home.findViewById(android.R.id.tabhost);
        // Tab index 1 is the report tab. Its views are inflated only after the switch, hence the
        // wait for report_click_view.
        tabs.setCurrentTab(1);
        waitUntil(() -> home.findViewById(R.id.report_click_view) != null);
        // Waiting for the impressions total ensures the first load has finished before any test
        // touches the tab.
        waitText(tile(home, R.id.total_show), count(sum("view", TODAY.minusDays(7), TODAY.minusDays(1), r -> true)));
        return home;
    }

    @Test
    public void reportTabShowsTotalsChangesTrendAndBusinessCards() {
        View home = reportTab();
        LocalDate from = TODAY.minusDays(7), to = TODAY.minusDays(1);
        waitText(tile(home, R.id.total_pre_income), money(sum("income", from, to, r -> true)));
        // The shown change is |now - before| * 100 / before, where before is the same range
        // shifted back seven days. For example, 110 clicks against 100 gives 10, formatted by
        // money and followed by "%".
        double now = sum("click", from, to, r -> true), before = sum("click", from.minusDays(7), to.minusDays(7), r -> true);
        TextView change = home.findViewById(R.id.total_click).findViewById(R.id.ratio);
        assertEquals(money(Math.abs((now - before) * 100 / before)) + "%", change.getText().toString());
        // the trend chart: the two default lines (impressions, income) for the last 7 days
        ViewGroup bubble = touchChart(home, 0.95f);
        assertEquals(3, bubble.getChildCount());
        assertEquals(to.toString(), ((TextView) bubble.getChildAt(0)).getText().toString());
        // the three business cards with their sums
        View web = home.findViewById(R.id.web_report), app = home.findViewById(R.id.app_report);
        View union = home.findViewById(R.id.union_report);
        // Each card shows a different sum: web income where cooperateTypeId is 0, app impressions
        // where it is 1, and clicks where rtbTypeId is 1.
        waitText(web.findViewById(R.id.first_pos_value), money(sum("income", from, to, is("cooperateTypeId", "0"))));
        assertEquals("网站合作报表", ((TextView) web.findViewById(R.id.cooperate_name)).getText().toString());
        waitText(app.findViewById(R.id.second_pos_value), count(sum("view", from, to, is("cooperateTypeId", "1"))));
        waitText(union.findViewById(R.id.third_pos_value), count(sum("click", from, to, is("rtbTypeId", "1"))));
    }

    @Test
    public void timeRangeChoiceRequestsThatRange() {
        View home = reportTab();
        // The first menu picks the time range: position 0 is yesterday, 2 is last week (Monday to
        // Sunday) and 3 is last month.
        choose(home, 0, 0);
        LocalDate yesterday = TODAY.minusDays(1);
        waitText(tile(home, R.id.total_show), count(sum("view", yesterday, yesterday, r -> true)));
        choose(home, 0, 2);
        LocalDate monday = TODAY.minusWeeks(1).with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
        waitText(tile(home, R.id.total_show), count(sum("view", monday, monday.plusDays(6), r -> true)));
        choose(home, 0, 3);
        LocalDate first = TODAY.minusMonths(1).withDayOfMonth(1);
        waitText(tile(home, R.id.total_show), count(sum("view", first, first.plusMonths(1).minusDays(1), r -> true)));
        // The first label in the selection bar takes the text of the chosen range.
        assertEquals("上月", ((TextView) ((ViewGroup) ((ViewGroup) home.findViewById(R.id.report_selection_bar))
                .getChildAt(0)).getChildAt(0)).getText().toString());
    }

    @Test
    public void metricTilesChooseTheChartLines() {
        View home = reportTab();
        // impressions + income by default; clicks pushes out impressions
        home.findViewById(R.id.total_click).performClick();
        // With clicks chosen, impressions are dropped so two lines stay, and the bubble lists
        // income before clicks.
        ViewGroup bubble = touchChart(home, 0.95f);
        assertEquals(3, bubble.getChildCount());
        assertEquals("收益", ((TextView) bubble.getChildAt(1).findViewById(R.id.chart_window_item_name)).getText());
        assertEquals("点击", ((TextView) bubble.getChildAt(2).findViewById(R.id.chart_window_item_name)).getText());
        // tapping a chosen tile drops it, but the last one stays
        home.findViewById(R.id.total_pre_income).performClick();
        home.findViewById(R.id.total_click).performClick();
        bubble = touchChart(home, 0.95f);
        // After the income tile is dropped, clicks is the last line and tapping it again keeps it,
        // so the bubble holds the date and one line.
        assertEquals(2, bubble.getChildCount());
        assertEquals("点击", ((TextView) bubble.getChildAt(1).findViewById(R.id.chart_window_item_name)).getText());
    }

    @Test
    public void chartPointShowsBubbleWithDateAndValues() {
        View home = reportTab();
        // At 2% of the width the touch lands on the first point, today-7, and its impressions are
        // shown with count formatting.
        ViewGroup bubble = touchChart(home, 0.02f);
        assertEquals(View.VISIBLE, home.findViewById(R.id.chart_window_bubble).getVisibility());
        LocalDate first = TODAY.minusDays(7);
        assertEquals(first.toString(), ((TextView) bubble.getChildAt(0)).getText().toString());
        assertEquals(count(sum("view", first, first, r -> true)),
                ((TextView) bubble.getChildAt(1).findViewById(R.id.chart_window_item_num)).getText().toString());
        // a touch elsewhere on the report dismisses it
        View root = home.findViewById(R.id.report_click_view);
        long t = SystemClock.uptimeMillis();
        ((View) root.getParent()).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertEquals(View.GONE, home.findViewById(R.id.chart_window_bubble).getVisibility());
    }

    @Test
    public void bubbleOfADayWithoutRowsShowsZero() throws Exception {
        LocalDate empty = TODAY.minusDays(5), after = TODAY.minusDays(4);
        // Rows are keyed by a relative "day" offset; removing every -5 row leaves today-5 without
        // data.
        for (Iterator<JsonNode> rows = server.data().path("days").elements(); rows.hasNext(); ) {
            if (rows.next().path("day").asInt() == -5) {
                rows.remove();
            }
        }
        View home = reportTab();
        // Seven points span the width, so point k sits at k/6. 2/6 is the third point (today-5)
        // and 3/6 is the fourth (today-4).
        ViewGroup bubble = touchChart(home, 2 / 6f);
        assertEquals(empty.toString(), ((TextView) bubble.getChildAt(0)).getText().toString());
        // The day without rows is filled with 0 instead of being skipped.
        assertEquals("0", text(bubble.getChildAt(1), R.id.chart_window_item_num));
        bubble = touchChart(home, 3 / 6f);
        assertEquals(after.toString(), ((TextView) bubble.getChildAt(0)).getText().toString());
        // Here the bubble value is compared with the plain whole number, not with the count text.
        assertEquals(String.valueOf((long) sum("view", after, after, r -> true)),
                text(bubble.getChildAt(1), R.id.chart_window_item_num));
    }

    @Test
    public void businessCardsOpenTheirReportsAndWarnings() {
        View home = reportTab();
        for (int card : new int[]{R.id.web_report, R.id.app_report, R.id.union_report}) {
            // a card opens its report once its data has come
            waitUntil(() -> !text(home, card, R.id.cooperate_name).isEmpty());
        }
        // Last week (position 2) is passed on to the card's report as
        // default_selected_time_position.
        choose(home, 0, 2);
        home.findViewById(R.id.web_report).findViewById(R.id.ll).performClick();
        Intent web = nextStarted();
        assertEquals(CooperateReportActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(0, web.getIntExtra("from_tag", -1));
        assertEquals(2, web.getIntExtra("default_selected_time_position", -1));
        home.findViewById(R.id.app_report).findViewById(R.id.ll).performClick();
        assertEquals(1, nextStarted().getIntExtra("from_tag", -1));
        home.findViewById(R.id.union_report).findViewById(R.id.ll).performClick();
        assertEquals(ContentUnionReportActivity.class.getName(), nextStarted().getComponent().getClassName());
        home.findViewById(R.id.app_report).findViewById(R.id.warning).performClick();
        Intent warning = nextStarted();
        assertEquals(WarningReportActivity.class.getName(), warning.getComponent().getClassName());
        // The warning link on the app card opens the warning report with tag 0 and the prefix of
        // the app cooperation.
        assertEquals(0, warning.getIntExtra("warning_tag", -1));
        assertEquals("应用合作", warning.getStringExtra("warning_prefix_tag"));
    }

    @Test
    public void dailyDetailListsRowsNewestFirstOrShowsEmpty() {
        View home = reportTab();
        home.findViewById(R.id.detail_day_data).performClick();
        Intent intent = nextStarted();
        Activity detail = Robolectric.buildActivity(DetailDataActivity.class, intent).setup().get();
        ListView list = detail.findViewById(R.id.detail_list_view);
        // One row per day of the seven-day range, with yesterday in the first row, so the newest
        // day comes first.
        assertEquals(7, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        LocalDate yesterday = TODAY.minusDays(1);
        assertEquals(yesterday.toString(), ((TextView) first.findViewById(R.id.date)).getText().toString());
        assertEquals(money(sum("income", yesterday, yesterday, r -> true)),
                ((TextView) first.findViewById(R.id.total_income)).getText().toString());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.total_ll).getVisibility());

        // The detail screen takes its rows from DataManager's savaList rather than from the
        // intent, so with the same intent a null list shows the empty view.
        DataManager.getInstance().savaList = null;
        Activity empty = Robolectric.buildActivity(DetailDataActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.empty_container).getVisibility());
    }

    @Test
    public void pullToRefreshRequestsAgain() throws Exception {
        View home = reportTab();
        LocalDate yesterday = TODAY.minusDays(1);
        // Yesterday's impressions are raised by 1000 after the first load. Only a new request
        // after the pull can show the larger total.
        for (JsonNode row : server.data().path("days")) {
            if (row.path("day").asInt() == -1) {
                ((ObjectNode) row).put("view", row.path("view").asLong() + 1000);
            }
        }
        pull(home.findViewById(R.id.pull_refresh_container));
        waitText(tile(home, R.id.total_show), count(sum("view", yesterday.minusDays(6), yesterday, r -> true)));
    }
}
