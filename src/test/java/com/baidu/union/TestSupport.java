package com.baidu.union;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.baidu.commonlib.common.bean.DoLoginResponse;
import com.baidu.commonlib.common.presenter.LoginPresenter;
import com.baidu.commonlib.common.widget.RefreshAndLoadListView;
import com.baidu.commonlib.common.widget.EditTextWithDelBt;
import com.baidu.stub.StubServer;
import com.baidu.union.activity.HomeMainActivity;
import com.baidu.unionads.R;
import com.fasterxml.jackson.databind.JsonNode;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/**
 * Test helpers: the stand-in server, a signed-in session as a good sign-in reply would give it,
 * waiting for replies that arrive from the server on another thread, and finding, tapping and
 * reading the app's screens.
 */
public final class TestSupport {
    static final LocalDate TODAY = LocalDate.now();
    private static StubServer server;

    private TestSupport() {
    }

    /**
     * Starts the stand-in server (once per JVM) with the data file of the system property stub.data;
     * each call reads the data file again and puts back the services' own handlers.
     */
    public static StubServer startServer() throws IOException {
        return server = StubServer.start();
    }

    /** The data file's publisher account (userName, password, ucid, sessionId, ...). */
    public static JsonNode account() throws IOException {
        return startServer().data().path("account");
    }

    /** Stores the data file account's session the way LoginActivity does for a good reply. */
    public static void signIn(Context context) throws IOException {
        JsonNode account = account();
        DoLoginResponse res = new DoLoginResponse();
        res.setRetcode(0);
        res.setUcid(account.path("ucid").asLong());
        res.setSt(account.path("sessionId").asText());
        LoginPresenter.saveMessage(context, res, account.path("userName").asText(), account.path("password").asText());
    }

    /** Makes top the front activity of the app's task: UmbrellaDialogManager shows dialogs only then. */
    public static void appInFront(Context context, Class<?> top) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(context, top);
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    /** Idles the main looper until cond holds, at most 10 s; returns whether it held. */
    public static boolean waitUntil(BooleanSupplier cond) {
        long until = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > until) {
                return false;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }

    /** Runs what the main thread has posted and leaves a request sent by it time to arrive. */
    static void settle() {
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Replaces a service method by one that counts its calls and then answers as before. */
    static int[] countCalls(StubServer server, String service, String method) {
        StubServer.Handler real = server.handler(service, method);
        int[] calls = {0};
        server.on(service, method, (p, s) -> {
            calls[0]++;
            return real.call(p, s);
        });
        return calls;
    }

    /** Replaces a service method by one that notes each request's page and keywords, then answers as before. */
    static List<String> askedPages(StubServer server, String service, String method) {
        StubServer.Handler real = server.handler(service, method);
        List<String> asked = new ArrayList<>();
        server.on(service, method, (p, s) -> {
            asked.add(p.path("pageNo").asText() + p.path("keywords").asText(""));
            return real.call(p, s);
        });
        return asked;
    }

    /** The next activity the app started, or null. */
    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The next activity the app started, which must be an expected one. */
    static Intent next(Class<? extends Activity> expected) {
        Intent i = nextStarted();
        assertEquals(expected.getName(), i.getComponent().getClassName());
        return i;
    }

    /** Forgets the activities started so far. */
    static void dropStarts() {
        while (nextStarted() != null) {
            // drops earlier starts
        }
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** HomeMainActivity started on a tab (its extra tab_index). */
    static HomeMainActivity homeOnTab(int tab) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeMainActivity.class).putExtra("tab_index", tab);
        return start(HomeMainActivity.class, intent);
    }

    /** The clickable view around the first text view under root whose text is label, else that holds label. */
    private static View clickable(View root, String label) {
        View hit = clickable(root, text -> text.equals(label));
        return hit != null ? hit : clickable(root, text -> text.contains(label));
    }

