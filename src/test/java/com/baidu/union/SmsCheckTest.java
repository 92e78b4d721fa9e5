/*
 * Tests the SMS check that follows a sign-in reply with retcode 195. VerificationFirstView takes a
 * phone number and asks for a code, VerificationSecondView takes the code, and two presenters turn
 * reply JSON into toasts and screen starts. firstScreen reaches the first screen through a real
 * sign-in click against the stub server, then feeds a hand-made 195 reply. The presenter tests
 * call onSuccess directly with JSON strings, so each retcode branch runs without the network. The
 * countdown test moves the main looper's clock with idleFor and carries the seconds left from the
 * second screen back to the first through onActivityResult.
 */
package com.baidu.union;

import static com.baidu.union.TestSupport.next;
import static com.baidu.union.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.commonlib.common.bean.DoLoginResponse;
import com.baidu.union.activity.HomeMainActivity;
import com.baidu.union.activity.LoginActivity;
import com.baidu.union.activity.VerificationFirstView;
import com.baidu.union.activity.VerificationSecondView;
import com.baidu.union.presenter.SendSmsPresenter;
import com.baidu.union.presenter.SmsVerificationPresenter;
import com.baidu.unionads.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;

/** The SMS check after a sign-in reply that asks for it (retcode 195). */
@RunWith(RobolectricTestRunner.class)
public class SmsCheckTest {

