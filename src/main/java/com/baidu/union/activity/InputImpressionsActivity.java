/*
 * Screen for editing an impressions count, with the start value taken from the launching intent.
 * The title bar done button or the keyboard's done or go action validates the typed number. A
 * value from 1000 to 100000000 inclusive is returned to the caller with result code 1 and the
 * activity closes. Any other value shows a toast and keeps the screen open.
 */
package com.baidu.union.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.commonlib.util.ToastUtil;
import com.baidu.union.base.AppBaseActivity;
import com.baidu.unionads.R;

/**
 * 修改展现量页面
 */
public class InputImpressionsActivity extends AppBaseActivity implements TextView.OnEditorActionListener{
    
    public static final String EXTRA_AD_VIEWS = "adMonitorViews";
    public static final String EXTRA_MODIFIED = "modifiedViews";
    
    private EditText mEditorText;
    private RelativeLayout clearLayout;

    /**
     * -1 means no value was passed, and initView then shows "0".
     */
    private long mAdMonitorViews = -1;
    
    private void setTitle() {
        getTitleText();
        setTitleText("请输入展现量");
        setTitleBarBackground(R.drawable.title_bar_bg);
        setLeftButtonDrawable(R.drawable.title_back);
        setLeftButtonVisibility(View.VISIBLE);
        setTitleColorId(R.color.color_fffffffd);
        setRightButtonTextColor(R.color.color_fffffffd);
        setRightButtonText("完成");
    }

    @Override
    public void onTitleBarRightButtonClick(View v) {
        super.onTitleBarRightButtonClick(v);
        setResult();
    }

    /**
     * Text that does not parse as an int, including empty text, leaves modified at 0 and so fails
     * the range check. For example, "500" shows the toast, while "2000" is accepted.
     */
    private void setResult() {
        long modified = 0L;
        try {
            modified = Integer.valueOf(mEditorText.getText().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (modified < 1000L || modified > 100000000L) {
            ToastUtil.showToast(this, R.string.warning_config_view_tip);
            return;
        }
        Intent intent = new Intent();
        mAdMonitorViews = modified;
        // The result extra holds the typed text as a string rather than the parsed number.
        intent.putExtra(EXTRA_MODIFIED, mEditorText.getText().toString());
        setResult(1, intent);
        finish();
    }

    @Override
    protected void initIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        // Read as an int extra, so a missing extra keeps -1.
        mAdMonitorViews = intent.getIntExtra(EXTRA_AD_VIEWS, -1);
    }

    public void initView() {
        setTitle();
        mEditorText = (EditText) findViewById(R.id.impressions_input);
        mEditorText.setOnEditorActionListener(this);

        String text = mAdMonitorViews > 0 ? String.valueOf(mAdMonitorViews) : "0";

        mEditorText.setText(text);

        clearLayout = (RelativeLayout) findViewById(R.id.clear);
        clearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mEditorText.setText("");
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public int intiLayout() {
        return R.layout.impressions_input_layout;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the done and go actions submit, but every action is reported as handled.
        if (EditorInfo.IME_ACTION_DONE == actionId || EditorInfo.IME_ACTION_GO == actionId) {
            setResult();
        }
        return true;
    }
}