    private static View clickable(View root, Predicate<String> label) {
        if (root instanceof TextView && label.test(((TextView) root).getText().toString())) {
            for (View v = root; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                if (v.hasOnClickListeners()) {
                    return v;
                }
            }
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = clickable(((ViewGroup) root).getChildAt(i), label);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the clickable view around the text label under root; returns what it starts. */
    static Intent tap(View root, String label) {
        View hit = clickable(root, label);
        assertNotNull(label, hit);
        dropStarts();
        hit.performClick();
        return nextStarted();
    }

    /** Opens HomeMainActivity on the tab and taps the entry labelled so once it shows; returns what it starts. */
    static Intent openFromHome(int tab, String label) {
        HomeMainActivity home = Robolectric.buildActivity(HomeMainActivity.class).setup().get();
        ((TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTab(tab);
        View root = home.getWindow().getDecorView();
        assertTrue(label, waitUntil(() -> clickable(root, label) != null));
        Intent started = tap(root, label);
        assertNotNull(label, started);
        return started;
    }

    /** As openFromHome(tab, label), and starts the screen it opens, which must be of type. */
    static <T extends Activity> T openFromHome(int tab, String label, Class<T> type) {
        Intent started = openFromHome(tab, label);
        assertEquals(type.getName(), started.getComponent().getClassName());
        return start(type, started);
    }

    /** The view of the activity's fragment of a type. */
    static View page(FragmentActivity a, Class<? extends Fragment> type) {
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError(type.getSimpleName());
    }

    /** The text of the text view found by following the ids down from root. */
    static String text(View root, int... path) {
        for (int id : path) {
            root = root.findViewById(id);
        }
        return ((TextView) root).getText().toString();
    }

    static int colour(View v, int id) {
        return ((TextView) v.findViewById(id)).getCurrentTextColor();
    }

    static int colourRes(int res) {
        return ContextCompat.getColor(RuntimeEnvironment.getApplication(), res);
    }

    /** Types into an EditTextWithDelBt. */
    static void type(Activity a, int id, String text) {
        ((EditTextWithDelBt) a.findViewById(id)).mEditText.setText(text);
    }

    /** A list's own adapter, under any header and footer views. */
    static ListAdapter rows(ListView list) {
        ListAdapter a = list.getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    static View row(ListView list, int i) {
        return rows(list).getView(i, null, list);
    }

    /** A touch-scroll event with the list's last row shown, as a drag to the end gives it. */
    static void scrollToEnd(RefreshAndLoadListView list) {
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        list.setSelection(list.getCount() - 1);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
    }

    /** The sum of a metric over the data file's daily rows dated from..to that pass keep. */
    static double sum(String metric, LocalDate from, LocalDate to, Predicate<JsonNode> keep) {
        double total = 0;
        for (JsonNode row : server.data().path("days")) {
            LocalDate day = TODAY.plusDays(row.path("day").asInt());
            if (!day.isBefore(from) && !day.isAfter(to) && keep.test(row)) {
                total += row.path(metric).asDouble();
            }
        }
        return total;
    }

    static Predicate<JsonNode> is(String field, String value) {
        return row -> row.path(field).asText().equals(value);
    }

    static String count(double v) {
        return v == 0 ? "--" : String.valueOf((long) v);
    }

    static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    /** The value of a report's figure tile. */
    static TextView tile(View root, int tileId) {
        return root.findViewById(R.id.report_click_view).findViewById(tileId).findViewById(R.id.report_value);
    }

    static void waitText(TextView view, String expected) {
        waitUntil(() -> expected.equals(view.getText().toString()));
        assertEquals(expected, view.getText().toString());
    }

    /** Opens the report's menu bar menu and taps an entry of its popup list. */
    static void choose(View root, int menuIndex, int position) {
        ViewGroup bar = root.findViewById(R.id.report_selection_bar);
        bar.getChildAt(menuIndex).performClick();
        ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.multiple_menu_popup_list);
        list.getAdapter().getView(position, null, list).performClick();
    }

    /** Touches the chart at a fraction of its width, draws a frame, returns the bubble's rows. */
    static ViewGroup touchChart(View root, float fraction) {
        View chart = root.findViewById(R.id.chart_window_chart);
        long now = SystemClock.uptimeMillis();
        chart.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
                chart.getWidth() * fraction, chart.getHeight() / 2f, 0));
        chart.draw(new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888)));
        return root.findViewById(R.id.chart_window_linear);
    }

    /** A pull-to-refresh gesture on the container. */
    static void pull(View container) {
        long t = SystemClock.uptimeMillis();
        int[] ys = {10, 30, 400, 800};
        container.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, ys[0], 0));
        for (int i = 1; i < ys.length; i++) {
            container.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, 50, ys[i], 0));
        }
        container.dispatchTouchEvent(MotionEvent.obtain(t, t + 9, MotionEvent.ACTION_UP, 50, ys[3], 0));
    }
}
