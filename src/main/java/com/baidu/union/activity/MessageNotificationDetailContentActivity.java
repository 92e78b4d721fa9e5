/*
 * Shows one message's content as formatted HTML under a title bar. initIntent stores the "content"
 * extra, and initView renders it with Html.fromHtml, showing empty text when it is missing.
 */
package com.baidu.union.activity;

import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.baidu.union.base.AppBaseActivity;
import com.baidu.unionads.R;

/**
 * Shows a system notice's content, passed in through the Intent under "content" (HTML text).
 */
public class MessageNotificationDetailContentActivity extends AppBaseActivity {
    private String content;

    private void initTitle() {
        getTitleContext();
        setTitleBarBackground(R.drawable.title_bar_bg);
        setLeftButtonDrawable(R.drawable.title_back);
        setLeftButtonVisibility(View.VISIBLE);
        setTitleColorId(R.color.color_fffffffd);
        setTitle(R.string.message_detail_title);
    }

    @Override
    protected void initIntent() {
        Intent intent = getIntent();
        content = intent == null ? null : intent.getStringExtra("content");
    }

    @Override
    protected void initView() {
        initTitle();
        TextView contentView = (TextView) findViewById(R.id.message_content);
        // Html.fromHtml turns tags such as <b> or <br> into styled text and line breaks rather
        // than showing them literally.
        contentView.setText(content == null ? "" : Html.fromHtml(content));
    }

    /**
     * Nothing is loaded here; everything shown comes from the Intent.
     */
    @Override
    protected void initData() {
    }

    @Override
    protected int intiLayout() {
        return R.layout.activity_message_detail_content;
    }
}
