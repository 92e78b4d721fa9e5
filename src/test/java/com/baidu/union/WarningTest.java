/*
 * Drives the warning screens under Robolectric against a stub server whose JSON data a test may
 * edit before it opens a screen. Each test starts a server and signs in, opens a screen from home
 * through TestSupport, and waits with waitUntil for the replies to be laid out. It then reads
 * texts, colours and drawables from the views. Settings tests save through the screen and read the
 * written values back from the server's warningConfig entries with config. The code-chooser tests
 * pass intents through a parcel, and tests that expect a started activity first clear older starts
 * with dropStarts.
 */
package com.baidu.union;

import static com.baidu.union.TestSupport.colour;
import static com.baidu.union.TestSupport.colourRes;
import static com.baidu.union.TestSupport.dropStarts;
import static com.baidu.union.TestSupport.openFromHome;
import static com.baidu.union.TestSupport.page;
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

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.baidu.commonlib.common.activity.UmbrellaDialogActivity;
import com.baidu.commonlib.common.widget.RefreshScrollListView;
import com.baidu.stub.StubServer;
import com.baidu.union.activity.ChooseCodeActivity;
import com.baidu.union.activity.InputImpressionsActivity;
import com.baidu.union.activity.WarningConfigActivity;
import com.baidu.union.activity.WarningReportActivity;
import com.baidu.union.fragment.AccountWarningFragment;
import com.baidu.union.fragment.CodeWarningFragment;
import com.baidu.union.fragment.ContentUnionAppWarningFragment;
import com.baidu.union.fragment.ContentUnionWebsiteWarningFragment;
import com.baidu.unionads.R;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/** Warnings: the report by kind, the settings and their save, the impressions threshold, choosing ad codes. */
@RunWith(RobolectricTestRunner.class)
public class WarningTest {
    /**
     * Read through shadowOf(app) to see which activity a click started, such as the save prompt or
     * the day-detail screen.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Assigned anew in each setUp; a test edits its data before opening a screen so that the
     * screen loads the edited values.
     */
    private StubServer server;

    @Before
    public void setUp() throws IOException {
        server = TestSupport.startServer();
        TestSupport.signIn(app);
    }

    /**
     * Returns the resource id the drawable was created from, or 0 when the view is not VISIBLE, so
     * a hidden arrow never passes as a shown one.
     */
    private static int image(View v, int id) {
        ImageView iv = v.findViewById(id);
        return iv.getVisibility() == View.VISIBLE ? shadowOf(iv.getDrawable()).getCreatedFromResId() : 0;
    }

    /**
     * Searches the live warningConfig array, so put on the returned node changes what the server
     * replies and reads show what a save wrote; an unknown bizType fails the test with that value.
     */
    private ObjectNode config(int bizType) {
        for (JsonNode c : server.data().path("warningConfig")) {
            if (c.path("bizType").asInt() == bizType) {
                return (ObjectNode) c;
            }
        }
        throw new AssertionError(bizType);
    }

    @Test
    public void accountTabShowsRecordOverThresholdWithCausesAndCodeLines() {
        WarningReportActivity a = openFromHome(0, "应用合作-网盟竞价 展现变化", WarningReportActivity.class);
        View page = page(a, AccountWarningFragment.class);
        View views = page.findViewById(R.id.ad_s_layout);
        ViewGroup codeLines = views.findViewById(R.id.cause_layout);
        // One code line means the reply has been laid out; every read below depends on it.
        assertTrue(waitUntil(() -> codeLines.getChildCount() == 1));
        String sentence = text(page, R.id.warning_content_first);
        assertTrue(sentence, sentence.contains("应用合作-网盟竞价账户收入或展现波动超过>10%"));
        View income = page.findViewById(R.id.income_layout);
        // Worked: (149.29 - 213.27) / 213.27 is about -0.300, shown as -30.00%; views fall the
        // same way, 64996 to 45497.
        assertEquals("213.27 149.29 -30.00%", text(income, R.id.qianri_income) + " "
                + text(income, R.id.yesterday_income) + " " + text(income, R.id.income_ratio));
        assertEquals("64996 45497 -30.00%", text(views, R.id.qianri_income) + " "
                + text(views, R.id.yesterday_income) + " " + text(views, R.id.income_ratio));
        assertEquals("a fall of views shows the down arrow", R.mipmap.report_down_arrow, image(views, R.id.income_ratio_img));
        // The ratio text takes the same colour resource as a falling arrow, compared as resolved
        // colours.
        assertEquals(colourRes(R.color.color_4FCB43), colour(views, R.id.income_ratio));
        ViewGroup causes = income.findViewById(R.id.cause_layout);
        assertEquals(2, causes.getChildCount());
        // 19499 is the views drop, 64996 - 45497.
        assertTrue(((TextView) causes.getChildAt(1)).getText().toString().startsWith("2. 展现量下降19499"));
        assertEquals("1个代码位展现量下浮，合计30.00%", ((TextView) codeLines.getChildAt(0)).getText().toString());
        // The content-union block stays hidden on the plain account tab.
        assertEquals(View.GONE, page.findViewById(R.id.union_content_layout).getVisibility());
    }

