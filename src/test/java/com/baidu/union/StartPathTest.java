/*
 * Tests the route from WelcomeActivity. With no stored agreement it opens AgreeActivity. Agreeing
 * stores "1" under union_agree_key and opens the login activity; declining or pressing back stores
 * and starts nothing. The agreement's links open the usage agreement, the privacy policy and a web
 * page. launch lets the splash delay pass by moving the main looper 1000 ms ahead, and tapPhrase
 * calls the one ClickableSpan over a phrase directly, as a tap on it would.
 */
package com.baidu.union;

import static com.baidu.union.TestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.baidu.commonlib.DataManager;
import com.baidu.commonlib.util.SharedPreferenceUtils;
import com.baidu.union.activity.AgreeActivity;
import com.baidu.union.activity.PrivacyActivity;
import com.baidu.union.activity.SSPAgreeActivity;
import com.baidu.union.activity.WebViewActivity;
import com.baidu.union.activity.WelcomeActivity;
import com.baidu.unionads.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The start path: splash, agreement (accept, decline, links), privacy policy and web page. */
@RunWith(RobolectricTestRunner.class)
public class StartPathTest {

    private static String agreed() {
        // Null when nothing was stored, which the decline test relies on.
        return SharedPreferenceUtils.getSharedPreferencesValue(RuntimeEnvironment.getApplication(), "union_agree_key");
    }

    /** Launches the splash and lets its delay pass; returns the screen it opens. */
    private static Intent launch() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Before any looper time passes nothing opens; then 1000 ms on the looper's clock lets the
        // delay end.
        assertNull("nothing opens before the splash delay", nextStarted());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(welcome.isFinishing());
        return nextStarted();
    }

    private static AgreeActivity agreeScreen() {
        Intent i = launch();
        assertEquals(AgreeActivity.class.getName(), i.getComponent().getClassName());
        // The default is true, so the assertion fails both when the extra is missing and when it
        // is true.
        assertFalse(i.getBooleanExtra(AgreeActivity.IS_LOGIN_SUCCESS_TAG, true));
        return Robolectric.buildActivity(AgreeActivity.class, i).setup().get();
    }

    /** Taps the clickable span over the phrase and returns what it opens. */
    private static Intent tapPhrase(TextView view, String phrase) {
        Spanned text = (Spanned) view.getText();
        int at = text.toString().indexOf(phrase);
        assertTrue(phrase, at >= 0);
        // The phrase's range must hold exactly one span, so the phrase sits inside a single link
        // rather than across two or outside all of them.
        ClickableSpan[] spans = text.getSpans(at, at + phrase.length(), ClickableSpan.class);
        assertEquals(1, spans.length);
        spans[0].onClick(view);
        return nextStarted();
    }

    @Test
    public void firstLaunchShowsAgreementAndAgreeOpensLogin() {
        AgreeActivity agree = agreeScreen();
        agree.findViewById(R.id.agree_btn).performClick();
        assertEquals("1", agreed());
        // DataManager.LOGIN_ACTIVITY holds the class name compared with the started component.
        assertEquals(DataManager.LOGIN_ACTIVITY, nextStarted().getComponent().getClassName());
        assertTrue(agree.isFinishing());
    }

    @Test
    public void declineAndBackCloseWithoutStoring() {
        AgreeActivity agree = agreeScreen();
        agree.findViewById(R.id.notagree_btn).performClick();
        assertTrue(agree.isFinishing());

        // Built without an intent only to check that back also finishes without storing or
        // starting anything.
        AgreeActivity again = Robolectric.buildActivity(AgreeActivity.class).setup().get();
        again.onBackPressed();
        assertTrue(again.isFinishing());
        assertNull(agreed());
        assertNull(nextStarted());
    }

    @Test
    public void linksOpenAgreementPrivacyAndWebPage() {
        AgreeActivity agree = agreeScreen();
        TextView text = (TextView) agree.findViewById(R.id.main_agree);

        Intent ssp = tapPhrase(text, "《星河SSP媒体服务系统使用协议》");
        assertEquals(SSPAgreeActivity.class.getName(), ssp.getComponent().getClassName());
        Intent privacy = tapPhrase(text, "《星河隐私政策》");
        assertEquals(PrivacyActivity.class.getName(), privacy.getComponent().getClassName());

        Activity policy = Robolectric.buildActivity(PrivacyActivity.class, privacy).setup().get();
        assertTrue(((TextView) policy.findViewById(R.id.privacy_content)).isShown());
        assertEquals(agree.getString(R.string.privacy_title), policy.getTitle().toString());

        SSPAgreeActivity sspScreen = Robolectric.buildActivity(SSPAgreeActivity.class, ssp).setup().get();
        Intent page = tapPhrase((TextView) sspScreen.findViewById(R.id.top_content), "www.portal.example");
        // The portal link passes its own text as the url extra.
        assertEquals("www.portal.example", page.getStringExtra("url"));
        page = tapPhrase((TextView) sspScreen.findViewById(R.id.top_privacy_content), "示例隐私保护平台");
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        WebView webView = (WebView) web.findViewById(R.id.web_view);
        assertNotNull(webView);
        // The web view's shadow records what it loaded, so the test checks the page the privacy
        // link asks for without loading it.
        assertEquals("http://privacy.portal.example/detail?id=288", shadowOf(webView).getLastLoadedUrl());
    }

    /** Leaving the splash before its delay ends opens nothing. */
    @Test
    public void leavingSplashBeforeDelayOpensNothing() {
        // The splash is destroyed before its delay ends; 2000 ms, twice launch's 1000 ms, must
        // then still start nothing.
        Robolectric.buildActivity(WelcomeActivity.class).setup().pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertNull(nextStarted());
    }

    @Test
    public void secondLaunchAfterAgreeingGoesToLogin() {
        // With the flag already stored, the splash goes straight to the login activity.
        SharedPreferenceUtils.saveSharedPreferencesValue(RuntimeEnvironment.getApplication(), "union_agree_key", "1");
        assertEquals(DataManager.LOGIN_ACTIVITY, launch().getComponent().getClassName());
    }
}
