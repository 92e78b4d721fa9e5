/*
 * Drives the push flow under Robolectric, against the stub server that TestSupport starts. Each
 * test takes the PushAPI from the module provider. startPush resets the push manager and runs its
 * init the way a new process would. Messages reach the app as broadcasts with the receiver's
 * message action, and the main looper is idled so the receiver runs before the assertions.
 * Notifications are read back from the shadow NotificationManager and tapped through their content
 * intent, which must start HomeMainActivity. The tests cover binding with and without a signed-in
 * user, payloads that must be dropped, and how the payload's "t" value picks the tab that opens (0
 * opens tab 0, while 2 and 3 both open tab 2).
 */
package com.baidu.union;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TabHost;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.baidu.commonlib.push.UnionPushManager;
import com.baidu.commonlib.util.SharedPreferenceUtils;
import com.baidu.union.activity.HomeMainActivity;
import com.baidu.wolf.sdk.core.ModuleProvider;
import com.baidu.wolf.sdk.core.PushModule;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.List;

/** Push: binding at start, a pushed message becomes a notification, tapping it opens the right tab. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private Application app;
    /**
     * The push API of the module provider; the tests both drive binding through it and read the
     * bound channel, ucid and session id back from it.
     */
    private PushModule.PushAPI api;

    @Before
    public void setUp() throws IOException {
        app = RuntimeEnvironment.getApplication();
        TestSupport.startServer();
        // The API is fetched after the server starts, so any setup the module does during the call
        // already has the stub server to talk to.
        api = (PushModule.PushAPI) ModuleProvider.getInstance(app).getPushModule().getPushAPI(app);
        // Runs whatever setup posted to the main looper, so each test starts with no pending work.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What UmbrellaApplication.onCreate does in a new process (the push manager is per process). */
    private void startPush() {
        // Clears the earlier device binding, so the channel id stays null until the new bind
        // arrives; the assertNull in the first test depends on this.
        api.unregisterDeviceId(1);
        // The push manager is a singleton that outlives each test in one JVM. Setting this private
        // field back to -1 lets init behave as it would on a first start.
        ReflectionHelpers.setField(UnionPushManager.getInstance(), "prePushType", -1);
        UnionPushManager.getInstance().init(app);
    }

    @Test
    public void bindingAtStartRegistersDeviceAndSignedInUser() throws IOException {
        TestSupport.signIn(app);
        startPush();
        // Binding finishes through the main looper, so straight after init no channel exists yet.
        assertNull("the bind arrives from the push service later", api.getDeviceChannelId());
        shadowOf(Looper.getMainLooper()).idle();
        // The channel id is read directly from the "pushservice" preferences, so the API value can
        // be checked against what was actually stored.
        String channel = app.getSharedPreferences("pushservice", Context.MODE_PRIVATE).getString("channel_id", null);
        assertNotNull(channel);
        assertEquals(channel, api.getDeviceChannelId());
        JsonNode account = TestSupport.account();
        // ucid and sessionId come from the same account JSON that signIn used, so the user part of
        // the bind matches the signed-in account.
        assertEquals(account.path("ucid").asLong(), api.getUserUcid());
        assertEquals(account.path("sessionId").asText(), api.getUserSessionId());
    }

    @Test
    public void bindingAfterLogoutRegistersDeviceOnly() throws IOException {
        TestSupport.signIn(app);
        // The user is still signed in, but with "islogout" set to "true" the bind registers only
        // the device, so the ucid reads as 0 below.
        SharedPreferenceUtils.saveSharedPreferencesValue(app, "islogout", "true");
        startPush();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(api.getDeviceChannelId());
        assertEquals(0, api.getUserUcid());
    }

    private void push(String message) {
        // setPackage limits the broadcast to this app's receivers. Robolectric delivers it on the
        // main looper, which is why the idle follows.
        app.sendBroadcast(new Intent(PushMessageReceiver.ACTION_MESSAGE).setPackage(app.getPackageName())
                .putExtra("message", message));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String message(String title, String body, int t) {
        // Builds a payload that has a title and body alert and badge 1 under "aps", plus an "o"
        // object with cs, n and t. Title and body are joined in without escaping, so they must not
        // contain quotes.
        return "{\"aps\":{\"alert\":{\"title\":\"" + title + "\",\"body\":\"" + body + "\"},\"badge\":1},"
                + "\"o\":{\"cs\":123,\"n\":1,\"t\":" + t + "}}";
    }

    private List<Notification> shown() {
        return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    @Test
    public void messagesThatDoNotParseShowNoNotification() {
        // Six payloads, each missing something the receiver needs: the "o" object, the "aps"
        // object, valid JSON at all, an alert object (a plain string is sent), an "o" that is an
        // object, and an alert inside "aps".
        push("{\"aps\":{\"alert\":{\"title\":\"无扩展\",\"body\":\"b\"}}}");
        push("{\"o\":{\"t\":1}}");
        push("不是JSON");
        push("{\"aps\":{\"alert\":\"文本\"},\"o\":{\"t\":1}}");
        push("{\"aps\":{\"alert\":{\"title\":\"o不是对象\"}},\"o\":1}");
        push("{\"aps\":{\"badge\":1},\"o\":{\"t\":1}}");
        // None of the six payloads may produce a notification.
        assertEquals(0, shown().size());
    }

    private Intent tap(Notification n) {
        try {
            // send can throw when the PendingIntent is cancelled; the exception is rethrown as an
            // AssertionError so the test fails with its cause.
            n.contentIntent.send();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity takes the intent off the shadow's queue, so each tap must be read
        // before the next one.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(HomeMainActivity.class.getName(), started.getComponent().getClassName());
        return started;
    }

    @Test
    public void pushedMessageBecomesNotificationThatOpensTheTabOfItsKind() throws IOException {
        TestSupport.signIn(app);
        push(message("新通知", "系统通知", 2));
        // Notifications pile up within a test, so later in this test indexes 1 and 2 are the
        // second and third pushes.
        assertEquals(1, shown().size());
        Notification n = shown().get(0);
        assertEquals("新通知", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("系统通知", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The first tap's intent creates the activity, so the tab is chosen at creation. Here t =
        // 2 gives tab 2.
        ActivityController<HomeMainActivity> home = Robolectric.buildActivity(HomeMainActivity.class,
                tap(n)).setup();
        TabHost tabs = home.get().findViewById(android.R.id.tabhost);
        assertEquals(2, tabs.getCurrentTab());

        push(message("日报", "昨日收入", 0));
        // Later taps reach the activity that is already running through newIntent. The tabs
        // reference stays valid, and t = 0 switches to tab 0 while t = 3 goes to tab 2.
        home.newIntent(tap(shown().get(1)));
        assertEquals(0, tabs.getCurrentTab());
        push(message("预警", "收入波动", 3));
        home.newIntent(tap(shown().get(2)));
        assertEquals(2, tabs.getCurrentTab());
    }
}
