package com.baidu.union.activity;

import android.view.View;

import com.baidu.union.base.AppBaseActivity;
import com.baidu.unionads.R;

/**
 * The privacy policy text. It needs no sign-in, so the agreement screen can open it.
 */
public class PrivacyActivity extends AppBaseActivity {

    @Override
    protected int intiLayout() {
        return R.layout.privacy_layout;
    }

    @Override
    protected void initView() {
        setTitleText(R.string.privacy_title);
        setTitleBarBackground(R.drawable.title_bar_bg);
        setLeftButtonDrawable(R.drawable.title_back);
        setLeftButtonVisibility(View.VISIBLE);
        setTitleColorId(R.color.color_fffffffd);
    }

    @Override
    protected void initData() {

    }
}
