/*
 * Robolectric tests that drive the content-union screens against a stub server, then compare rows,
 * labels, colours and started intents with the stub's data. Each test opens a screen through
 * TestSupport helpers and polls with waitUntil, because replies arrive asynchronously. Some tests
 * wrap or replace a stub handler with server.on so they can delay, fail or record replies. Others
 * edit server.data() before the screen asks, so the next request sees the change. The last two
 * tests build beans directly and check the adapter and the detail screen without going through the
 * list.
 */
package com.baidu.union;

import static com.baidu.union.TestSupport.askedPages;
import static com.baidu.union.TestSupport.choose;
import static com.baidu.union.TestSupport.colour;
import static com.baidu.union.TestSupport.colourRes;
import static com.baidu.union.TestSupport.countCalls;
import static com.baidu.union.TestSupport.openFromHome;
import static com.baidu.union.TestSupport.row;
import static com.baidu.union.TestSupport.rows;
import static com.baidu.union.TestSupport.settle;
import static com.baidu.union.TestSupport.start;
import static com.baidu.union.TestSupport.text;
import static com.baidu.union.TestSupport.touchChart;
import static com.baidu.union.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.commonlib.common.bean.ContentUnionAppResponse;
import com.baidu.stub.StubServer;
import com.baidu.union.activity.ContentUnionActivity;
import com.baidu.union.activity.ContentUnionDetailActivity;
import com.baidu.union.activity.ContentUnionReportActivity;
import com.baidu.union.activity.WarningReportActivity;
import com.baidu.union.adapter.UnionAppAdapter;
import com.baidu.union.bean.NamedRecord;
import com.baidu.union.util.UnionUtils;
import com.baidu.unionads.R;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Semaphore;

/** Content union: website and app lists, search, item detail, the content-union report. */
@RunWith(RobolectricTestRunner.class)
public class ContentUnionTest {
    /**
     * Set in setUp before every test; handler overrides and data edits in a test are made on this
     * instance.
     */
    private StubServer server;

    @Before
    public void setUp() throws IOException {
        // The stub is started before signIn, so any request made while signing in already has a
        // server to answer it.
        server = TestSupport.startServer();
        TestSupport.signIn(RuntimeEnvironment.getApplication());
    }

    /**
     * Opens the list from the first home entry and returns only once the website list holds the
     * stub's three default sites, so callers can read rows without waiting; tests that grow the
     * site list first open the activity themselves.
     */
    private ContentUnionActivity openList() throws IOException {
        ContentUnionActivity a = start(ContentUnionActivity.class, openFromHome(0, "内容联盟"));
        ListView web = a.findViewById(R.id.web_list_view);
        assertTrue(waitUntil(() -> rows(web).getCount() == 3));
        return a;
    }

    @Test
    public void listsShowWebsitesAndAppsStopPagingOnShortPageAndRefresh() throws IOException {
        ContentUnionActivity a = openList();
        ListView web = a.findViewById(R.id.web_list_view);
        View first = row(web, 0);
        assertEquals("新闻网", text(first, R.id.web_name));
        assertEquals("(ID:1001)", text(first, R.id.web_id));
        assertEquals("news.example.com", text(first, R.id.domain));
        assertEquals("已通过", text(first, R.id.status));
        assertEquals(colourRes(R.color.color_4FCB43), colour(first, R.id.status));
        assertEquals("2024-01-12", text(first, R.id.create_time));

        // The counter starts at zero here, so the first page loaded by openList is not counted;
        // only later pageQuery calls show up in calls[0].
        int[] calls = countCalls(server, "WebsiteCpuService", "pageQuery");
        // With only 3 rows and a page size of 50, the last page was short, so load-more must send
        // nothing; settle lets any queued request run before the check.
        a.onLoad();
        settle();
        assertEquals("a page of 3 (< 50) asks no next page", 0, calls[0]);

        ((ArrayNode) server.data().path("contentUnion").path("websites")).addObject().put("siteId", "1010")
                .put("siteName", "新站").put("type", 1).put("siteState", 1).put("sizeType", 1);
        // The site added to the stub data appears only through refresh, which asks again from page
        // one: 3 + 1 = 4 rows after exactly one pageQuery.
        a.onRefresh();
        assertTrue(waitUntil(() -> rows(web).getCount() == 4));
        assertEquals(1, calls[0]);

        // Switching to the app tab hides the website list and fills the app list from its own
        // service.
        a.findViewById(R.id.app_cooperate).performClick();
        ListView app = a.findViewById(R.id.myapp_list_view);
        assertTrue(waitUntil(() -> rows(app).getCount() == 3));
        assertEquals(View.GONE, web.getVisibility());
        List<String> shown = new ArrayList<>();
        // Each entry joins name, bracketed id and access label, so a wrong access mapping or
        // ordering shows in one comparison.
        for (int i = 0; i < 3; i++) {
            View r = row(app, i);
            shown.add(text(r, R.id.app_name) + text(r, R.id.app_id) + " " + text(r, R.id.access_value));
        }
        assertEquals(Arrays.asList("阅读器(ID:2002) API", "小说助手(ID:2007) SDK", "短视频(ID:2008) SDK"), shown);
    }

