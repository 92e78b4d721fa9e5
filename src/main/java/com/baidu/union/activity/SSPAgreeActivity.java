/*
 * Shows the service-agreement screen and turns fixed substrings of its static text into blue
 * clickable links. onCreate takes three text views from the layout. setStringColor links the site
 * URL and site name in the top text through the two-link overload of setSpannerString.
 * setPrivacyStringColor links the privacy-platform name in the two privacy texts through the
 * one-link overload. Each link opens WebViewActivity with a url extra.
 */
package com.baidu.union.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.baidu.union.base.AppBaseActivity;
import com.baidu.unionads.R;

public class SSPAgreeActivity extends AppBaseActivity {

    /**
     * Used both as the text searched for and as the URL the link opens.
     */
    private static final String HTTP_WWW_BAIDU = "http://www.portal.example";//站点Uri
    /**
     * Searched with indexOf, which returns the first occurrence in the text.
     */
    private static final String WWW_BAIDU = "www.portal.example";//站点
    /**
     * Platform name searched for in the privacy texts.
     */
    private static final String PRIVACY_BAIDU = "示例隐私保护平台";//隐私平台名称

    private TextView topContentView;//协议顶部显示文字
    private TextView privacyTopView;//隐私协议顶部显示文字
    private TextView privacySeconedView;//隐私协议底部显示文字

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        topContentView = (TextView) findViewById(R.id.top_content);
        setStringColor(topContentView);

        privacyTopView = (TextView) findViewById(R.id.top_privacy_content);
        privacySeconedView = (TextView) findViewById(R.id.seconed_privacy_content);
        setPrivacyStringColor(privacyTopView);
        setPrivacyStringColor(privacySeconedView);

        setTitle("《示例SSP媒体服务系统使用协议》");
    }

    @Override
    protected int intiLayout() {
        return R.layout.agree_ssp_layout;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {

    }

    private void setStringColor(TextView textView) {
        // A missing or empty view stays plain text.
        if (textView == null || TextUtils.isEmpty(textView.getText())) {
            return;
        }

        String content = textView.getText().toString();
        //设置站点链接跳转
        setSpannerString(textView, content, HTTP_WWW_BAIDU, content.indexOf(HTTP_WWW_BAIDU),
                WWW_BAIDU, content.indexOf(WWW_BAIDU));
    }

    /**
     * Leaves the view unchanged when the substring is not found (index -1).
     */
    private void setSpannerString(TextView tv, String content, String url, int indexOfIN) {
        if (tv == null || TextUtils.isEmpty(content) || TextUtils.isEmpty(url) || indexOfIN == -1) {
            return;
        }
        SpannableString spannerString = new SpannableString(content);
        ClickableSpan clickSpannable = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(getBaseContext(), WebViewActivity.class);
                // Opens a fixed privacy page whatever text was matched; url only sets the span
                // length.
                intent.putExtra("url", "http://privacy.portal.example/detail?id=288");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint paint) {
                // Links from this overload are underlined; the two-link overload draws none.
                paint.setUnderlineText(true);
            }
        };

        // The span covers indexOfIN up to indexOfIN plus the url length; for example, index 5 and
        // length 8 give 5 to 13.
        spannerString.setSpan(clickSpannable, indexOfIN, indexOfIN + url.length(), Spannable
                .SPAN_INCLUSIVE_INCLUSIVE);
        spannerString.setSpan(new ForegroundColorSpan(Color.BLUE), indexOfIN, indexOfIN + url
                .length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        tv.setText(spannerString);
        // ClickableSpan only gets taps when the view uses LinkMovementMethod.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void setSpannerString(TextView tv, String content, final String urlFirst, int
            indexOfIN, final String urlSecond, int indexOfWEB) {
        // If either substring is missing, neither link is added.
        if (tv == null || TextUtils.isEmpty(content)
                || TextUtils.isEmpty(urlFirst) || indexOfIN == -1
                || TextUtils.isEmpty(urlSecond) || indexOfWEB == -1
                ) {
            return;
        }

        SpannableString spannerString = new SpannableString(content);
        ClickableSpan clickSpannableIN = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(getBaseContext(), WebViewActivity.class);
                // Each link opens its own string, captured from the final parameter.
                intent.putExtra("url", urlFirst);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint paint) {
                // No underline; the link shows only by its blue colour.
                paint.setUnderlineText(false);
            }
        };
        ClickableSpan clickSpannableWEB = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(getBaseContext(), WebViewActivity.class);
                intent.putExtra("url", urlSecond);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint paint) {
                paint.setUnderlineText(false);
            }
        };
        spannerString.setSpan(clickSpannableIN, indexOfIN, indexOfIN + urlFirst.length(), Spannable
                .SPAN_INCLUSIVE_INCLUSIVE);
        spannerString.setSpan(new ForegroundColorSpan(Color.BLUE), indexOfIN, indexOfIN + urlFirst
                .length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        spannerString.setSpan(clickSpannableWEB, indexOfWEB, indexOfWEB + urlSecond.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannerString.setSpan(new ForegroundColorSpan(Color.BLUE), indexOfWEB, indexOfWEB +
                urlSecond.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        tv.setText(spannerString);
        tv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void setPrivacyStringColor(TextView textView) {
        if (textView == null || TextUtils.isEmpty(textView.getText())) {
            return;
        }

        String content = textView.getText().toString();
        //设置隐私平台链接跳转
        setSpannerString(textView, content, PRIVACY_BAIDU, content.indexOf(PRIVACY_BAIDU));
    }

    /**
     * Sets the given title and the shared title-bar look with a visible back button.
     */
    private void setTitle(String title) {
        setTitleText(title);
        setTitleBarBackground(R.drawable.title_bar_bg);
        setLeftButtonDrawable(R.drawable.title_back);
        setLeftButtonVisibility(View.VISIBLE);
        setTitleColorId(R.color.color_fffffffd);
    }
}
