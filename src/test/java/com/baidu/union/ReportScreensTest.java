/*
 * Tests the cooperation reports, the top code and top site reports, and the app/site list screen
 * under Robolectric, against the stub server. setUp wraps the server's query handlers for
 * AppReportService and WebSiteReportService, so each query body is recorded in sent before the
 * real handler answers. The tests then compare the filter fields sent, and the totals shown, with
 * sums that TestSupport computes from the server data. Filtering is driven by hand: the report
 * opens the list screen for a result, the test builds that activity from the started intent,
 * clicks rows, confirms, and hands the list's result back to the report's activity.
 */
package com.baidu.union;

import static com.baidu.union.TestSupport.TODAY;
import static com.baidu.union.TestSupport.askedPages;
import static com.baidu.union.TestSupport.choose;
import static com.baidu.union.TestSupport.count;
import static com.baidu.union.TestSupport.is;
import static com.baidu.union.TestSupport.nextStarted;
import static com.baidu.union.TestSupport.scrollToEnd;
import static com.baidu.union.TestSupport.settle;
import static com.baidu.union.TestSupport.sum;
import static com.baidu.union.TestSupport.tile;
import static com.baidu.union.TestSupport.waitText;
import static com.baidu.union.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.commonlib.common.widget.RefreshAndLoadListView;
import com.baidu.stub.StubServer;
import com.baidu.union.activity.ApplicationWebSiteReportActivity;
import com.baidu.union.activity.CodeReportActivity;
import com.baidu.union.activity.CooperateReportActivity;
import com.baidu.union.activity.DetailDataActivity;
import com.baidu.union.activity.ReportMenuItemListActivity;
import com.baidu.unionads.R;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

