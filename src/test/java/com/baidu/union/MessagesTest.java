/*
 * Robolectric tests of the messages tab: alarm cards and their count, system notices with paging,
 * refresh and failures, and the notice detail. Before each test the expected alarms are taken by
 * calling the stub's own handlers directly: report rows with isExceed above 0, and per-medium
 * code-change replies whose state is 1. The home activity is then built, switched to tab 2, and
 * awaited until both message lists exist. Tests compare the cards and their started intents with
 * those collected rows. Notice tests use the stub's notice data and replace getList or getView to
 * check failure handling.
 */
package com.baidu.union;

import static com.baidu.union.TestSupport.askedPages;
import static com.baidu.union.TestSupport.countCalls;
import static com.baidu.union.TestSupport.dropStarts;
import static com.baidu.union.TestSupport.row;
import static com.baidu.union.TestSupport.rows;
import static com.baidu.union.TestSupport.text;
import static com.baidu.union.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;

import com.baidu.commonlib.common.widget.RefreshAndLoadListView;
import com.baidu.stub.StubServer;
import com.baidu.stub.WarningServices;
import com.baidu.union.activity.HomeMainActivity;
import com.baidu.union.activity.MessageNotificationDetailContentActivity;
import com.baidu.union.activity.WarningReportActivity;
import com.baidu.union.fragment.FragmentMessageList;
import com.baidu.unionads.R;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Messages (tab 2): alarm cards, system notices, notice detail, an alarm card's warning report. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
    private StubServer server;
    private Application app;
    private HomeMainActivity home;
    /**
     * Filled in setUp in reply order; the cards show these rows first, in this order.
     */
    private final List<JsonNode> exceeding = new ArrayList<>();
    /**
     * Filled in setUp for mediums 0 and 1; their cards follow all exceeding cards.
     */
    private final List<JsonNode> codeChanges = new ArrayList<>();

    @Before
    public void openMessageTab() throws Exception {
        server = TestSupport.startServer();
        // The handler is called with null parameters, so the expected rows come straight from the
        // stub rather than from the screen.
        for (JsonNode row : (ArrayNode) server.handler("EarlyWarningService", "getUserReport").call(null, server)) {
            if (row.path("isExceed").asInt() > 0) {
                exceeding.add(row);
            }
        }
        for (int medium = 0; medium < 2; medium++) {
            JsonNode change = (JsonNode) server.handler("EarlyWarningService", "queryFluxAd")
                    .call(StubServer.JSON.createObjectNode().put("mediumType", medium), server);
            // Only replies with state 1 become cards, so a medium with no change adds none.
            if (change.path("state").asInt() == 1) {
                codeChanges.add(change);
            }
        }
        app = RuntimeEnvironment.getApplication();
        TestSupport.signIn(app);
        home = Robolectric.buildActivity(HomeMainActivity.class).setup().get();
        ((TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTab(2);
        // Both message lists are created by the tab asynchronously, so their count is polled.
        assertTrue(waitUntil(() -> lists().size() == 2));
    }

    /** The alarm list, then the system notice list. */
    private List<FragmentMessageList> lists() {
        // The lists live in the message tab's child fragment manager; before that tab exists the
        // result is empty, which lets waitUntil poll it safely.
        List<FragmentMessageList> lists = new ArrayList<>();
        Fragment tab = home.getSupportFragmentManager().findFragmentByTag(HomeMainActivity.UNION_MESSAGE_TAG_FRAGMENT);
        for (Fragment f : tab == null ? new ArrayList<Fragment>() : tab.getChildFragmentManager().getFragments()) {
            if (f instanceof FragmentMessageList) {
                lists.add((FragmentMessageList) f);
            }
        }
        return lists;
    }

    private static String monthDay(JsonNode date) {
        // Dates come as compact year-month-day text (BASIC_ISO_DATE) and are shown as month and
        // day in Chinese form without leading zeros.
        return LocalDate.parse(date.asText(), DateTimeFormatter.BASIC_ISO_DATE).format(DateTimeFormatter.ofPattern("M月d日"));
    }

    /**
     * Returns the card container only after both the child count and the alarm tab label equal
     * exceeding plus code changes.
     */
    private LinearLayout alarmCards() {
        LinearLayout cards = lists().get(0).getView().findViewById(R.id.warning_message_list);
        int count = exceeding.size() + codeChanges.size();
        // Both kinds must exist, or the index-based card reads in the tests would hit the wrong
        // card.
        assertTrue("the data holds alarms", exceeding.size() > 0 && codeChanges.size() > 0);
        assertTrue(waitUntil(() -> cards.getChildCount() == count
                && ("预警信息(" + count + ")").equals(text(home.getWindow().getDecorView(), R.id.rb_message_alarm))));
        return cards;
    }

    @Test
    public void alarmTabShowsACardPerAlarmWithItsSentenceAndRatios() {
        LinearLayout cards = alarmCards();
        JsonNode row = exceeding.get(0);
        View card = cards.getChildAt(0);
        // The prefix comes from mediumtype (0 website, else app) and biztype (0 bidding, else
        // content union).
        String prefix = (row.path("mediumtype").asInt() == 0 ? "网站合作-" : "应用合作-")
                + (row.path("biztype").asInt() == 0 ? "网盟竞价" : "内容联盟");
        assertEquals(monthDay(row.path("countdate")) + "，" + prefix + "账户收入或展现波动超过>"
                + row.path("accountThreshold").asInt() + "%，请及时关注。", text(card, R.id.content_value));
        assertEquals("预估收入：", text(card, R.id.first_line_first_type));
        View income = card.findViewById(R.id.first_line_first_content);
        assertEquals("环比", text(income, R.id.item_name));
        assertEquals(String.format("%.2f%%", row.path("divideRatio").asDouble()), text(income, R.id.ratio));
        assertEquals(String.format("%.2f%%", row.path("viewsRatio").asDouble()),
                text(card.findViewById(R.id.first_line_second_content), R.id.ratio));
        assertEquals(View.VISIBLE, income.findViewById(R.id.image_ratio).getVisibility());

        JsonNode change = codeChanges.get(0);
        // The first code-change card sits right after the last exceeding card.
        View codeCard = cards.getChildAt(exceeding.size());
        assertEquals(monthDay(change.path("time")) + "，网站合作-网盟竞价有" + change.path("adNum").asInt()
                + "个代码位收入或展现波动超过>" + change.path("adThreshold").asInt() + "%，请及时关注。",
                text(codeCard, R.id.content_value));
        View down = codeCard.findViewById(R.id.first_line_first_content);
        assertEquals("下浮代码位", text(down, R.id.item_name));
        assertEquals(change.path("incomeDownNum").asInt() + "个", text(down, R.id.ratio));
        assertEquals(change.path("viewUpNum").asInt() + "个",
                text(codeCard.findViewById(R.id.second_line_second_content), R.id.ratio));
    }

    @Test
    public void alarmCountIsWholeAgainOnTheRefreshAfterFailedQueries() {
        LinearLayout cards = alarmCards();
        // With every code-change query failing, a refresh shows only the exceeding cards.
        server.on("EarlyWarningService", "queryFluxAd", (p, s) -> {
            throw new StubServer.Failure(500, "服务异常");
        });
        lists().get(0).onRefresh();
        assertTrue(waitUntil(() -> cards.getChildCount() == exceeding.size()));
        // Re-registering the warning services restores the real handlers, so the next refresh must
        // bring back the full count and its label.
        WarningServices.register(server);
        lists().get(0).onRefresh();
        alarmCards();
    }

    @Test
    public void tappingAlarmCardOpensItsWarningReport() {
        LinearLayout cards = alarmCards();
        // Older starts are dropped, so the next read belongs to this card.
        dropStarts();
        JsonNode row = exceeding.get(0);
        cards.getChildAt(0).performClick();
        Intent report = shadowOf(app).getNextStartedActivity();
        assertEquals(WarningReportActivity.class.getName(), report.getComponent().getClassName());
        int biz = row.path("biztype").asInt(), medium = row.path("mediumtype").asInt();
        // Traced: biztype 1 gives tag 6; otherwise medium 0 gives 4 and any other medium gives 1.
        assertEquals(biz == 1 ? 6 : medium == 0 ? 4 : 1, report.getIntExtra("warning_tag", -9));
        assertEquals(biz == 1 ? "内容联盟" : medium == 0 ? "网站合作-网盟竞价" : "应用合作-网盟竞价",
                report.getStringExtra("warning_prefix_tag"));
        // Content-union alarms open the tab of their medium; bidding alarms open tab 0.
        assertEquals(biz == 1 ? medium : 0, report.getIntExtra("warning_tab_tag", -9));

        cards.getChildAt(exceeding.size()).performClick();
        Intent code = shadowOf(app).getNextStartedActivity();
        assertEquals(4, code.getIntExtra("warning_tag", -9));
        assertEquals("网站合作-网盟竞价", code.getStringExtra("warning_prefix_tag"));
        assertEquals("code changes open the code tab", 1, code.getIntExtra("warning_tab_tag", -9));
    }

    private ListView notices() {
        // Clicking the notice button shows the second list; the wait needs it visible with a first
        // page of 50 rows.
        home.findViewById(R.id.rb_message_system_notification).performClick();
        ListView list = lists().get(1).getView().findViewById(R.id.lv_message_list);
        assertTrue(waitUntil(() -> list.isShown() && rows(list).getCount() == 50));
        return list;
    }

    @Test
    public void systemTabListsNoticesNewestFirstLoadsMoreAndRefreshes() {
        ListView list = notices();
        assertEquals("系统通知(50)", text(home.getWindow().getDecorView(), R.id.rb_message_system_notification));
        View first = row(list, 0);
        assertEquals("春节期间结算安排通知", text(first, R.id.tv_message_title));
        // The first notice is dated yesterday; the year is shown only when it differs from the
        // current year.
        LocalDate yesterday = LocalDate.now().minusDays(1);
        assertEquals(yesterday.format(DateTimeFormatter.ofPattern(
                yesterday.getYear() == LocalDate.now().getYear() ? "MM-dd" : "yyyy-MM-dd")), text(first, R.id.tv_message_date));
        // A selected title marks an unread notice; the third row is already read.
        assertTrue("new", first.findViewById(R.id.tv_message_title).isSelected());
        assertEquals(R.drawable.message_new, shadowOf(((ImageView) first.findViewById(R.id.icon_message_is_new))
                .getDrawable()).getCreatedFromResId());
        assertFalse("read", row(list, 2).findViewById(R.id.tv_message_title).isSelected());
        assertEquals("联盟周报（第6期）", text(row(list, 49), R.id.tv_message_title));

        // Load-more adds the 5 remaining notices, 50 + 5 = 55, and the tab label sums both pages.
        lists().get(1).onLoad();
        assertTrue(waitUntil(() -> rows(list).getCount() == 55));
        assertEquals("联盟周报（第1期）", text(row(list, 54), R.id.tv_message_title));
        assertEquals("the count sums the pages", "系统通知(55)",
                text(home.getWindow().getDecorView(), R.id.rb_message_system_notification));

        ((ArrayNode) server.data().path("notices")).addObject().put("bulletinId", 56).put("day", 0)
                .put("title", "今日公告").put("content", "<p>今日</p>").put("readStatus", 0);
        lists().get(1).onRefresh();
        assertTrue(waitUntil(() -> rows(list).getCount() == 50 && "今日公告".equals(text(row(list, 0), R.id.tv_message_title))));
    }

    @Test
    public void failedLoadMoreStopsTheSpinnerAndTheNextAsksThatPageAgain() {
        RefreshAndLoadListView list = (RefreshAndLoadListView) notices();
        StubServer.Handler real = server.handler("AppBulletinService", "getList");
        boolean[] failed = {false};
        // Only the first getList call after this point fails; every later call goes to the real
        // handler.
        server.on("AppBulletinService", "getList", (p, s) -> {
            if (failed[0]) {
                return real.call(p, s);
            }
            failed[0] = true;
            throw new StubServer.Failure(500, "服务异常");
        });
        List<String> pages = askedPages(server, "AppBulletinService", "getList");
        // Scrolling to the end starts load-more, which shows the spinner.
        TestSupport.scrollToEnd(list);
        View spinner = list.findViewById(R.id.refresh_progress);
        assertEquals("the end of the list loads more", View.VISIBLE, spinner.getVisibility());
        assertTrue("the spinner stops", waitUntil(() -> failed[0] && spinner.getVisibility() == View.GONE));
        lists().get(1).onLoad();
        assertTrue(waitUntil(() -> rows(list).getCount() == 55));
        // Both requests ask page 2, so the failed page is asked again rather than skipped.
        assertEquals(Arrays.asList("2", "2"), pages);
    }

    @Test
    public void comingBackToTheTabKeepsItsTwoLists() {
        TabHost tabs = home.findViewById(android.R.id.tabhost);
        // Leaving the tab and coming back must not add lists, and they must stay in the tab's
        // child manager rather than the activity's.
        tabs.setCurrentTab(0);
        tabs.setCurrentTab(2);
        TestSupport.settle();
        assertEquals(2, lists().size());
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            assertFalse("no list in the activity's manager", f instanceof FragmentMessageList);
        }
        alarmCards();
    }

    @Test
    public void tappingNoticeFetchesItsContentOnceAndShowsIt() throws IOException {
        ListView list = notices();
        // Counts content fetches from here, so repeated taps can be checked against a single
        // fetch.
        int[] calls = countCalls(server, "AppBulletinService", "getView");
        row(list, 0).performClick();
        Intent[] opened = new Intent[1];
        // The detail opens only after the content reply, so the poll stores the intent when it
        // appears.
        assertTrue(waitUntil(() -> (opened[0] = shadowOf(app).getNextStartedActivity()) != null));
        assertEquals(MessageNotificationDetailContentActivity.class.getName(), opened[0].getComponent().getClassName());
        assertEquals("<p>春节期间收入结算顺延，节后第一个工作日起恢复正常结算。</p>", opened[0].getStringExtra("content"));
        // Opening marks the notice read, which clears the title's selected state.
        assertFalse("read now", row(list, 0).findViewById(R.id.tv_message_title).isSelected());
        MessageNotificationDetailContentActivity detail = Robolectric.buildActivity(
                MessageNotificationDetailContentActivity.class, opened[0]).setup().get();
        // The detail renders the HTML content as text, and trim removes surrounding whitespace.
        assertEquals("春节期间收入结算顺延，节后第一个工作日起恢复正常结算。", text(detail.getWindow().getDecorView(),
                R.id.message_content).trim());

        // The second tap opens at once from the content already fetched, and the fetch count stays
        // at 1.
        row(list, 0).performClick();
        Intent again = shadowOf(app).getNextStartedActivity();
        assertNotNull("opened at once", again);
        assertEquals(opened[0].getStringExtra("content"), again.getStringExtra("content"));
        assertEquals(1, calls[0]);
    }

    @Test
    public void failedNoticeFetchToastsItsCode() {
        ListView list = notices();
        server.on("AppBulletinService", "getView", (p, s) -> {
            throw new StubServer.Failure(500, "服务异常");
        });
        // Older starts are dropped, so the null check below refers only to this tap.
        dropStarts();
        row(list, 1).performClick();
        // The toast shows code -3 whatever code the stub's failure carried, and no detail screen
        // is started.
        assertTrue(waitUntil(() -> "加载失败（错误码：-3）".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