    @Test
    public void searchListsMatchesAndEmptyKeywordOrCancelRestoresList() throws IOException {
        ContentUnionActivity a = openList();
        ListView web = a.findViewById(R.id.web_list_view);
        EditText box = a.findViewById(R.id.search_content_union_app_web);
        // Focus alone shows the cancel button, before any text is typed.
        box.requestFocus();
        assertEquals(View.VISIBLE, a.findViewById(R.id.cancel_search).getVisibility());

        box.setText("美食");
        // The search runs on the keyboard's search action, not on each change of the text.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(waitUntil(() -> rows(web).getCount() == 1));
        assertEquals("美食站", text(row(web, 0), R.id.web_name));

        // Submitting an empty keyword is treated as no filter and brings back all three sites.
        box.setText("");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(waitUntil(() -> rows(web).getCount() == 3));

        box.setText("travel");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(waitUntil(() -> rows(web).getCount() == 1));
        // Cancel clears the box, hides itself and reloads the unfiltered list.
        a.findViewById(R.id.cancel_search).performClick();
        assertTrue(waitUntil(() -> rows(web).getCount() == 3));
        assertEquals("", box.getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.cancel_search).getVisibility());
    }

    @Test
    public void loadMoreAfterEmptyingTheSearchBoxShowsTheFullListFromPageOne() throws IOException {
        // Adds 100 copies of the first site with new ids, giving 103 sites, so the list needs more
        // than two 50-row pages.
        ArrayNode sites = (ArrayNode) server.data().path("contentUnion").path("websites");
        for (int i = 0; i < 100; i++) {
            sites.add(((ObjectNode) sites.get(0)).deepCopy().put("siteId", "9" + i));
        }
        ContentUnionActivity a = start(ContentUnionActivity.class, openFromHome(0, "内容联盟"));
        ListView web = a.findViewById(R.id.web_list_view);
        assertTrue(waitUntil(() -> rows(web).getCount() == 50));
        // Each recorded entry is the requested page number followed by the keyword, as the final
        // assertion's values show.
        List<String> asked = askedPages(server, "WebsiteCpuService", "pageQuery");
        EditText box = a.findViewById(R.id.search_content_union_app_web);
        box.setText("新闻");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(waitUntil(() -> asked.size() == 1));
        settle();
        // The box is emptied but not submitted; the next load-more must still use the empty
        // keyword and restart at page 1, not page 2 of the search.
        box.setText("");
        a.onLoad();
        assertTrue(waitUntil(() -> asked.size() == 2));
        settle();
        // The following load-more asks page 2, bringing the list to 50 + 50 = 100 rows.
        a.onLoad();
        assertTrue(waitUntil(() -> rows(web).getCount() == 100));
        assertEquals(Arrays.asList("1新闻", "1", "2"), asked);
    }

    @Test
    public void appReplyArrivingAfterGoingBackToWebsitesFillsTheAppList() throws IOException {
        ContentUnionActivity a = openList();
        ListView web = a.findViewById(R.id.web_list_view);
        ListView app = a.findViewById(R.id.myapp_list_view);
        // The original handler is kept so the replacement can still return the real reply once
        // released.
        StubServer.Handler real = server.handler("AppCpuService", "pageQuery");
        Semaphore held = new Semaphore(0);
        // The app reply blocks until the semaphore is released, so it lands after the user has
        // gone back to the website tab.
        server.on("AppCpuService", "pageQuery", (p, s) -> {
            held.acquireUninterruptibly();
            return real.call(p, s);
        });
        a.findViewById(R.id.app_cooperate).performClick();
        // Lets the app request go out and block before switching tabs.
        settle();
        a.findViewById(R.id.web_site_cooperate).performClick();
        held.release();
        // The late reply still fills the hidden app list, and the website rows are left as they
        // were.
        assertTrue(waitUntil(() -> rows(app).getCount() == 3));
        assertEquals("新闻网", text(row(web, 0), R.id.web_name));
        // Back on the app tab the rows are already there, with no new wait.
        a.findViewById(R.id.app_cooperate).performClick();
        assertEquals("阅读器", text(row(app, 0), R.id.app_name));
    }

    @Test
    public void detailShowsCategoryNamesAndDashWhenCategoriesFail() throws IOException {
        ContentUnionActivity a = openList();
        ListView web = a.findViewById(R.id.web_list_view);
        // The position is offset by the header count because ListView item positions include
        // header views.
        web.performItemClick(row(web, 0), web.getHeaderViewsCount(), 0);
        // Only the intent is taken from the list; the test starts the detail activity itself with
        // it.
        Intent open = shadowOf(a).getNextStartedActivity();
        ContentUnionDetailActivity d = start(ContentUnionDetailActivity.class, open);
        // Category names come from a separate request, so the test polls until they are joined
        // with commas.
        assertTrue(waitUntil(() -> "资讯,体育".equals(text(d.getWindow().getDecorView(), R.id.web_access_type))));
        View v = d.getWindow().getDecorView();
        assertEquals("新闻网", text(v, R.id.name));
        assertEquals("news.example.com", text(v, R.id.web_domain));
        assertEquals("JS", text(v, R.id.web_access));
        assertEquals("区块", text(v, R.id.web_cooperate_style));
        // Opened from a website row, the app-only section stays hidden.
        assertEquals(View.GONE, v.findViewById(R.id.app_detail_layout).getVisibility());

        // Reopening with the same intent after the category call fails shows "--" for categories,
        // while the fields carried in the intent still show.
        server.on("WebsiteCpuService", "websiteCategoryList", (p, s) -> {
            throw new StubServer.Failure(9001, "类别服务不可用");
        });
        ContentUnionDetailActivity failed = start(ContentUnionDetailActivity.class, open);
        assertTrue(waitUntil(() -> "--".equals(text(failed.getWindow().getDecorView(), R.id.web_access_type))));
        assertEquals("新闻网", text(failed.getWindow().getDecorView(), R.id.name));
    }

    @Test
    public void reportShowsTotalsAndTheBannerOpensContentUnionWarnings() throws IOException {
        // Written from the stub handler and read from the test's polls, so a concurrent map is
        // used.
        Map<String, JsonNode> sums = new ConcurrentHashMap<>();
        StubServer.Handler real = server.handler("NewSspAppReportService", "query");
        server.on("NewSspAppReportService", "query", (p, s) -> {
            Object reply = real.call(p, s);
            // Only replies to sum-granularity queries are kept, keyed by the filter text, so each
            // tile can be matched with the totals of the filter in force.
            if ("sum".equals(p.path("timeGranularity").asText())) {
                sums.put(p.path("filterValues").asText(), (JsonNode) reply);
            }
            return reply;
        });
        // The second home entry with this label resolves to the content-union report screen.
        Intent open = openFromHome(1, "内容联盟报表");
        assertEquals(ContentUnionReportActivity.class.getName(), open.getComponent().getClassName());
        // Every warning row's account threshold is set to 1 before the screen starts, so the
        // website warning banner checked at the end is shown.
        for (JsonNode config : server.data().path("warningConfig")) {
            ((ObjectNode) config).put("accountThreshold", 1);
        }
        ContentUnionReportActivity r = start(ContentUnionReportActivity.class, open);
        View root = r.getWindow().getDecorView();
        View tiles = root.findViewById(R.id.content_union_report_click_view);
        // The three arrays run in parallel: tile id, its label, and the reply field its value must
        // equal.
        int[] tileIds = {R.id.total_visit_pv, R.id.total_detail_pv, R.id.total_show, R.id.total_pre_income,
                R.id.total_click, R.id.total_show_income_qian};
        String[] names = {"访问量", "详情页浏览量", "展现", "预估收益(元)", "点击", "千次展现收入(元)"};
        String[] metrics = {"cpuVisitPV", "cpuDetailPV", "view", "income", "click", "ecpm"};
        // The second filter is the one the report asks after choose is called at the end of the
        // first pass.
        for (String filter : new String[]{"9", "1|9"}) {
            // The wait needs both the recorded reply and the visit tile showing that reply's
            // value, so the tiles are not read while still showing the previous filter.
            assertTrue(filter, waitUntil(() -> sums.containsKey(filter) && sums.get(filter).path("results").path(0)
                    .path("cpuVisitPV").asText().equals(text(tiles.findViewById(R.id.total_visit_pv), R.id.report_value))));
            for (int i = 0; i < tileIds.length; i++) {
                View tile = tiles.findViewById(tileIds[i]);
                assertEquals(names[i], text(tile, R.id.report_name));
                assertEquals(metrics[i], sums.get(filter).path("results").path(0).path(metrics[i]).asText(),
                        text(tile, R.id.report_value));
                assertTrue(text(tile, R.id.ratio).endsWith("%"));
            }
            if (filter.equals("9")) {
                // Touching the chart near its right edge opens the value bubble, whose second
                // child names the visit series.
                ViewGroup bubble = touchChart(root, 0.9f);
                assertEquals("访问", text(bubble.getChildAt(1), R.id.chart_window_item_name));
                choose(root, 1, 2);
            }
        }

        TextView webWarning = r.findViewById(R.id.web_site_warning);
        assertTrue(waitUntil(() -> webWarning.getVisibility() == View.VISIBLE));
        // Both figures are rendered as rises with two decimals.
        assertEquals("网站：收入上升3.00%，展现上升3.00%", webWarning.getText().toString());
        r.findViewById(R.id.warning_ll).performClick();
        Intent warnings = shadowOf(r).getNextStartedActivity();
        assertEquals(WarningReportActivity.class.getName(), warnings.getComponent().getClassName());
        // Tag 6 and tab 1 are carried into the warnings screen.
        assertEquals(6, warnings.getIntExtra("warning_tag", -1));
        assertEquals("the app menu opens the app tab", 1, warnings.getIntExtra("warning_tab_tag", -1));
    }

    /** Audit status text and colour, and SDK / API access, as the app list shows them. */
    @Test
    public void statusTextColourAndAccessTypeRules() {
        // A hand-built reply runs through UnionUtils.toContentUnionItems and UnionAppAdapter, the
        // same path the app list uses.
        ContentUnionAppResponse rsp = new ContentUnionAppResponse();
        rsp.results = new ArrayList<>();
        // Pairs are audit status then access type; the fifth reuses status 0 but is marked
        // fraudulent below.
        int[][] statusAndType = {{0, 1}, {1, 2}, {2, 3}, {3, 4}, {0, 3}};
        for (int[] st : statusAndType) {
            ContentUnionAppResponse.Data d = new ContentUnionAppResponse.Data();
            d.unionStatus = st[0];
            d.type = st[1];
            rsp.results.add(d);
        }
        // Fraud takes precedence over the audit status: status 0 shows as 已封禁, not 已通过.
        rsp.results.get(4).fraudulent = true;
        List<NamedRecord> items = UnionUtils.toContentUnionItems(rsp);
        UnionAppAdapter adapter = new UnionAppAdapter(RuntimeEnvironment.getApplication(), items);
        String[] status = {"已通过", "审核中", "审核拒绝", "已删除", "已封禁"};
        int[] colours = {R.color.color_4FCB43, R.color.color_f5a623, R.color.color_F13A50, R.color.color_F13A50,
                R.color.color_F13A50};
        // Traced from the pairs: types 1 and 2 give SDK, type 3 gives API, and type 4 has no
        // label, so "--" is shown.
        String[] access = {"SDK", "SDK", "API", "--", "API"};
        for (int i = 0; i < status.length; i++) {
            // No view is recycled and each row gets a fresh parent, so every row is inflated and
            // bound from scratch.
            View r = adapter.getView(i, null, new FrameLayout(RuntimeEnvironment.getApplication()));
            assertEquals(status[i], text(r, R.id.status));
            assertEquals(status[i], colourRes(colours[i]), colour(r, R.id.status));
            assertEquals(access[i], text(r, R.id.access_value));
        }
    }

    /** Category ids map to names in the record's order; ids with no category are left out. */
    @Test
    public void categoryNamesJoinInTagOrder() {
        // The category request is driven only by the record put in the intent, with no list screen
        // in between.
        NamedRecord app = new NamedRecord();
        app.name = "阅读器";
        app.sortOrder = 3;
        app.parentId = 0;
        // With ids 3, 9, 1 the expected text names two categories, so the id between them is
        // dropped while the others keep the record's order.
        app.tagIds = Arrays.asList(3, 9, 1);
        // APP_WEB_TAG 1 opens the record as an app, so the app fields are the ones filled.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ContentUnionDetailActivity.class)
                .putExtra(ContentUnionDetailActivity.CONTENT_BEAN_EXTRAL, app)
                .putExtra(ContentUnionDetailActivity.APP_WEB_TAG, 1);
        ContentUnionDetailActivity d = start(ContentUnionDetailActivity.class, open);
        assertTrue(waitUntil(() -> "视频,小说".equals(text(d.getWindow().getDecorView(), R.id.app_access_type))));
        assertEquals("API", text(d.getWindow().getDecorView(), R.id.app_access));
    }
}