/** Cooperation reports with their app/site filter, the top-N reports and their pull to refresh. */
@RunWith(RobolectricTestRunner.class)
public class ReportScreensTest {
    /**
     * The default seven-day range, from today-7 to yesterday, that the report totals are summed
     * over.
     */
    private static final LocalDate FROM = TODAY.minusDays(7), TO = TODAY.minusDays(1);
    /** The report queries the app sent, in order (added by the server's threads). */
    private final List<JsonNode> sent = new CopyOnWriteArrayList<>();
    /**
     * Set by filter and reused by confirm as the request intent of the result, so filter must run
     * before confirm on the same report.
     */
    private Intent listRequest;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        TestSupport.signIn(RuntimeEnvironment.getApplication());
        for (String service : new String[]{"AppReportService", "WebSiteReportService"}) {
            // Keeps the server's own handler before replacing it, so the wrapper can still answer
            // with real data.
            StubServer.Handler real = server.handler(service, "query");
            // The handler is called on server threads, which is why sent is a copy-on-write list.
            server.on(service, "query", (p, s) -> {
                sent.add(p);
                return real.call(p, s);
            });
        }
    }

    private static View start(Class<? extends Activity> screen, Intent extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtras(extras);
        // Returns the decor view, so findViewById can reach every view in the window.
        return Robolectric.buildActivity(screen, intent).setup().get().getWindow().getDecorView();
    }

    private JsonNode lastSent() {
        // The newest recorded query; it throws if nothing has been sent yet.
        return sent.get(sent.size() - 1);
    }

    /** Business menu position on a cooperation report, then the rows picked on the list screen. */
    private ReportMenuItemListActivity filter(View report, int position) {
        // Picks the given business entry from the report's second menu, which starts the list
        // screen for a result.
        choose(report, 1, position);
        // The report's activity is found through the context of its refresh container.
        ShadowActivity host = shadowOf((Activity) report.findViewById(R.id.pull_refresh_container).getContext());
        listRequest = host.getNextStartedActivityForResult().intent;
        ReportMenuItemListActivity list = Robolectric.buildActivity(ReportMenuItemListActivity.class, listRequest).setup().get();
        ListView rows = list.findViewById(R.id.menu_list_view);
        // More than two adapter rows means the list page has loaded, not just its fixed rows.
        TestSupport.waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 2);
        return list;
    }

    private void confirm(View report, ReportMenuItemListActivity list, int... rows) {
        ListView view = list.findViewById(R.id.menu_list_view);
        for (int row : rows) {
            // Header views shift the adapter positions, so the data row index is offset by their
            // count.
            view.performItemClick(null, row + view.getHeaderViewsCount(), 0);
        }
        list.findViewById(R.id.btn_confirm).performClick();
        Activity host = (Activity) report.findViewById(R.id.pull_refresh_container).getContext();
        // Robolectric does not route results between separately built activities, so the list's
        // result code and intent are delivered to the report by hand.
        shadowOf(host).receiveResult(listRequest, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
    }

    @Test
    public void appCooperationReportFiltersByChosenApps() {
        View report = start(CooperateReportActivity.class, new Intent().putExtra("from_tag", 1));
        waitText(tile(report, R.id.total_show), count(sum("view", FROM, TO, is("cooperateTypeId", "1"))));

        ReportMenuItemListActivity list = filter(report, 1);
        // After the select-all control is clicked, confirming is refused with a toast that asks
        // for at least one choice. The same list is then used to make the real choice.
        list.findViewById(R.id.all_seleted).performClick();
        list.findViewById(R.id.btn_confirm).performClick();
        assertEquals("至少选择1个", ShadowToast.getTextOfLatestToast());
        // Rows 0 and 2 correspond to apps 2001 and 2003, so the total must become the view sum of
        // those two apps only.
        confirm(report, list, 0, 2);
        Predicate<JsonNode> chosen = row -> Arrays.asList("2001", "2003").contains(row.path("appId").asText());
        waitText(tile(report, R.id.total_show), count(sum("view", FROM, TO, chosen)));
        assertEquals("appId", lastSent().path("filterFields").asText());
        // The chosen ids are joined with commas in row order.
        assertEquals("2001,2003", lastSent().path("filterValues").asText());
        assertEquals(View.VISIBLE, report.findViewById(R.id.app_code_ll).getVisibility());

        // pull to refresh sends the day and sum queries again, with the same filter
        int before = sent.size();
        TestSupport.pull(report.findViewById(R.id.pull_refresh_container));
        // One pull sends exactly two queries, the daily one and the sum, and both keep the chosen
        // filter.
        TestSupport.waitUntil(() -> sent.size() == before + 2);
        assertEquals("2001,2003", lastSent().path("filterValues").asText());
    }

    @Test
    public void filterStringsSentForSitesAndContentUnionApps() {
        View web = start(CooperateReportActivity.class, new Intent().putExtra("from_tag", 0));
        confirm(web, filter(web, 1), 0, 1);
        TestSupport.waitUntil(() -> sent.size() >= 2);
        // For the site report at menu position 1, three fixed fields come before websiteId. Their
        // values are joined with "|", and the ids chosen from rows 0 and 1 are joined with commas.
        assertEquals("rtbTypeId,sellTypeId,getAdType,websiteId", lastSent().path("filterFields").asText());
        assertEquals("0|1|1|1001,1002", lastSent().path("filterValues").asText());

        // Clearing the list lets the waits below count only the app report's queries.
        sent.clear();
        View app = start(CooperateReportActivity.class, new Intent().putExtra("from_tag", 1));
        confirm(app, filter(app, 2), 1);
        TestSupport.waitUntil(() -> sent.size() >= 2);
        // App position 2 sends rtbTypeId and feedAccTypeId before appId. Row 1 is app 2002, and
        // the total is its view sum.
        assertEquals("rtbTypeId,feedAccTypeId,appId", lastSent().path("filterFields").asText());
        assertEquals("1|0|2002", lastSent().path("filterValues").asText());
        waitText(tile(app, R.id.total_show), count(sum("view", FROM, TO, is("appId", "2002"))));
    }

    @Test
    public void topCodeReportSumsItsTopCodesAndListsThemInDetail() {
        View report = start(CodeReportActivity.class, new Intent().putExtra("code_type", 1)
                .putExtra("business_name", "应用合作-网盟竞价"));
        waitText(tile(report, R.id.total_show), count(sum("view", FROM, TO, is("adPositionId", "6001"))));
        // The first query asks for the top 20 by adPositionId. The query after it filters by the
        // code that came back, 6001.
        JsonNode top = sent.get(0);
        assertEquals(20, top.path("limit").asInt());
        assertEquals("adPositionId", top.path("dimensions").path(0).asText());
        assertEquals("6001", lastSent().path("filterValues").asText());

        report.findViewById(R.id.detail_day_data).performClick();
        Activity detail = Robolectric.buildActivity(DetailDataActivity.class, nextStarted()).setup().get();
        ListView rows = detail.findViewById(R.id.detail_list_view);
        // The detail screen lists one row per top code, so with only 6001 there is exactly one
        // row, named with its ID.
        assertEquals(1, rows.getAdapter().getCount());
        TextView name = rows.getAdapter().getView(0, null, rows).findViewById(R.id.name_id);
        assertEquals("开屏(ID:6001)", name.getText().toString());

        // Changing the top-N choice in the second menu must lead to a query with limit 50.
        choose(report, 1, 1);
        TestSupport.waitUntil(() -> sent.stream().anyMatch(p -> p.path("limit").asInt() == 50));
        assertTrue(sent.stream().anyMatch(p -> p.path("limit").asInt() == 50));
    }

    @Test
    public void topSiteReportFiltersByItsTopSites() {
        View report = start(ApplicationWebSiteReportActivity.class, new Intent().putExtra("from_tag", 2)
                .putExtra("business_name", "网站合作-网盟竞价"));
        waitText(tile(report, R.id.total_show), count(sum("view", FROM, TO,
                is("cooperateTypeId", "0").and(is("rtbTypeId", "0")))));
        assertEquals("0|1|1|1001,1002", lastSent().path("filterValues").asText());
        assertEquals("rtbTypeId,sellTypeId,getAdType,websiteId", lastSent().path("filterFields").asText());
    }

    @Test
    public void appListStopsAtAnEmptyPageAndLoadsMoreAgainAfterARefresh() {
        // Keeps only the first 50 apps, so the page after the first comes back empty.
        ArrayNode apps = (ArrayNode) server.data().path("myApps");
        while (apps.size() > 50) {
            apps.remove(50);
        }
        ReportMenuItemListActivity list = filter(start(CooperateReportActivity.class, new Intent().putExtra("from_tag", 1)), 1);
        RefreshAndLoadListView rows = list.findViewById(R.id.menu_list_view);
        // A list of the page numbers asked of pageQuery that grows as requests arrive; the first
        // page was already loaded, so the first number recorded is "2".
        List<String> pages = askedPages(server, "ApplicationListService", "pageQuery");
        scrollToEnd(rows);
        // The last adapter item is the footer that holds the load-more spinner.
        View spinner = rows.getAdapter().getView(rows.getAdapter().getCount() - 1, null, rows).findViewById(R.id.refresh_progress);
        assertEquals(View.VISIBLE, spinner.getVisibility());
        assertTrue("an empty page stops the spinner", waitUntil(() -> spinner.getVisibility() == View.GONE));
        // Once an empty page has been seen, scrolling to the end asks for no further page.
        scrollToEnd(rows);
        // A refresh asks for page 1 again and re-enables loading, so the next scroll asks for page
        // 2 once more.
        list.onRefresh();
        assertTrue(waitUntil(() -> pages.size() == 2));
        settle();
        scrollToEnd(rows);
        assertTrue(waitUntil(() -> pages.size() == 3));
        assertEquals("no page after the empty one; pages again after a refresh", Arrays.asList("2", "1", "2"), pages);
    }
}
