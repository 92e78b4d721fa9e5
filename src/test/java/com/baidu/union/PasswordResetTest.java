/*
 * Walks the forgot-password flow under Robolectric: captcha page, phone page, SMS code page and
 * new password page, plus the branch for an account that goes to the unbind screen. Captchas and
 * SMS codes reach standard output, so setUp copies System.out into log and logged() pulls the
 * values back by marker, which lets the test type the right code. Each step clicks button1, waits
 * for a started activity and builds the next page from the intent that next(Class) returns, so
 * steps run in order. replied() takes a dismissed latest dialog as the sign that the last request
 * has finished.
 */
package com.baidu.union;

import static com.baidu.union.TestSupport.next;
import static com.baidu.union.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.commonlib.util.SharedPreferenceUtils;
import com.baidu.stub.StubServer;
import com.baidu.union.activity.LoginActivity;
import com.baidu.union.activity.forgetpassword.ForgetPassFirstView;
import com.baidu.union.activity.forgetpassword.ForgetPassFourthView;
import com.baidu.union.activity.forgetpassword.ForgetPassSecondView;
import com.baidu.union.activity.forgetpassword.ForgetPassThirdView;
import com.baidu.union.activity.forgetpassword.UnBindPhoneView;
import com.baidu.unionads.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The four-step password reset from the login screen, against the stand-in's reset API. */
@RunWith(RobolectricTestRunner.class)
public class PasswordResetTest {
    /**
     * Account used throughout; the flow must carry it to the phone page intent and back to the
     * login screen.
     */
    private static final String USER = "demo_media";
    private StubServer server;
    private PrintStream out;
    /**
     * Holds every byte written to System.out during a test; logged() rescans all of it, so counts
     * only grow within a test.
     */
    private final ByteArrayOutputStream log = new ByteArrayOutputStream();

