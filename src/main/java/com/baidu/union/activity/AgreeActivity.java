/*
 * Shows the consent screen for two agreements. onCreate reads the login flag from the launching
 * intent, inflates the layout and wires both buttons. It then turns the two agreement titles
 * inside the top text into blue, clickable links that open SSPAgreeActivity and PrivacyActivity.
 * Agree stores "1" under "union_agree_key" in shared preferences, then opens HomeMainActivity or
 * LoginActivity depending on that flag; disagree and Back only close the screen.
 */
package com.baidu.union.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.baidu.commonlib.util.SharedPreferenceUtils;
import com.baidu.unionads.R;

public class AgreeActivity extends Activity implements View.OnClickListener {
    /*入口区分*/
    public static final String IS_LOGIN_SUCCESS_TAG = "is_login_success_tag";
    /**
     * Comes from the IS_LOGIN_SUCCESS_TAG extra and stays false when the extra or the intent is
     * missing; onClick uses it to pick the screen opened after Agree.
     */
    private boolean isLoginSucc;
    private TextView agreeView;
    private TextView notagreeView;
    private TextView topContentView;
    /**
     * Both titles are searched for literally in the layout's text, brackets included; if either
     * one is not found, no link is applied at all.
     */
    private static final String SSP_AGREE = "《星河SSP媒体服务系统使用协议》";
    private static final String POLICEES_AGREE = "《星河隐私政策》";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, otherwise Android throws at
        // runtime.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Only onClick reads the parsed flag, so parsing before the layout is inflated is enough.
        parseIntent();
        setContentView(R.layout.agree_layout);
        agreeView = (TextView) findViewById(R.id.agree_btn);
        agreeView.setOnClickListener(this);
        notagreeView = (TextView) findViewById(R.id.notagree_btn);
        notagreeView.setOnClickListener(this);
        topContentView = (TextView) findViewById(R.id.main_agree);
        // Runs after the view lookup because it rewrites the text that the layout inflated.
        setStringColor(topContentView);
    }

    private void setStringColor(TextView topContentView) {
        if(topContentView == null || TextUtils.isEmpty(topContentView.getText()))return;
        String stringContent = topContentView.getText().toString();
        int sspindex = stringContent.indexOf(SSP_AGREE);
        int policy = stringContent.indexOf(POLICEES_AGREE);
        setSpannerString(topContentView, stringContent, SSP_AGREE, sspindex, POLICEES_AGREE, policy);
    }

    private void setSpannerString(TextView topContentView, String stringContent, String str1, int index1, String str2, int index2) {
        // Both titles must be present; with only one found the method returns and the text stays
        // plain.
        if(topContentView == null || TextUtils.isEmpty(stringContent) || TextUtils.isEmpty(str1) || index1 == -1
                || TextUtils.isEmpty(str2) || index2 == -1){
            return;
        }
        final SpannableString spannableString = new SpannableString(stringContent);
        ClickableSpan sspClickSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getBaseContext(), SSPAgreeActivity.class);
                startActivity(i);
            }
            // Replaces the default link style so no underline is drawn; the blue comes from the
            // ForegroundColorSpan set below, not from this span.
            public void updateDrawState(TextPaint paint) {
                paint.setUnderlineText(false);
            }
        };
        ClickableSpan policyClickSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getBaseContext(), PrivacyActivity.class);
                startActivity(i);
            }
            public void updateDrawState(TextPaint paint) {
                paint.setUnderlineText(false);
            }
        };
        spannableString.setSpan(sspClickSpan, index1,  index1 + str1.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new  ForegroundColorSpan(Color.BLUE), index1,  index1 + str1.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        // The end index is exclusive: if POLICEES_AGREE, eight characters long, starts at index
        // 10, its two spans cover 10 to 18.
        spannableString.setSpan(policyClickSpan, index2, index2 + str2.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new  ForegroundColorSpan(Color.BLUE), index2, index2 + str2.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        topContentView.setText(spannableString);
        // Without LinkMovementMethod the spans are drawn but taps never reach their onClick.
        topContentView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void parseIntent(){
        Intent i = getIntent();
        if(i == null){
            return;
        }
        isLoginSucc = i.getBooleanExtra(IS_LOGIN_SUCCESS_TAG, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.agree_btn:
                // Consent is saved, as the string "1", before navigating away.
                SharedPreferenceUtils.saveSharedPreferencesValue(this, "union_agree_key","1");
                Intent intent = new Intent(this, isLoginSucc ? HomeMainActivity.class : LoginActivity.class);
                startActivity(intent);

                // Finishing removes this screen from the back stack, so Back from the next screen
                // does not return here.
                finish();
                break;
            case R.id.notagree_btn:
                // Nothing is saved on refusal; the screen just closes.
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Back behaves like the disagree button.
     */
    public void onBackPressed() {
        finish();
    }
}
