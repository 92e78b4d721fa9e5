/*
 * Drives LoginActivity and WelcomeActivity under Robolectric against the stub server. It checks
 * the form's local checks, how onReceivedData reacts to each retcode, sign-in by itself at launch,
 * and the dialog that retcode 134 opens. setUp leaves every test with the agreement flag stored
 * and no session id in the DataManager singleton. Started activities are read through
 * TestSupport.nextStarted, which takes them one at a time in start order, so the assertions follow
 * the order of the starts.
 */
package com.baidu.union;

import static com.baidu.union.TestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.commonlib.DataManager;
import com.baidu.commonlib.common.activity.UmbrellaDialogActivity;
import com.baidu.commonlib.common.bean.DoLoginResponse;
import com.baidu.commonlib.util.ConfigEnvironAttributes;
import com.baidu.commonlib.util.ConstantFunctions;
import com.baidu.commonlib.util.SharedPreferenceUtils;
import com.baidu.union.activity.HomeMainActivity;
import com.baidu.union.activity.LoginActivity;
import com.baidu.union.activity.VerificationFirstView;
import com.baidu.union.activity.WelcomeActivity;
import com.baidu.union.activity.forgetpassword.ForgetPassFirstView;
import com.baidu.unionads.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Sign-in: the form's checks, the stand-in's refusal, reply handling, auto sign-in, the app-wide dialog. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    /**
     * The Robolectric application, used for every preference read and write in these tests.
     */
    private Context app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Each call reads the data file again and puts back the services' own handlers, so a
        // handler replaced in an earlier test does not carry over.
        TestSupport.startServer();
        // A stored "1" is the flag that StartPathTest's second launch needs to go straight to the
        // login activity instead of the agreement screen.
        SharedPreferenceUtils.saveSharedPreferencesValue(app, "union_agree_key", "1");
        // DataManager is a process-wide singleton, so the session id is cleared here; otherwise
        // the null check after the refused sign-in could pass or fail on a value left by another
        // test.
        DataManager.getInstance().sessionID = null;
    }

    /**
     * Sets both fields and clicks; callers then read the outcome from the toast and dialog
     * shadows, not from a return value.
     */
    private void signInWith(LoginActivity login, String user, String password) {
        ((EditText) login.findViewById(R.id.user_edit)).setText(user);
        ((EditText) login.findViewById(R.id.pwd_edit)).setText(password);
        login.findViewById(R.id.login_button).performClick();
    }

    @Test
    public void signInChecksTheFormThenTakesTheRefusal() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Expects the empty user name to be caught first; the latest toast names that field.
        signInWith(login, "", "x");
        assertEquals(login.getString(R.string.input_username), ShadowToast.getTextOfLatestToast());
        signInWith(login, "demo_media", "");
        assertEquals(login.getString(R.string.password_is_null), ShadowToast.getTextOfLatestToast());
        // Neither rejected attempt may send a request, because a request would show the waiting
        // dialog.
        assertNull("no request, no waiting dialog", ShadowDialog.getLatestDialog());

        // Valid input sends a real request, so the dialog shows at once while the reply arrives
        // later on another thread.
        signInWith(login, "demo_media", "demo1234");
        Dialog waiting = ShadowDialog.getLatestDialog();
        assertTrue("waiting dialog", waiting != null && waiting.isShowing());
        // The stand-in answers with the framing's error head, which the app cannot read as a reply.
        assertTrue(TestSupport.waitUntil(() -> "登录失败".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(waiting.isShowing());
        assertFalse(login.isFinishing());
        assertNull(nextStarted());
        assertNull(DataManager.getInstance().sessionID);
    }

    @Test
    public void replyHandlingByRetcode() throws Exception {
        SharedPreferenceUtils.saveSharedPreferencesValue(app, "account_key", "demo_media");
        SharedPreferenceUtils.saveSharedPreferencesValue(app, "password_key", "demo1234");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // One response object is reused, and only the fields set below change, so the ucid and st
        // set for 195 are still present for the retcode 0 call.
        DoLoginResponse res = new DoLoginResponse();

        res.setRetcode(3);
        login.onReceivedData(res);
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        // 601 starts nothing here because no task was set with appInFront, unlike the retcode 134
        // test.
        res.setRetcode(601);
        login.onReceivedData(res);
        assertNull("no dialog while the app is in the background", nextStarted());

        res.setRetcode(195);
        res.setUcid(30000001L);
        res.setSt("st-30000001-demo");
        login.onReceivedData(res);
        assertEquals(VerificationFirstView.class.getName(), nextStarted().getComponent().getClassName());

        // Retcode 0 is expected to finish the login page, open HomeMainActivity and store the ucid
        // and st carried over from the 195 step.
        res.setRetcode(0);
        login.onReceivedData(res);
        assertEquals(HomeMainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(login.isFinishing());
        assertEquals("st-30000001-demo", DataManager.getInstance().sessionID);
        assertEquals(30000001L, DataManager.getInstance().getUCID());
        assertEquals("demo_media", SharedPreferenceUtils.getSharedPreferencesValue(app, "account_key"));
        // "false" here is the same value autoSignInAtLaunchRefusedOpensLoginPage stores to make
        // the splash sign in by itself.
        assertEquals("false", SharedPreferenceUtils.getSharedPreferencesValue(app, "islogout"));
        assertEquals(ConfigEnvironAttributes.getAppVersionName(app), ConstantFunctions.getVersion(app));
    }

    /** Retcode 134 opens the app-wide dialog over the login page; its button leads to the password reset. */
    @Test
    public void appWideDialogLeadsToPasswordReset() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Sets the running task list so the dialog manager sees the app in front; without it no
        // dialog activity starts, as retcode 601 showed.
        TestSupport.appInFront(app, LoginActivity.class);
        DoLoginResponse res = new DoLoginResponse();
        res.setRetcode(134);
        login.onReceivedData(res);

        Intent intent = nextStarted();
        assertEquals(UmbrellaDialogActivity.class.getName(), intent.getComponent().getClassName());
        // The dialog is built from the very intent the app sent, so its extras decide the title,
        // text and buttons checked below.
        UmbrellaDialogActivity dialog = Robolectric.buildActivity(UmbrellaDialogActivity.class, intent).setup().get();
        assertEquals(login.getString(R.string.suggestion), ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        assertEquals("为了您的账户安全，请修改密码后登录",
                ((TextView) dialog.findViewById(R.id.dialog_content)).getText().toString().trim());
        Button yes = dialog.findViewById(R.id.dialog_left_btn);
        assertEquals(login.getString(R.string.yes), yes.getText().toString());
        assertFalse(dialog.findViewById(R.id.dialog_mid_btn).isShown());

        yes.performClick();
        // The button's effect is polled rather than checked at once, so the test holds whether the
        // finish runs directly or is posted to the looper.
        assertTrue(TestSupport.waitUntil(dialog::isFinishing));
        Intent next = nextStarted();
        assertNotNull("the button's listener runs", next);
        assertEquals(ForgetPassFirstView.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void autoSignInAtLaunchRefusedOpensLoginPage() {
        // A stored "false" logout flag, a saved account and password, and a saved version equal to
        // the current one are the conditions this test sets for the splash to sign in by itself.
        SharedPreferenceUtils.saveSharedPreferencesValue(app, "islogout", "false");
        SharedPreferenceUtils.saveSharedPreferencesValue(app, "account_key", "demo_media");
        SharedPreferenceUtils.saveSharedPreferencesValue(app, "password_key", "demo1234");
        ConstantFunctions.saveVersion(app, ConfigEnvironAttributes.getAppVersionName(app));

        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // The looper's clock stands still, so the splash delay never passes: only the reply moves on.
        assertTrue(TestSupport.waitUntil(welcome::isFinishing));
        // The stub refuses the sign-in, so the failure toast shows and the splash finishes into
        // LoginActivity.
        assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