    @Before
    public void setUp() throws IOException {
        server = TestSupport.startServer();
        out = System.out;
        // Each byte goes both to the real console and to log, with autoflush on.
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public synchronized void write(int b) {
                out.write(b);
                log.write(b);
            }
        }, true));
    }

    @After
    public void tearDown() {
        // Restores the original stream so later tests stop writing into this log.
        System.setOut(out);
    }

    /** The values the stand-in wrote to its log after marker, oldest first. */
    private List<String> logged(String marker) {
        List<String> values = new ArrayList<>();
        // Marker, then any characters except a colon, then ": " and the value up to whitespace;
        // for example "SMS code sent: 123456" with marker "SMS code" yields 123456.
        Matcher m = Pattern.compile(Pattern.quote(marker) + "[^:]*: (\\S+)").matcher(log.toString());
        while (m.find()) {
            values.add(m.group(1));
        }
        return values;
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static boolean replied() {
        // False before any dialog exists, and after ShadowDialog.reset() until a new request shows
        // and dismisses its dialog.
        return ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing();
    }

    /** 忘记密码 on the login screen, up to the first captcha. */
    private ForgetPassFirstView firstStep() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.forget_password).performClick();
        ForgetPassFirstView first = Robolectric.buildActivity(ForgetPassFirstView.class,
                next(ForgetPassFirstView.class)).setup().get();
        // Waits for the first captcha entry and its dialog closing, so callers can read
        // logged("captcha").get(0).
        assertTrue(TestSupport.waitUntil(() -> logged("captcha").size() == 1 && replied()));
        return first;
    }

    /** Step 1 with the right captcha for user; returns what it opens. */
    private Intent passCaptcha(String user) {
        ForgetPassFirstView first = firstStep();
        type(first, R.id.userName, user);
        // Index 0 is the only captcha so far, the one fetched when the page opened.
        type(first, R.id.security_code, logged("captcha").get(0));
        first.findViewById(R.id.button1).performClick();
        assertTrue(TestSupport.waitUntil(() -> shadowOf(app()).peekNextStartedActivity() != null));
        return shadowOf(app()).peekNextStartedActivity();
    }

    /**
     * Runs steps 1 and 2 for USER with a fixed phone and returns the SMS code page; the phone
     * extra is checked on the way.
     */
    private ForgetPassThirdView thirdStep() {
        passCaptcha(USER);
        ForgetPassSecondView second = Robolectric.buildActivity(ForgetPassSecondView.class,
                next(ForgetPassSecondView.class)).setup().get();
        type(second, R.id.userPhone, "13800138000");
        second.findViewById(R.id.button1).performClick();
        assertTrue(TestSupport.waitUntil(() -> shadowOf(app()).peekNextStartedActivity() != null));
        Intent i = next(ForgetPassThirdView.class);
        assertEquals("13800138000", i.getStringExtra("phone_key"));
        return Robolectric.buildActivity(ForgetPassThirdView.class, i).setup().get();
    }

    @Test
    public void captchaStep() {
        ForgetPassFirstView first = firstStep();
        BitmapDrawable shown = (BitmapDrawable) ((ImageView) first.findViewById(R.id.security_img)).getDrawable();
        // The captcha bitmap shown must be 120 pixels wide.
        assertEquals(120, shown.getBitmap().getWidth());

        type(first, R.id.userName, USER);
        // Appending a digit makes the captcha wrong, so the page must fetch a second one;
        // refresh_img then fetches a third, and no activity starts.
        type(first, R.id.security_code, logged("captcha").get(0) + "9");
        first.findViewById(R.id.button1).performClick();
        assertTrue("a wrong captcha fetches a new one",
                TestSupport.waitUntil(() -> logged("captcha").size() == 2 && replied()));
        first.findViewById(R.id.refresh_img).performClick();
        assertTrue(TestSupport.waitUntil(() -> logged("captcha").size() == 3 && replied()));
        // getNextStartedActivity removes what it returns; null here means neither the wrong
        // captcha nor the refresh moved on.
        assertNull(shadowOf(app()).getNextStartedActivity());

        type(first, R.id.security_code, logged("captcha").get(2));
        first.findViewById(R.id.button1).performClick();
        assertTrue(TestSupport.waitUntil(() -> shadowOf(app()).peekNextStartedActivity() != null));
        Intent i = next(ForgetPassSecondView.class);
        assertEquals(USER, i.getStringExtra("username_key"));
        // Step 2 receives the user name and a non-empty session id from step 1.
        assertTrue(i.getStringExtra("session_id_key").length() > 0);
    }

    @Test
    public void phoneSmsCodeAndNewPassword() {
        ForgetPassThirdView third = thirdStep();
        // The masked phone keeps the first 3 and last 4 digits: 13800138000 shows as 138****8000.
        assertEquals(third.getString(R.string.forget_password_sms_code_title_txt) + "138****8000",
                ((TextView) third.findViewById(R.id.phone_txt)).getText().toString());
        Button resend = third.findViewById(R.id.resend);
        assertTrue(resend.getText().toString().startsWith(third.getString(R.string.resend) + "("));
        assertFalse(resend.isEnabled());
        // Advancing the main looper 61 seconds runs the countdown out, so resend shows its plain
        // label and is enabled again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(third.getString(R.string.resend), resend.getText().toString());
        assertTrue(resend.isEnabled());

        String code = logged("SMS code").get(0);
        // Picks a six-digit code that surely differs from the logged one.
        type(third, R.id.userSMS, code.equals("000000") ? "111111" : "000000");
        third.findViewById(R.id.button1).performClick();
        assertTrue(TestSupport.waitUntil(PasswordResetTest::replied));
        assertNull("a wrong code keeps the page", shadowOf(app()).getNextStartedActivity());

        type(third, R.id.userSMS, code);
        third.findViewById(R.id.button1).performClick();
        // peek leaves the started intent in place, so next() below can still take it.
        assertTrue(TestSupport.waitUntil(() -> shadowOf(app()).peekNextStartedActivity() != null));
        ForgetPassFourthView fourth = Robolectric.buildActivity(ForgetPassFourthView.class,
                next(ForgetPassFourthView.class)).setup().get();

        type(fourth, R.id.new_password, "newpass1");
        type(fourth, R.id.new_password_2, "newpass2");
        fourth.findViewById(R.id.button1).performClick();
        // Mismatched passwords are rejected with a toast straight after the click, without waiting
        // for a reply.
        assertEquals(fourth.getString(R.string.forget_password_pass_unsame_toast), ShadowToast.getTextOfLatestToast());

        type(fourth, R.id.new_password_2, "newpass1");
        fourth.findViewById(R.id.button1).performClick();
        assertTrue(TestSupport.waitUntil(() -> shadowOf(app()).peekNextStartedActivity() != null));
        assertEquals(fourth.getString(R.string.forget_password_change_psw_succeed), ShadowToast.getTextOfLatestToast());
        // A saved password is stored before the login page opens, and the page must still leave
        // pwd_edit empty while filling user_edit with USER.
        SharedPreferenceUtils.saveSharedPreferencesValue(fourth, "password_key", "demo1234");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next(LoginActivity.class)).setup().get();
        assertEquals(USER, ((TextView) login.findViewById(R.id.user_edit)).getText().toString());
        assertEquals("", ((TextView) login.findViewById(R.id.pwd_edit)).getText().toString());
        assertTrue(fourth.isFinishing());
        // The server's account data must now hold the new password.
        assertEquals("newpass1", server.data().path("account").path("password").asText());
    }

    @Test
    public void threeWrongSmsCodesReturnToLogin() {
        ForgetPassThirdView third = thirdStep();
        String wrong = logged("SMS code").get(0).equals("000000") ? "111111" : "000000";
        for (int i = 0; i < 3; i++) {
            // Reset so that replied() is false until this round's request shows and dismisses its
            // own dialog.
            ShadowDialog.reset();
            type(third, R.id.userSMS, wrong);
            third.findViewById(R.id.button1).performClick();
            assertTrue(TestSupport.waitUntil(PasswordResetTest::replied));
        }
        // After the third wrong code the page finishes and opens login carrying USER.
        assertEquals(USER, next(LoginActivity.class).getStringExtra("username_key"));
        assertTrue(third.isFinishing());
    }

    @Test
    public void accountWithoutPhoneGetsUnbindScreen() {
        // For this account, step 1 opens UnBindPhoneView instead of the phone page.
        passCaptcha("demo_nophone");
        UnBindPhoneView unbind = Robolectric.buildActivity(UnBindPhoneView.class, next(UnBindPhoneView.class))
                .setup().get();
        unbind.findViewById(R.id.tel_txt).performClick();
        // Tapping the number first asks for CALL_PHONE; granting it and feeding the result back
        // starts an ACTION_CALL intent.
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(unbind).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app()).grantPermissions(Manifest.permission.CALL_PHONE);
        unbind.onRequestPermissionsResult(shadowOf(unbind).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4000000000", call.getDataString());

        // Confirm must open login and finish the page.
        unbind.findViewById(R.id.confirm_btn).performClick();
        next(LoginActivity.class);
        assertTrue(unbind.isFinishing());
    }
}
