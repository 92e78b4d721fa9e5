/*
 * Tests of the home activity: tab switching and tab styling, the timed double-Back exit, the home
 * tab's yesterday figures and ratios, the warning ticker, the shortcut tiles, pull-to-refresh, and
 * failed reports. Expected figures are not fixed numbers. They are recomputed from the same data
 * file the stub serves, with the sum and change helpers, so the tests follow the data. The ticker
 * and tile checks read the intents the clicks start. The refresh checks edit the stub data or
 * replace its handler before pulling.
 */
package com.baidu.union;

import static com.baidu.union.TestSupport.TODAY;
import static com.baidu.union.TestSupport.countCalls;
import static com.baidu.union.TestSupport.dropStarts;
import static com.baidu.union.TestSupport.homeOnTab;
import static com.baidu.union.TestSupport.tap;
import static com.baidu.union.TestSupport.text;
import static com.baidu.union.TestSupport.waitText;
import static com.baidu.union.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.commonlib.common.tabhost.TabView;
import com.baidu.commonlib.common.widget.PullRefreshContainer;
import com.baidu.stub.StubServer;
import com.baidu.union.activity.ContentUnionActivity;
import com.baidu.union.activity.HomeMainActivity;
import com.baidu.union.activity.MyAppWebInfoActivity;
import com.baidu.union.activity.WarningReportActivity;
import com.baidu.union.activity.YiPlanActivity;
import com.baidu.union.fragment.UnionHomeMainFragment;
import com.baidu.union.fragment.UnionMessageFragment;
import com.baidu.union.fragment.UnionPersonFragment;
import com.baidu.union.fragment.UnionReportFragment;
import com.baidu.unionads.R;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** The home screen: tabs and double Back, the home tab's figures, ticker, tiles and refresh. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws IOException {
        // The application is kept so the ticker test can read started activities from it.
        app = RuntimeEnvironment.getApplication();
        server = TestSupport.startServer();
        TestSupport.signIn(app);
    }

    /**
     * The home fragment is looked up by its tag; its view is null until that fragment has been
     * created.
     */
    private static View home(HomeMainActivity a) {
        return a.getSupportFragmentManager().findFragmentByTag(HomeMainActivity.UNION_HOMEMAIN_TAG_FRAGMENT).getView();
    }

    /** Yesterday's (day -1) or the day before's sum of a metric over the data file's rows of a medium (-1: all). */
    private static double sum(int day, int medium, String metric) {
        // The range runs from one day to the same day, so a single day is summed; a medium below
        // zero keeps every row, otherwise only rows whose cooperateTypeId matches.
        LocalDate date = TODAY.plusDays(day);
        return TestSupport.sum(metric, date, date, row -> medium < 0 || row.path("cooperateTypeId").asInt() == medium);
    }

    /**
     * Gives the unsigned percent change from the day before to yesterday, in the format the screen
     * uses: 103 against 100 gives "3.00%". Direction is checked separately through the arrow
     * image, and Locale.ROOT keeps the decimal point a dot.
     */
    private static String change(int medium, String metric) {
        double now = sum(-1, medium, metric), before = sum(-2, medium, metric);
        return String.format(Locale.ROOT, "%.2f%%", Math.abs((now - before) * 100 / before));
    }

    /**
     * Every ticker child is cast to TextView, so a non-text child would make the cast fail.
     */
    private static List<TextView> lines(ViewGroup ticker) {
        List<TextView> out = new ArrayList<>();
        for (int i = 0; i < ticker.getChildCount(); i++) {
            out.add((TextView) ticker.getChildAt(i));
        }
        return out;
    }

    /** The views of a type under root, in layout order (Robolectric's TabHost keeps the tab views itself). */
    private static <T> void find(View root, Class<T> type, List<T> out) {
        // A pre-order, depth-first walk: the node itself first, then each child subtree; the loop
        // stops at once for views that are not groups.
        if (type.isInstance(root)) {
            out.add(type.cast(root));
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            find(((ViewGroup) root).getChildAt(i), type, out);
        }
    }

    @Test
    public void tabsShowTheirFragmentsAndBackTwiceExits() throws InterruptedException {
        // Opening on index 3 must select the person tab, which the first assertion checks.
        HomeMainActivity a = homeOnTab(3);
        FragmentTabHost host = a.findViewById(android.R.id.tabhost);
        assertEquals("tab_index picks the first tab", HomeMainActivity.UNION_PERSON_TAG_FRAGMENT, host.getCurrentTabTag());
        Class<?>[] fragments = {UnionHomeMainFragment.class, UnionReportFragment.class, UnionMessageFragment.class,
                UnionPersonFragment.class};
        String[] titles = {"首页", "报表", "消息", "我的"};
        int purple = a.getResources().getColor(R.color.color_ff7053D8);
        for (int i = 0; i < 4; i++) {
            host.setCurrentTab(i);
            // Idling the main looper commits the tab's fragment transaction before the fragment is
            // looked up.
            shadowOf(a.getMainLooper()).idle();
            Fragment shown = a.getSupportFragmentManager().findFragmentByTag(host.getCurrentTabTag());
            assertEquals(fragments[i], shown.getClass());
            assertTrue(shown.isVisible());
            List<TabView> tabs = new ArrayList<>();
            // The tab views are collected again after each switch, so their styling reflects the
            // current selection.
            find(host, TabView.class, tabs);
            assertEquals(4, tabs.size());
            for (int t = 0; t < 4; t++) {
                TabView tab = tabs.get(t);
                TextView title = tab.findViewById(R.id.tab_text);
                assertEquals(titles[t], title.getText().toString());
                // Only the selected tab's title is purple; every other tab must differ from it.
                assertEquals("tab " + t + " selected " + (t == i), t == i, title.getCurrentTextColor() == purple);
                // The drawable's source resource shows which icon is set: the selected icon only
                // for the current tab.
                int icon = shadowOf(((ImageView) tab.findViewById(R.id.tab_img)).getDrawable()).getCreatedFromResId();
                assertEquals(t == i, icon == new int[]{R.mipmap.tab_home_selected, R.mipmap.tab_report_selected,
                        R.mipmap.tab_message_selected, R.mipmap.tab_account_selected}[t]);
            }
        }

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first Back press only toasts and keeps the activity open.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        // The sleep outlasts the 3 s window, so the next press counts as a first press again.
        Thread.sleep(3100); // the app reads the wall clock
        ShadowToast.reset();
        a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("a press 3.1 s later toasts again", "再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        // A press right after the previous one falls within the window and finishes the activity.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue("a second press within 3 s exits", a.isFinishing());
    }

    @Test
    public void homeTabShowsYesterdayTickerTilesAndRefreshes() {
        HomeMainActivity a = homeOnTab(0);
        View home = home(a);
        // The yesterday figure, the web card and the ticker come from separate replies, so the
        // wait covers all three before any check.
        assertTrue(waitUntil(() -> !text(home, R.id.yesterday_income).equals("--")
                && !text(home, R.id.web_cooperate_report, R.id.income_value).equals("--")
                && home.findViewById(R.id.vertical_view).getVisibility() == View.VISIBLE));
        assertEquals("demo_media", text(home, R.id.title_page));
        assertEquals(String.format(Locale.ROOT, "%.2f", sum(-1, -1, "income")), text(home, R.id.yesterday_income));
        // View and click sums are cut to whole numbers before comparison, matching how the screen
        // shows counts.
        assertEquals(String.valueOf((long) sum(-1, -1, "view")), text(home, R.id.show_value));
        assertEquals(String.valueOf((long) sum(-1, -1, "click")), text(home, R.id.click_value));
        // text with two ids finds the inner view inside the outer one, because each ratio widget
        // reuses the same inner id.
        assertEquals(change(-1, "income"), text(home, R.id.income_ratio, R.id.ratio));
        assertEquals(change(-1, "view"), text(home, R.id.show_ratio, R.id.ratio));
        assertEquals(change(-1, "click"), text(home, R.id.click_ratio, R.id.ratio));
        ImageView down = home.findViewById(R.id.income_ratio).findViewById(R.id.image_ratio);
        // The down arrow means yesterday's income in the data is below the day before's.
        assertEquals(R.mipmap.main_top_down_big, shadowOf(down.getDrawable()).getCreatedFromResId());

        View web = home.findViewById(R.id.web_cooperate_report), appCard = home.findViewById(R.id.app_cooperate_report);
        // Medium 0 feeds the web card and medium 1 the app card.
        assertEquals(String.format(Locale.ROOT, "%.2f", sum(-1, 0, "income")), text(web, R.id.income_value));
        assertEquals(change(0, "income"), text(web, R.id.income_ratio_ly, R.id.ratio));
        assertEquals(String.format(Locale.ROOT, "%.2f", sum(-1, 1, "income")), text(appCard, R.id.income_value));
        assertEquals(change(1, "income"), text(appCard, R.id.income_ratio_ly, R.id.ratio));
        TextView appRatio = appCard.findViewById(R.id.income_ratio_ly).findViewById(R.id.ratio);
        assertEquals(a.getResources().getColor(R.color.color_4FCB43), appRatio.getCurrentTextColor());

        // the ticker: the account row over threshold (app 网盟竞价) and both media's ad-code changes
        ViewGroup ticker = home.findViewById(R.id.vertical_view);
        // There are three lines: one account alarm and the ad-code changes of both media.
        List<TextView> lines = lines(ticker);
        assertEquals(3, lines.size());
        int[] tags = new int[3];
        for (int i = 0; i < 3; i++) {
            // Pending started intents are dropped, so the next read returns this click's intent.
            dropStarts();
            lines.get(i).performClick();
            Intent open = shadowOf(app).getNextStartedActivity();
            assertEquals(WarningReportActivity.class.getName(), open.getComponent().getClassName());
            tags[i] = open.getIntExtra("warning_tag", -1);
            String prefix = open.getStringExtra("warning_prefix_tag");
            assertTrue(lines.get(i).getText() + " names " + prefix, lines.get(i).getText().toString().contains(prefix));
        }
        // The tags follow the ticker order: account alarm first, then the two code-change lines.
        assertEquals("[1, 8, 7]", java.util.Arrays.toString(tags));

        // tap clicks the tile with that label and returns the intent it started; from_type
        // separates websites (1) from apps (0).
        Intent sites = tap(home, "我的网站");
        assertEquals(MyAppWebInfoActivity.class.getName(), sites.getComponent().getClassName());
        assertEquals(1, sites.getIntExtra("from_type", -1));
        assertEquals(0, tap(home, "我的应用").getIntExtra("from_type", -1));
        assertEquals(ContentUnionActivity.class.getName(), tap(home, "内容联盟").getComponent().getClassName());
        assertEquals(YiPlanActivity.class.getName(), tap(home, "亿金计划").getComponent().getClassName());

        // pull to refresh sends the batch again; with no rows for yesterday the figures show no_data
        int[] calls = countCalls(server, "NewSspAppReportService", "query");
        // Removing yesterday's rows walks backwards, so a removal never shifts an index still to
        // be checked.
        ArrayNode days = (ArrayNode) server.data().path("days");
        for (int i = days.size() - 1; i >= 0; i--) {
            if (days.get(i).path("day").asInt() == -1) {
                days.remove(i);
            }
        }
        ((PullRefreshContainer) home.findViewById(R.id.pull_refresh_container)).refresh();
        assertTrue(waitUntil(() -> text(home, R.id.yesterday_income).equals("--")));
        // One pull sends three report queries, counted from the point countCalls was set up.
        assertEquals(3, calls[0]);
        assertEquals("--", text(home, R.id.show_value));
        assertEquals("--", text(home, R.id.click_value));
    }

    @Test
    public void failedReportsShowNoDataAndBusinessStatusPicksTheCards() {
        // With the app business switched off, the home tab hides the app card and keeps the web
        // card.
        ObjectNode status = (ObjectNode) server.data().path("account").path("bizStatus");
        status.put("app", false);
        HomeMainActivity a = homeOnTab(0);
        View home = home(a);
        assertTrue(waitUntil(() -> !text(home, R.id.yesterday_income).equals("--")));
        View web = home.findViewById(R.id.web_cooperate_report);
        assertTrue(waitUntil(() -> !text(web, R.id.income_value).equals("--")));
        assertTrue(waitUntil(() -> home.findViewById(R.id.app_cooperate_report).getVisibility() == View.GONE));
        assertEquals(View.VISIBLE, home.findViewById(R.id.web_cooperate_report).getVisibility());

        // From here every report query fails, so the refresh must blank each figure to "--".
        server.on("NewSspAppReportService", "query", (p, s) -> {
            throw new StubServer.Failure(-1, "报表服务异常");
        });
        ((PullRefreshContainer) home.findViewById(R.id.pull_refresh_container)).refresh();
        assertTrue(waitUntil(() -> text(home, R.id.yesterday_income).equals("--")));
        assertEquals("--", text(home, R.id.show_value));
        assertEquals("--", text(home, R.id.income_ratio, R.id.ratio));
        // The web card's ratio updates on its own reply, so it is awaited rather than read at
        // once.
        waitText(web.findViewById(R.id.income_ratio_ly).findViewById(R.id.ratio), "--");
        assertEquals("a failed web income request blanks the card", "--", text(web, R.id.income_value));

        // a failed code-change reply reaches the screen as a number: it counts, with no ticker line
        UnionHomeMainFragment fragment = (UnionHomeMainFragment) a.getSupportFragmentManager()
                .findFragmentByTag(HomeMainActivity.UNION_HOMEMAIN_TAG_FRAGMENT);
        // No assertion follows; these two direct calls pass as long as neither throws.
        fragment.onBatchReceivedData(2L, 44);
        fragment.onBatchReceivedData(-3, 58);
    }
}