    @Test
    public void accountTabShowsTheEmptyPageWhenOneQueryIsEmptyAndTheOtherFails() {
        // Only the intent is taken here, so the screen starts after both handlers are replaced and
        // its queries hit them.
        Intent report = openFromHome(0, "应用合作-网盟竞价 展现变化");
        server.on("EarlyWarningService", "getUserReport", (p, s) -> StubServer.JSON.createArrayNode());
        server.on("EarlyWarningService", "queryFluxAd", (p, s) -> {
            throw new StubServer.Failure(500, "服务异常");
        });
        View page = page(TestSupport.start(WarningReportActivity.class, report), AccountWarningFragment.class);
        // One empty reply plus one failure with 500 must end on the empty container.
        assertTrue(waitUntil(() -> page.findViewById(R.id.empty_container).getVisibility() == View.VISIBLE));
    }

    @Test
    public void codeTabShowsCountsAndChangedCodes() {
        WarningReportActivity a = openFromHome(0, "应用合作-网盟竞价 展现变化", WarningReportActivity.class);
        a.findViewById(R.id.second_tab_name).performClick();
        View page = page(a, CodeWarningFragment.class);
        ListView list = page.findViewById(R.id.code_bottom_layout);
        // The list adapter is set only after the reply, so it is checked for null before the
        // count.
        assertTrue(waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1));
        assertTrue(text(page, R.id.warning_content_first).contains("应用合作-网盟竞价有1个代码位收入或展现波动超过>20%"));
        View income = page.findViewById(R.id.income_layout), views = page.findViewById(R.id.ad_show_layout);
        // Income: one code fell and none rose; views: the same.
        assertEquals("1 0 1 0", text(income, R.id.code_low_num) + " " + text(income, R.id.code_up_num) + " "
                + text(views, R.id.code_low_num) + " " + text(views, R.id.code_up_num));
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("开屏 (ID:6001)    CPC", text(row, R.id.code_name_and_id));
        assertEquals("213.27 149.29 64996 45497", text(row, R.id.qianri_income) + " " + text(row, R.id.yesterday_income)
                + " " + text(row, R.id.qianri_ad_show) + " " + text(row, R.id.yesterday_ad_show));
        // The row ratio shares the falling arrow and colour of the account tab.
        assertEquals("a fall (flux type 2) shows the down arrow", R.mipmap.report_down_arrow, image(row, R.id.ad_ratio_img));
        assertEquals(colourRes(R.color.color_4FCB43), colour(row, R.id.ad_ratio));
    }

    @Test
    public void contentUnionWarningsShowOnlyRecordsOverThreshold() {
        // Built straight from an intent with warning_tag 5 and the stub's own thresholds; the
        // message expects those changes of 3% to stay below them.
        WarningReportActivity quiet = Robolectric.buildActivity(WarningReportActivity.class,
                new Intent(app, WarningReportActivity.class).putExtra("warning_tag", 5)).setup().get();
        View quietPage = page(quiet, ContentUnionWebsiteWarningFragment.class);
        assertTrue("changes of 3 % stay under the 10 % threshold",
                waitUntil(() -> quietPage.findViewById(R.id.empty_container).getVisibility() == View.VISIBLE));

        // Lowered for both bizTypes before opening, since the screen reads thresholds when it
        // loads; the changes of about 3% then pass 1%.
        config(1).put("accountThreshold", 1);
        config(2).put("accountThreshold", 1);
        WarningReportActivity a = openFromHome(0, "网站合作-内容联盟 展现变化", WarningReportActivity.class);
        assertEquals(a.getString(R.string.website_cooperate_warning_tab), text(a.getWindow().getDecorView(), R.id.first_tab_name));
        View web = page(a, ContentUnionWebsiteWarningFragment.class);
        assertTrue(waitUntil(() -> text(web, R.id.warning_content_first).contains("网站合作-内容联盟账户收入或展现波动超过>1%")));
        View income = web.findViewById(R.id.income_layout);
        // Worked: 86.01 * 1.03 is 88.59, a rise, hence the up arrow below.
        assertEquals("86.01 88.59", text(income, R.id.qianri_income) + " " + text(income, R.id.yesterday_income));
        assertEquals(R.mipmap.report_up_arrow, image(web.findViewById(R.id.ad_s_layout), R.id.income_ratio_img));

        a.findViewById(R.id.second_tab_name).performClick();
        View appPage = page(a, ContentUnionAppWarningFragment.class);
        // The second tab fills after its own reply, so its sentence is awaited before the cause is
        // read.
        assertTrue(waitUntil(() -> text(appPage, R.id.warning_content_first).contains("应用合作-内容联盟")));
        ViewGroup pvCauses = appPage.findViewById(R.id.ad_s_layout).findViewById(R.id.cause_layout);
        // A 2.00% PV rise is listed because it is over the 1% threshold set above.
        assertEquals("访问PV上浮，变化2.00%", ((TextView) pvCauses.getChildAt(0)).getText().toString());
    }

    /** Loads the web settings of a settings screen opened from the account tab. */
    private WarningConfigActivity openSettings() {
        WarningConfigActivity a = openFromHome(3, "预警设置", WarningConfigActivity.class);
        // The stepper text is empty until the settings reply is applied, so a non-empty value
        // marks the load.
        assertTrue(waitUntil(() -> !percent(a, R.id.account_button).getText().toString().isEmpty()));
        return a;
    }

    /**
     * Each stepper is an included layout; the percent view is found inside the given stepper only.
     */
    private static TextView percent(Activity a, int stepper) {
        return a.findViewById(stepper).findViewById(R.id.percent_text_view);
    }

    /**
     * Clicks plus or minus within the stepper, then asserts the text, which may be unchanged when
     * the click is refused.
     */
    private static void step(Activity a, int stepper, int sign, String shown) {
        a.findViewById(stepper).findViewById(sign).performClick();
        assertEquals(shown, percent(a, stepper).getText().toString());
    }

    @Test
    public void settingsStepSaveReopenAndAskBeforeLeaving() {
        // Only bizType 2 is changed; the screen opens on bizType 1, so 10% and 20% show first and
        // these values appear after the tab switch.
        config(2).put("accountThreshold", 5).put("adThreshold", 15);
        WarningConfigActivity a = openSettings();
        assertEquals("10% 20%", percent(a, R.id.account_button).getText() + " " + percent(a, R.id.code_button).getText());
        Switch on = a.findViewById(R.id.warning_status_switch);
        assertTrue(on.isChecked());
        View save = a.findViewById(R.id.warning_config_submit_button);
        // Save stays disabled until something is edited.
        assertFalse(save.isEnabled());
        step(a, R.id.account_button, R.id.plus_sign, "20%");
        ShadowToast.reset();
        // At 20% another plus is refused with the threshold tip; the toast is reset first so this
        // tip is the latest one.
        step(a, R.id.account_button, R.id.plus_sign, "20%");
        assertEquals(a.getString(R.string.warning_config_threshold_tip), ShadowToast.getTextOfLatestToast());
        step(a, R.id.code_button, R.id.minus_sign, "10%");
        // The code threshold steps down 20, 10, 5.
        step(a, R.id.code_button, R.id.minus_sign, "5%");
        on.setChecked(false);
        save.performClick();
        assertTrue(waitUntil(a::isFinishing));
        assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());
        // The save wrote bizType 1: status 0 from the switch turned off, then the two stepped
        // values.
        assertEquals("0 20 5", config(1).path("status").asInt() + " " + config(1).path("accountThreshold").asInt()
                + " " + config(1).path("adThreshold").asInt());

        WarningConfigActivity again = openSettings();
        assertEquals("20% 5%", percent(again, R.id.account_button).getText() + " " + percent(again, R.id.code_button).getText());
        assertFalse(((Switch) again.findViewById(R.id.warning_status_switch)).isChecked());
        // This screen has no edits yet, so switching tabs loads bizType 2 at once with the 5% and
        // 15% set at the start.
        again.findViewById(R.id.warning_config_app).performClick();
        assertTrue(waitUntil(() -> "15%".equals(percent(again, R.id.code_button).getText().toString())));
        assertEquals("5%", percent(again, R.id.account_button).getText().toString());
        ShadowToast.reset();
        step(again, R.id.account_button, R.id.minus_sign, "5%");
        // Minus at 5% keeps 5% and shows a single toast.
        assertEquals("past 5 % only a tip", 1, ShadowToast.shownToastCount());
        step(again, R.id.code_button, R.id.plus_sign, "5%");
        // 15% is off the stepper's values, so plus resets to 5% with a second toast.
        assertEquals("a value off the steps resets to 5 %", 2, ShadowToast.shownToastCount());
        TestSupport.appInFront(app, again.getClass());
        // Clears earlier starts so the next started activity is the one the back press causes.
        dropStarts();
        again.onBackPressed();
        Intent asked = shadowOf(app).getNextStartedActivity();
        assertNotNull("leaving with edits asks to save", asked);
        assertEquals("com.baidu.commonlib.common.activity.UmbrellaDialogActivity", asked.getComponent().getClassName());
        // With unsaved edits, back starts the prompt activity and leaves the screen open.
        assertFalse(again.isFinishing());
    }

    @Test
    public void discardingTheLeftTabsEditsShowsItsSavedSettingsOnReturn() {
        // The app tab gets 5% so it differs from the web tab's 10%.
        config(2).put("accountThreshold", 5);
        WarningConfigActivity a = openSettings();
        step(a, R.id.account_button, R.id.plus_sign, "20%");
        TestSupport.appInFront(app, a.getClass());
        dropStarts();
        a.findViewById(R.id.warning_config_app).performClick();
        Intent asked = shadowOf(app).getNextStartedActivity();
        // The prompt is built from the intent the tab switch started, so its buttons act on the
        // settings screen.
        UmbrellaDialogActivity dialog = Robolectric.buildActivity(UmbrellaDialogActivity.class, asked).setup().get();
        dialog.findViewById(R.id.dialog_left_btn).performClick();
        // The left button discards the edit and lets the app tab load its saved 5%.
        assertTrue(waitUntil(() -> "5%".equals(percent(a, R.id.account_button).getText().toString())));
        a.findViewById(R.id.warning_config_web).performClick();
        // Nothing was edited since, so returning to the web tab starts no prompt.
        assertNull("nothing left to save", shadowOf(app).getNextStartedActivity());
        // The web tab reloads its saved 10%, not the discarded 20%, and save is disabled again.
        assertTrue(waitUntil(() -> "10%".equals(percent(a, R.id.account_button).getText().toString())));
        assertFalse(a.findViewById(R.id.warning_config_submit_button).isEnabled());
    }

    /** The intent as the system hands it to another activity: a copy, extras included. */
    private static Intent parcelled(Intent i) {
        Parcel p = Parcel.obtain();
        i.writeToParcel(p, 0);
        // Rewinds before reading; otherwise the read would start past the written data.
        p.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(p);
        // The copy is complete before the parcel goes back to the pool.
        p.recycle();
        return copy;
    }

    /** Opens the monitor sheet and taps its item; returns the started screen's request. */
    private static Intent sheetItem(WarningConfigActivity a, int item) {
        a.findViewById(R.id.charge_type_chooser).performClick();
        ShadowDialog.getLatestDialog().findViewById(item).performClick();
        // The screen was started for a result, so its intent is read as a for-result start and can
        // be passed to receiveResult later.
        return shadowOf(a).getNextStartedActivityForResult().intent;
    }

    @Test
    public void impressionsThresholdTakesOnlyTheRange() {
        WarningConfigActivity a = openSettings();
        Intent request = sheetItem(a, R.id.item_second);
        InputImpressionsActivity in = Robolectric.buildActivity(InputImpressionsActivity.class, request).setup().get();
        EditText box = in.findViewById(R.id.impressions_input);
        // The input opens at 0 for these settings.
        assertEquals("0", box.getText().toString());
        // 999 below, 100000001 above and an empty box: each shows the range tip and keeps the
        // screen open; 1000 is then accepted.
        for (String wrong : new String[]{"999", "100000001", ""}) {
            box.setText(wrong);
            box.onEditorAction(EditorInfo.IME_ACTION_DONE);
            assertEquals(wrong, in.getString(R.string.warning_config_view_tip), ShadowToast.getTextOfLatestToast());
            assertFalse(wrong, in.isFinishing());
        }
        box.setText("1000");
        box.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertTrue(in.isFinishing());
        // Result code 1 carries the value as a string extra.
        assertEquals(1, shadowOf(in).getResultCode());
        Intent result = shadowOf(in).getResultIntent();
        assertEquals("1000", result.getStringExtra("modifiedViews"));

        // Hands the result back as if the input returned, so the monitor name switches to the
        // by-number type.
        shadowOf(a).receiveResult(request, 1, result);
        assertEquals(a.getString(R.string.warning_config_type_number), text(a.getWindow().getDecorView(), R.id.monitor_name));
        a.findViewById(R.id.warning_config_submit_button).performClick();
        assertTrue(waitUntil(a::isFinishing));
        // The save wrote monitor type 1 with 1000 views.
        assertEquals("1 1000", config(1).path("adMonitorType").asInt() + " " + config(1).path("adMonitorViews").asInt());
    }

    @Test
    public void chooseCodesSearchLoadMoreAndReturnChosenIds() {
        // Pre-sets 5002 as monitored, so the chooser opens with it checked.
        config(1).withArray("monitorAds").add("5002");
        WarningConfigActivity a = openSettings();
        Intent request = sheetItem(a, R.id.item_third);
        assertEquals(Arrays.asList("5002"), request.getStringArrayListExtra("monitorAds"));
        ChooseCodeActivity c = Robolectric.buildActivity(ChooseCodeActivity.class, parcelled(request)).setup().get();
        ListView list = c.findViewById(R.id.listview);
        // The first page holds 50 rows; 5002 is the second row.
        assertTrue(waitUntil(() -> rows(list).getCount() == 50));
        View second = row(list, 1);
        assertEquals("博客侧栏(5002)", text(second, R.id.name));
        assertTrue("pre-checked from the settings", ((CheckBox) second.findViewById(R.id.check_box)).isChecked());
        c.onLoad();
        // 50 to 55: the second page adds 5.
        assertTrue("a full page of 50 loads the next", waitUntil(() -> rows(list).getCount() == 55));

        EditText box = c.findViewById(R.id.search_box);
        box.setText("开屏");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(waitUntil(() -> rows(list).getCount() == 1));
        // The search leaves one row, 6001; the click checks it and confirm returns it after the
        // pre-set 5002.
        row(list, 0).performClick();
        c.findViewById(R.id.button_confirm).performClick();
        assertEquals(1, shadowOf(c).getResultCode());
        Intent result = parcelled(shadowOf(c).getResultIntent());
        assertEquals(new ArrayList<>(Arrays.asList("5002", "6001")), result.getStringArrayListExtra("resultAds"));

        shadowOf(a).receiveResult(request, 1, result);
        a.findViewById(R.id.warning_config_submit_button).performClick();
        assertTrue(waitUntil(a::isFinishing));
        // The save wrote both ids and monitor type 2.
        assertEquals("[\"5002\",\"6001\"] 2", config(1).path("monitorAds") + " " + config(1).path("adMonitorType").asInt());
    }

    @Test
    public void searchesStartAtPageOneAndBackReturnsTheCodesItOpenedWith() {
        config(1).withArray("monitorAds").add("5002");
        Intent request = sheetItem(openSettings(), R.id.item_third);
        ChooseCodeActivity c = Robolectric.buildActivity(ChooseCodeActivity.class, parcelled(request)).setup().get();
        ListView list = c.findViewById(R.id.listview);
        assertTrue(waitUntil(() -> rows(list).getCount() == 50));
        c.onLoad();
        assertTrue(waitUntil(() -> rows(list).getCount() == 55));
        EditText box = c.findViewById(R.id.search_box);
        box.performClick();
        c.findViewById(R.id.filter_cover_plate).performClick();
        // After the search box is focused, the cover plate closes the search and reloads page 1:
        // 55 back to 50.
        assertTrue("leaving the search box asks for page 1 again", waitUntil(() -> rows(list).getCount() == 50));

        // Row 1 is the pre-checked 5002, so this click unchecks it, an edit the back press below
        // must drop.
        row(list, 1).performClick();
        box.setText("信息流");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(waitUntil(() -> rows(list).getCount() == 50));
        c.onLoad();
        // This keyword gives 50 then 2 more on the next page.
        assertTrue(waitUntil(() -> rows(list).getCount() == 52));
        box.setText("信息流0");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A new keyword starts over at page 1, here 9 rows, fewer than a full page.
        assertTrue("another keyword starts at its page 1", waitUntil(() -> rows(list).getCount() == 9));
        c.onLoad();
        box.setText("信息流");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(waitUntil(() -> rows(list).getCount() == 50));
        TestSupport.scrollToEnd((RefreshScrollListView) list);
        // The onLoad after 9 rows is refused, yet after the next search scrolling to the end loads
        // the 2 more rows again.
        assertTrue("a short page stops paging only until the next search", waitUntil(() -> rows(list).getCount() == 52));

        c.onBackPressed();
        // Back returns the ids the chooser opened with, not the unchecked state.
        assertEquals(Arrays.asList("5002"), parcelled(shadowOf(c).getResultIntent()).getStringArrayListExtra("resultAds"));
    }
}