    @Before
    public void setUp() throws IOException {
        // Called before every test so each one starts from the data file's contents and the
        // services' own handlers.
        TestSupport.startServer();
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Signs in on the login screen; the sign-in reply asks for the SMS check. */
    private static VerificationFirstView firstScreen() throws IOException {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.user_edit)).setText(TestSupport.account().path("userName").asText());
        ((EditText) login.findViewById(R.id.pwd_edit)).setText(TestSupport.account().path("password").asText());
        login.findViewById(R.id.login_button).performClick();
        // Waiting for the waiting dialog to close lets the stub's refusal finish first, so it
        // cannot land after the hand-made 195 reply below; the dialog is non-null because the
        // click shows it.
        assertTrue(TestSupport.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing()));
        DoLoginResponse reply = new DoLoginResponse();
        reply.setRetcode(195);
        // The ucid and session id come from the data file's account, so the screens carry ids the
        // stub server knows.
        reply.setUcid(TestSupport.account().path("ucid").asLong());
        reply.setSt(TestSupport.account().path("sessionId").asText());
        login.onReceivedData(reply);
        // next asserts that the started intent targets VerificationFirstView; building the screen
        // from that intent passes its extras on.
        return Robolectric.buildActivity(VerificationFirstView.class, next(VerificationFirstView.class)).setup().get();
    }

    private static VerificationSecondView secondScreen() {
        // cellNum is the number the second screen masks in its description; the first screen
        // passes it under the same key on retcode 0.
        Intent i = new Intent(app(), VerificationSecondView.class).putExtra("cellNum", "13800138000");
        return Robolectric.buildActivity(VerificationSecondView.class, i).setup().get();
    }

    @Test
    public void phoneCheckAndSendThroughSignInChannel() throws IOException {
        VerificationFirstView first = firstScreen();
        // Clears the sign-in's dialog so the null check below sees only dialogs opened by this
        // screen.
        ShadowDialog.reset();
        // Ten digits, one short of eleven, so the local check rejects it and no request and no
        // dialog follow.
        type(first, R.id.cellEt, "1380013800");
        first.findViewById(R.id.bottom_confirm).performClick();
        assertEquals(first.getString(R.string.put_in_legal_cell_num_error), toast());
        assertNull(ShadowDialog.getLatestDialog());

        type(first, R.id.cellEt, "13800138000");
        first.findViewById(R.id.bottom_confirm).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The stand-in refuses the sign-in channel, so the request ends on the failure path.
        assertTrue(TestSupport.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing()));
        // The failure path starts no screen.
        assertNull(shadowOf(app()).getNextStartedActivity());

        // Back on the first screen is expected to start LoginActivity and finish this screen.
        first.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        next(LoginActivity.class);
        assertTrue(first.isFinishing());
    }

    @Test
    public void sendReplyCodes() throws IOException {
        VerificationFirstView first = firstScreen();
        type(first, R.id.cellEt, "13800138000");
        // Built by hand so onSuccess can be fed JSON strings; each call below runs one retcode
        // branch.
        SendSmsPresenter presenter = new SendSmsPresenter(first, first, first);
        presenter.onSuccess(67, "{\"retcode\":197,\"retmsg\":\"\"}");
        assertEquals(first.getString(R.string.verification_cell_num_error), toast());
        // For 502 the toast is the reply's own retmsg, while 197 with an empty retmsg shows a
        // fixed string resource.
        presenter.onSuccess(67, "{\"retcode\":502,\"retmsg\":\"发送过于频繁\"}");
        assertEquals("发送过于频繁", toast());
        presenter.onSuccess(67, "{\"retcode\":190,\"retmsg\":\"\"}");
        assertEquals(first.getString(R.string.login_out_of_time), toast());
        // Retcode 190 also starts LoginActivity; taking that start here means the next read sees
        // only the start from retcode 0.
        next(LoginActivity.class);
        presenter.onSuccess(67, "{\"retcode\":0,\"retmsg\":\"\"}");
        assertEquals("13800138000", next(VerificationSecondView.class).getStringExtra("cellNum"));
    }

    @Test
    public void codeCheckCountdownAndBackResumesIt() throws IOException {
        VerificationSecondView second = secondScreen();
        // The middle four digits of 13800138000 are masked: 138, then ****, then 8000.
        assertEquals("请输入手机138****8000收到的短信验证码",
                ((TextView) second.findViewById(R.id.description)).getText().toString());
        Button resend = second.findViewById(R.id.resend);
        assertEquals("重新发送(60秒)", resend.getText().toString());
        // idleFor moves the looper's clock ahead 10 s and runs the per-second updates due in that
        // time, so 60 becomes 50 with no real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("重新发送(50秒)", resend.getText().toString());

        // Five digits fail the local check; six are sent, and the stub's answer leads to no new
        // screen.
        type(second, R.id.identify_code, "12345");
        second.findViewById(R.id.bottom_confirm).performClick();
        assertEquals(second.getString(R.string.verification_code_error), toast());
        type(second, R.id.identify_code, "123456");
        second.findViewById(R.id.bottom_confirm).performClick();
        assertTrue(TestSupport.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing()));
        assertNull(shadowOf(app()).getNextStartedActivity());

        second.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Intent result = shadowOf(second).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(second).getResultCode());
        // The "time" extra defaults to 0 when missing, which the range check then rejects; part of
        // the countdown has passed, so the value must lie strictly between 0 and 60.
        int left = result.getIntExtra("time", 0);
        assertTrue(left > 0 && left < 60);

        // A fresh first screen with no extras gets the result by a direct onActivityResult call,
        // and idle runs what that call posts.
        VerificationFirstView first = Robolectric.buildActivity(VerificationFirstView.class).setup().get();
        first.onActivityResult(0, Activity.RESULT_OK, result);
        shadowOf(Looper.getMainLooper()).idle();
        Button confirm = first.findViewById(R.id.bottom_confirm);
        // The confirm button shows the label plus the seconds, e.g. "(50秒)" for 50 left, and
        // cannot be clicked while the countdown runs.
        assertEquals(first.getString(R.string.get_verification_code) + "(" + left + "秒)", confirm.getText().toString());
        assertFalse(confirm.isClickable());
    }

    @Test
    public void verifyReplyCodes() throws IOException {
        // Stores the account's session first, as a good sign-in reply would.
        TestSupport.signIn(app());
        VerificationSecondView second = secondScreen();
        SmsVerificationPresenter presenter = new SmsVerificationPresenter(second, second);
        presenter.onSuccess(68, "{\"retcode\":199}");
        assertEquals(second.getString(R.string.verification_code_error), toast());
        presenter.onSuccess(68, "{\"retcode\":194}");
        assertEquals("系统错误", toast());
        presenter.onSuccess(68, "{\"retcode\":196}");
        assertEquals(second.getString(R.string.three_verification_code_error), toast());
        // Retcode 196 also starts LoginActivity; taking that start here lets
        // next(HomeMainActivity) check only the start from retcode 0.
        next(LoginActivity.class);
        presenter.onSuccess(68, "{\"retcode\":0}");
        next(HomeMainActivity.class);
        assertTrue(second.isFinishing());
    }
}
