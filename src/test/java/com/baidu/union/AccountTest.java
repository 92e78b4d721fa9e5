/*
 * Robolectric tests that drive real activities against a StubServer started in setUp, with the
 * user signed in and the home activity marked as in front. Each test opens a screen, clicks views
 * and checks the started intent, the shown texts or the latest toast. The click helper calls
 * dropStarts, clicks, idles the main looper and requires that an activity was started. Tests that
 * need a failing service replace its handler with server.on before building the screen.
 */
package com.baidu.union;

import static com.baidu.union.TestSupport.dropStarts;
import static com.baidu.union.TestSupport.text;
import static com.baidu.union.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.baidu.commonlib.common.activity.UmbrellaDialogActivity;
import com.baidu.commonlib.common.dialog.UmbrellaDialogManager;
import com.baidu.commonlib.util.SharedPreferenceUtils;
import com.baidu.stub.StubServer;
import com.baidu.union.activity.ContactUsActivity;
import com.baidu.union.activity.ExitLoginAcitivity;
import com.baidu.union.activity.HomeMainActivity;
import com.baidu.union.activity.LoginActivity;
import com.baidu.union.activity.PrivacyActivity;
import com.baidu.union.activity.WarningConfigActivity;
import com.baidu.unionads.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

/** The my-account tab, signing out, the delete-account notice and contact us. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Each test gets its own server, so handlers replaced with server.on apply only to that test.
     */
    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws IOException {
        app = RuntimeEnvironment.getApplication();
        server = TestSupport.startServer();
        TestSupport.signIn(app);
        // the app-wide dialog opens only while the app is in front
        TestSupport.appInFront(app, HomeMainActivity.class);
    }

    /**
     * Set by accountTab so the update-row part of the first test can read back the activity's
     * permission request and answer it.
     */
    private HomeMainActivity home;

    private View accountTab() {
        // Tab index 3 holds the account fragment, which is looked up by its tag to reach its view.
        home = TestSupport.homeOnTab(3);
        return home.getSupportFragmentManager().findFragmentByTag(HomeMainActivity.UNION_PERSON_TAG_FRAGMENT).getView();
    }

    private Intent click(View v) {
        dropStarts();
        v.performClick();
        // Idling the main looper runs the posted click handling and startActivity before the next
        // started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        // A click that starts nothing fails here, rather than with a null pointer on getComponent
        // later.
        assertNotNull(started);
        return started;
    }

    @Test
    public void accountTabShowsUserInfoAndRowsOpenTheirScreens() {
        View tab = accountTab();
        assertEquals("demo_media", text(tab, R.id.my_account_name));
        // The name is already shown from sign-in, but the credit arrives asynchronously from the
        // stub's user info, so it is polled rather than read once.
        assertTrue(waitUntil(() -> text(tab, R.id.account_credit_value).equals("128650")));
        ImageView level = tab.findViewById(R.id.account_level);
        // certifyClass 2 in the stub data is expected to show the level_v3 image.
        assertEquals("certifyClass 2", R.mipmap.level_v3, shadowOf(level.getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, tab.findViewById(R.id.progress).getVisibility());

        assertEquals(ExitLoginAcitivity.class.getName(), click(tab.findViewById(R.id.my_account_sign_out)).getComponent().getClassName());
        assertEquals(WarningConfigActivity.class.getName(),
                click(tab.findViewById(R.id.layout_account_alarm_settings)).getComponent().getClassName());
        assertEquals(ContactUsActivity.class.getName(), click(tab.findViewById(R.id.check_contact)).getComponent().getClassName());
        assertEquals(PrivacyActivity.class.getName(), click(tab.findViewById(R.id.check_privacy)).getComponent().getClassName());

        // the update row asks for storage access first; a refusal only toasts
        tab.findViewById(R.id.check_update).performClick();
        // Tapping the update row without a grant makes the activity request two permissions.
        // Denying both drives the refusal path.
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        assertEquals(2, asked.requestedPermissions.length);
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("权限拒绝，请到设置里面添加权限", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedUserInfoOnlyEndsTheRefresh() {
        // Throwing StubServer.Failure makes getUserInfo fail with code -1 and this message.
        server.on("AccountService", "getUserInfo", (p, s) -> {
            throw new StubServer.Failure(-1, "用户信息服务异常");
        });
        View tab = accountTab();
        // Even on failure the spinner must stop. The credit keeps its "--" placeholder, and the
        // name shown from sign-in is untouched.
        assertTrue(waitUntil(() -> tab.findViewById(R.id.progress).getVisibility() == View.GONE));
        assertEquals("--", text(tab, R.id.account_credit_value));
        assertEquals("demo_media", text(tab, R.id.my_account_name));
    }

    @Test
    public void signOutStoresIsLogoutAndOpensTheFilledLogin() {
        // A HomeMainActivity is built first so the test can check that confirming sign-out
        // finishes it as well as the exit screen.
        HomeMainActivity home = Robolectric.buildActivity(HomeMainActivity.class).setup().get();
        ExitLoginAcitivity exit = Robolectric.buildActivity(ExitLoginAcitivity.class).setup().get();

        // The delete row opens no account action of its own, only an UmbrellaDialogActivity notice
        // carrying the delete_content text.
        Intent notice = click(exit.findViewById(R.id.my_account_delete));
        assertEquals(UmbrellaDialogActivity.class.getName(), notice.getComponent().getClassName());
        assertEquals(app.getString(R.string.delete_content), notice.getStringExtra(UmbrellaDialogManager.KEY_DIALOG_CONTENT));

        Intent dialog = click(exit.findViewById(R.id.my_account_sign_out_new));
        assertEquals(app.getString(R.string.exit_content), dialog.getStringExtra(UmbrellaDialogManager.KEY_DIALOG_CONTENT));
        // The dialog intent is replayed into a real UmbrellaDialogActivity so its middle button,
        // the confirm, can be clicked.
        UmbrellaDialogActivity confirm = Robolectric.buildActivity(UmbrellaDialogActivity.class, dialog).setup().get();
        Intent login = click(confirm.findViewById(R.id.dialog_mid_btn));
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // isLogout travels as the string "true", not as a boolean extra.
        assertEquals("true", login.getStringExtra("isLogout"));
        assertEquals("the next launch does not sign in by itself", "true",
                SharedPreferenceUtils.getSharedPreferencesValue(app, "islogout"));
        assertTrue(home.isFinishing());
        assertTrue(exit.isFinishing());

        // A login screen built from that intent shows the signed-in user's name and password
        // already filled in.
        LoginActivity form = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        assertEquals("demo_media", ((EditText) form.findViewById(R.id.user_edit)).getText().toString());
        assertEquals("demo1234", ((EditText) form.findViewById(R.id.pwd_edit)).getText().toString());
    }

    @Test
    public void contactUsClearsTheTextAndToastsSent() {
        ContactUsActivity a = Robolectric.buildActivity(ContactUsActivity.class).setup().get();
        EditText input = a.findViewById(R.id.contact_us_editext);
        input.setText("报表数据有疑问");
        a.findViewById(R.id.contact_us_button).performClick();
        // The input is emptied and 已发送 is toasted.
        assertEquals("", input.getText().toString());
        assertEquals("已发送", ShadowToast.getTextOfLatestToast());
    }
}
