/*
 * Registers each screen on DataManager's activity stack from onCreate until onDestroy. It keeps at
 * most one showing waiting dialog per activity in mProgressDialog. The IBaseView callbacks
 * onSuccess and onError both just close that dialog, so a screen that calls showWaitingDialog
 * before a request sees it dismissed when either callback arrives.
 */
package com.baidu.commonlib.common.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.baidu.commonlib.DataManager;
import com.baidu.commonlib.R;
import com.baidu.commonlib.common.ApiException;
import com.baidu.commonlib.common.iview.IBaseView;

/**
 * Base of the app's screens: it is tracked on DataManager's activity stack while alive, and
 * offers the waiting dialog, the soft keyboard and the title helpers.
 */
public class BaseActivity extends BaiduActivity implements IBaseView {

    /**
     * The last dialog opened by showWaitingDialog; it stays referenced after dismissal, and the
     * next show creates a new one.
     */
    protected ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DataManager.getInstance().pushActivity(this);
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps the dialog from being left showing once the activity ends.
        hideWaitingDialog();
        DataManager.getInstance().popActivity(this);
        super.onDestroy();
    }

    /**
     * Resets the title bar: shown, no title, both buttons hidden and empty.
     */
    public void getTitleContext() {
        showActionBar();
        setTitle(null);
        setLeftButtonDrawable(null);
        setLeftButtonText((String) null);
        // Text and drawable are cleared before hiding, because those setters can only show a
        // button, never hide it.
        setLeftButtonVisibility(View.GONE);
        setRightButtonDrawable(null);
        setRightButtonText((String) null);
        setRightButtonVisibility(View.GONE);
    }

    public String getTitleText() {
        return getTitle() == null ? null : getTitle().toString();
    }

    public void setTitleText(String title) {
        setTitle(title);
    }

    public void setTitleText(int resId) {
        setTitle(resId);
    }

    public void setLeftButtonEnable(boolean enable) {
        getmLeftButton().setEnabled(enable);
    }

    public void setRightButtonEnable(boolean enable) {
        getTitleBar().findViewById(R.id.title_right_btn).setEnabled(enable);
    }

    /**
     * Shows a progress dialog with the message and returns it.
     */
    public ProgressDialog loadingProgress(Context context, String message) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.show();
        return dialog;
    }

    public void showWaitingDialog() {
        // A dialog that is already showing is kept, so repeated calls open only one.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            return;
        }
        mProgressDialog = loadingProgress(this, getString(R.string.waiting_dialog_message));
    }

    public void hideWaitingDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    public void showSoftInput(View view) {
        // Focus is taken first so the keyboard opens for this view.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public void hideSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Needs the view's window token, so the view must be attached to a window for the keyboard
        // to close.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public void onSuccess(Object obj) {
        hideWaitingDialog();
    }

    @Override
    public void onError(ApiException e) {
        hideWaitingDialog();
    }
}
