/*
 * Drives the app and website list screen under Robolectric against a stub server, opening it from
 * home tile 0 and checking rows, status colours, search, paging and the empty view. Each test
 * opens the screen through open(), which waits until the adapter holds the expected row count. It
 * then acts through the search box, the screen's onLoad and onRefresh callbacks or scrolling, and
 * waits again on row counts. Call counters and page recorders are attached to the server just
 * before the action they measure, and one test wraps the pageQuery handler to inject a single
 * failure.
 */
package com.baidu.union;

import static com.baidu.union.TestSupport.askedPages;
import static com.baidu.union.TestSupport.colour;
import static com.baidu.union.TestSupport.colourRes;
import static com.baidu.union.TestSupport.countCalls;
import static com.baidu.union.TestSupport.openFromHome;
import static com.baidu.union.TestSupport.row;
import static com.baidu.union.TestSupport.rows;
import static com.baidu.union.TestSupport.scrollToEnd;
import static com.baidu.union.TestSupport.settle;
import static com.baidu.union.TestSupport.start;
import static com.baidu.union.TestSupport.text;
import static com.baidu.union.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.baidu.commonlib.common.widget.RefreshAndLoadListView;
import com.baidu.stub.StubServer;
import com.baidu.union.activity.MyAppWebInfoActivity;
import com.baidu.union.bean.AppInfo2;
import com.baidu.unionads.R;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** My apps and my websites: list, search, load more, empty view. */
@RunWith(RobolectricTestRunner.class)
public class MyAppWebTest {
    /**
     * Reassigned in setUp before each test; tests edit its data and handlers directly.
     */
    private StubServer server;

    @Before
    public void setUp() throws IOException {
        server = TestSupport.startServer();
        TestSupport.signIn(RuntimeEnvironment.getApplication());
    }

    /**
     * Starts the screen as if the named home tile were tapped, and fails with the tile name as the
     * message unless the list shows exactly rowsShown rows. For apps that is one full page of 50;
     * websites show all 4.
     */
    private static MyAppWebInfoActivity open(String tile, int rowsShown) throws IOException {
        MyAppWebInfoActivity a = start(MyAppWebInfoActivity.class, openFromHome(0, tile));
        ListView list = a.findViewById(R.id.myapp_list_view);
        assertTrue(tile, waitUntil(() -> rows(list).getCount() == rowsShown));
        return a;
    }

    /**
     * Focus, text and then the keyboard's search action, which is the step this helper relies on
     * to send the query.
     */
    private static void search(MyAppWebInfoActivity a, String keyword) {
        EditText box = a.findViewById(R.id.search_app_web);
        box.requestFocus();
        box.setText(keyword);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void myAppsAndMyWebsitesShowTheirRows() throws IOException {
        // One full first page of 50 apps; rows 0, 2, 3 and 5 cover different status, access and
        // platform cases.
        MyAppWebInfoActivity apps = open("我的应用", 50);
        ListView list = apps.findViewById(R.id.myapp_list_view);
        View first = row(list, 0);
        assertEquals("天气助手", text(first, R.id.app_name));
        assertEquals("(ID:2001)", text(first, R.id.app_id));
        assertEquals("Android-手机", text(first, R.id.app_plaform));
        assertEquals("SDK", text(first, R.id.app_jieru));
        assertEquals("2024-03-15", text(first, R.id.app_create));
        assertEquals("已通过", text(first, R.id.status));
        // The status label is compared with a resolved colour resource, so each status maps to
        // both a text and a colour.
        assertEquals(colourRes(R.color.color_4FCB43), colour(first, R.id.status));
        View inReview = row(list, 2);
        assertEquals("API", text(inReview, R.id.app_jieru));
        assertEquals("审核中", text(inReview, R.id.status));
        assertEquals(colourRes(R.color.color_f5a623), colour(inReview, R.id.status));
        assertEquals("小程序", text(row(list, 3), R.id.app_plaform));
        assertEquals("已封禁", text(row(list, 5), R.id.status));

        // Websites use the same activity and list id but a different row layout (web_name, domain,
        // web_create).
        MyAppWebInfoActivity webs = open("我的网站", 4);
        ListView webList = webs.findViewById(R.id.myapp_list_view);
        View site = row(webList, 0);
        assertEquals("新闻网", text(site, R.id.web_name));
        assertEquals("news.example.com", text(site, R.id.domain));
        assertEquals("2023-11-08", text(site, R.id.web_create));
        assertEquals("已通过", text(site, R.id.status));
        View rejected = row(webList, 3);
        assertEquals("审核拒绝", text(rejected, R.id.status));
        assertEquals(colourRes(R.color.color_F13A50), colour(rejected, R.id.status));
    }

    @Test
    public void searchClearAndCancel() throws IOException {
        MyAppWebInfoActivity a = open("我的应用", 50);
        ListView list = a.findViewById(R.id.myapp_list_view);
        search(a, "菜谱");
        assertTrue(waitUntil(() -> rows(list).getCount() == 1));
        assertEquals("菜谱大全", text(row(list, 0), R.id.app_name));
        // Clearing only empties the text field; only the field is checked here, while
        // cancel_search below must restore the full 50 rows.
        a.findViewById(R.id.clear_search).performClick();
        assertEquals("", ((EditText) a.findViewById(R.id.search_app_web)).getText().toString());
        search(a, "记账");
        assertTrue(waitUntil(() -> rows(list).getCount() == 1));
        a.findViewById(R.id.cancel_search).performClick();
        assertTrue(waitUntil(() -> rows(list).getCount() == 50));
    }

    @Test
    public void loadMoreAfterFullPagesAndPullToRefresh() throws IOException {
        MyAppWebInfoActivity a = open("我的应用", 50);
        ListView list = a.findViewById(R.id.myapp_list_view);
        // Armed after the first page, so calls[0] counts only the later pageQuery requests.
        int[] calls = countCalls(server, "ApplicationListService", "pageQuery");
        // After a full page of 50, onLoad fetches page 2, which holds the remaining 5 apps (55 in
        // total).
        a.onLoad();
        assertTrue(waitUntil(() -> rows(list).getCount() == 55));
        // After a short page of 5, onLoad must send nothing; settle lets any stray request finish
        // before calls[0] is read.
        a.onLoad();
        settle();
        assertEquals("a page of 5 asks no next page", 1, calls[0]);
        // Refresh drops the appended page and shows only the first 50 rows again.
        a.onRefresh();
        assertTrue(waitUntil(() -> rows(list).getCount() == 50));

        search(a, "菜谱");
        assertTrue(waitUntil(() -> rows(list).getCount() == 1));
        // This keyword matches enough apps to fill a full page, so the search can load more. The
        // id set then shows that page 2 of the search repeats nothing from page 1.
        search(a, "20");
        assertTrue(waitUntil(() -> rows(list).getCount() == 50));
        a.onLoad();
        assertTrue(waitUntil(() -> rows(list).getCount() == 55));
        Set<String> ids = new HashSet<>();
        for (int i = 0; i < 55; i++) {
            ids.add(((AppInfo2) rows(list).getItem(i)).id);
        }
        assertEquals("the search's second page, no repeats", 55, ids.size());
    }

    /** My apps with 50 copies of the first app added (105 in all), showing its first page. */
    private MyAppWebInfoActivity openWith105Apps() throws IOException {
        // Copies get sids "90" through "949". The data changes before open(), so the first query
        // already sees 105 apps, which gives pages of 50, 50 and 5.
        ArrayNode apps = (ArrayNode) server.data().path("myApps");
        for (int i = 0; i < 50; i++) {
            apps.add(((ObjectNode) apps.get(0)).deepCopy().put("sid", "9" + i));
        }
        return open("我的应用", 50);
    }

    @Test
    public void oneEndOfListAsksForTheNextPageOnce() throws IOException {
        MyAppWebInfoActivity a = openWith105Apps();
        RefreshAndLoadListView list = a.findViewById(R.id.myapp_list_view);
        // Records the page parameter of each pageQuery from here on, so the initial load is not in
        // the list.
        List<String> pages = askedPages(server, "ApplicationListService", "pageQuery");
        // Two end-of-list scrolls in a row must send only one request for page 2. The recorded [2,
        // 3] shows the second scroll did not ask again.
        scrollToEnd(list);
        scrollToEnd(list);
        assertTrue(waitUntil(() -> rows(list).getCount() == 100));
        scrollToEnd(list);
        assertTrue(waitUntil(() -> rows(list).getCount() == 105));
        settle();
        assertEquals(Arrays.asList("2", "3"), pages);
    }

    /**
     * Id of the second row; the test below watches it to tell which list is on screen.
     */
    private static String second(ListView list) {
        return ((AppInfo2) rows(list).getItem(1)).id;
    }

    @Test
    public void endOfListAfterClearingASearchShowsTheFullListFromPageOne() throws IOException {
        MyAppWebInfoActivity a = openWith105Apps();
        RefreshAndLoadListView list = a.findViewById(R.id.myapp_list_view);
        // One-shot switch: when it is set, the wrapping handler clears it and throws once;
        // otherwise it delegates to the saved real handler.
        boolean[] fail = {false};
        StubServer.Handler real = server.handler("ApplicationListService", "pageQuery");
        server.on("ApplicationListService", "pageQuery", (p, s) -> {
            if (fail[0]) {
                fail[0] = false;
                throw new StubServer.Failure(9001, "应用服务不可用");
            }
            return real.call(p, s);
        });
        List<String> asked = askedPages(server, "ApplicationListService", "pageQuery");
        // The first app and its 50 copies share the searched name, so row 1 is the first copy with
        // id "90", which marks the search list.
        search(a, "天气");
        assertTrue(waitUntil(() -> "90".equals(second(list))));
        // Clearing sends no query and leaves the search rows; the next end-of-list must go back to
        // the full list from page 1.
        a.findViewById(R.id.clear_search).performClick();
        fail[0] = true;
        // This switch request fails. asked reaching 2 entries (the search's page 1 plus the failed
        // page 1) confirms that it was sent.
        scrollToEnd(list);
        assertTrue(waitUntil(() -> asked.size() == 2));
        settle();
        // A failed switch must leave the search rows in place, so row 1 is still "90".
        assertEquals("a failed switch keeps the rows", "90", second(list));
        // The retry succeeds: row 1 becomes "2002" and exactly 50 rows show, so the full list
        // replaced the rows from page 1 instead of appending.
        scrollToEnd(list);
        assertTrue(waitUntil(() -> "2002".equals(second(list))));
        assertEquals(50, rows(list).getCount());
        scrollToEnd(list);
        assertTrue(waitUntil(() -> rows(list).getCount() == 100));
        settle();
        // Recorded in order: the search's page 1 with its keyword, the failed page 1, the retried
        // page 1, then page 2.
        assertEquals(Arrays.asList("1天气", "1", "1", "2"), asked);
    }

    @Test
    public void emptyResultOrFailedRequestShowsTheEmptyView() throws IOException {
        // A search with no match hides the list and shows empty_container.
        MyAppWebInfoActivity a = open("我的网站", 4);
        search(a, "不存在的网站");
        assertTrue(waitUntil(() -> a.findViewById(R.id.empty_container).getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, a.findViewById(R.id.myapp_list_view).getVisibility());

        // Every website pageQuery now fails, and a freshly started screen must show the empty view
        // after its failed first load.
        server.on("WebsiteListService", "pageQuery", (p, s) -> {
            throw new StubServer.Failure(9001, "网站服务不可用");
        });
        MyAppWebInfoActivity failed = start(MyAppWebInfoActivity.class, openFromHome(0, "我的网站"));
        assertTrue(waitUntil(() -> failed.findViewById(R.id.empty_container).getVisibility() == View.VISIBLE));
    }
}
