package com.baidu.commonlib.common.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.v4.app.Fragment;
import android.view.View;

import com.baidu.commonlib.DataManager;
import com.baidu.commonlib.common.activity.BaiduActivity;

/**
 * Base fragment that lets each fragment modify the title bar of its hosting {@link BaiduActivity}.
 */
public abstract class BaiduFragment extends Fragment {
    private boolean leftInvisibleFlag;
    private boolean rightInvisibleFlag;

    public BaiduFragment() {
        // Required empty public constructor
        leftInvisibleFlag = false;
        rightInvisibleFlag = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        customizeTitleBar();
    }

    @Override
    public void onResume() {
        super.onResume();
        onTitleAttach();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public String getStringSafely(int resId) {
        Context context = DataManager.getInstance().getContext();
        if (null == context) {
            return "";
        }
        return DataManager.getInstance().getContext().getString(resId);
    }

    public void getTitleContext() {
        setTitleText(null);
        setLeftButtonBackground(null);
        setLeftButtonDrawable(null);
        setLeftButtonText(null);
        setRightButtonBackground(null);
        setRightButtonDrawable(null);
        setRightButtonText(null);
        rightInvisibleFlag = false;
        leftInvisibleFlag = false;
    }

    /**
     * Shows the hidden left button again unless its visibility was set explicitly.
     */
    private void leftAotoVisible() {
        if (!leftInvisibleFlag
                && getActivity() instanceof BaiduActivity
                && (((BaiduActivity) getActivity()).getLeftButtonVisibility() == View.INVISIBLE
                        || ((BaiduActivity) getActivity()).getLeftButtonVisibility() == View.GONE)) {
            setLeftButtonVisibility(View.VISIBLE);
        }
    }

    private void rightAotoVisible() {
        if (!rightInvisibleFlag
                && getActivity() instanceof BaiduActivity
                && (((BaiduActivity) getActivity()).getRightButtonVisibility() == View.INVISIBLE
                        || ((BaiduActivity) getActivity()).getRightButtonVisibility() == View.GONE)) {
            setRightButtonVisibility(View.VISIBLE);
        }
    }

    /**
     * This method can hide actionbar. This method should be used in onResume, onCreateView and
     * OnActivityCreated.
     */
    public void hideTitleBar() {
        if (getActivity() instanceof BaiduActivity) {
            ((BaiduActivity) getActivity()).hideActionBar();
        }
    }

    /** Show actionbar. */
    public void showTitleBar() {
        if (getActivity() instanceof BaiduActivity) {
            ((BaiduActivity) getActivity()).showActionBar();
        }
    }

    /**
     * This method will change titlebar background.This method should be used in onResume,
     * onCreateView and OnActivityCreated.
     */
    public void setTitleBarBackground(int resId) {
        if (getActivity() instanceof BaiduActivity) {
            ((BaiduActivity) getActivity()).setTitleBarBackground(resId);
        }
    }

    /**
     * This method will change title color by color(rgb).This method should be used in onResume,
     * onCreateView and OnActivityCreated.
     * @param color 颜色
     */
    public void setTitleColor(int color) {
        if (getActivity() instanceof BaiduActivity) {
            ((BaiduActivity) getActivity()).setTitleColor(color);
        }
    }

    /**
     * This method will change title color by colorId(R.color).This method should be used in onResume,
     * onCreateView and OnActivityCreated.
     * @param colorId 颜色id
     */
    public void setTitleColorId(@ColorRes int colorId) {
        if (getActivity() instanceof BaiduActivity) {
            ((BaiduActivity) getActivity()).setTitleColorId(colorId);
        }
    }

    /**
     * This method will change titlebar text.This method should be used in onResume, onCreateView and
     * OnActivityCreated.
     * @param text 标题文字
     */
    public void setTitleText(String text) {
        if (getActivity() instanceof BaiduActivity) {
            ((BaiduActivity) getActivity()).setTitle(text);
        }
    }

    /**
     * This method will change titlebar text.This method should be used in onResume, onCreateView and
     * OnActivityCreated.
     * @param resId 标题文字资源id
     */
    public void setTitleText(int resId) {
        if (getActivity() instanceof BaiduActivity) {
            ((BaiduActivity) getActivity()).setTitle(resId);
        }
    }

    /**
     * This method will change title icon.This method should be used in onResume, onCreateView and
     * OnActivityCreated.
     * @param left left icon
     * @param top top icon
     * @param right right icon
     * @param bottom bottom icon
     */
    public void setTitleCompoundDrawablesWithIntrinsicBounds(Drawable left, Drawable top, Drawable right,
                                                             Drawable bottom) {
        if (getActivity() instanceof BaiduActivity) {
            ((BaiduActivity) getActivity())
                    .setTitleCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
        }
    }

    /**
     * This method will change title icon.This method should be used in onResume, onCreateView and
     * OnActivityCreated.
     * @param left left icon
     * @param top top icon
     * @param right right icon
     * @param bottom bottom icon
     */
    public void setTitleCompoundDrawablesWithIntrinsicBounds(int left, int top, int right, int bottom) {
        if (getActivity() instanceof BaiduActivity) {
            ((BaiduActivity) getActivity()).setTitleCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
        }
    }

    /**
     * This method will change titlebar leftbutton visibility.This method should be used in onResume,
     * onCreateView and OnActivityCreated.
     * @param visibility 显示属性
     */
    public void setLeftButtonVisibility(int visibility) {
        leftInvisibleFlag = true;
        if (getActivity() instanceof BaiduActivity) {
            ((BaiduActivity) getActivity()).setLeftButtonVisibility(visibility);
        }
    }

    /**
     * This method will change titlebar leftbutton drawable.This method should be used in onResume,
     * onCreateView and OnActivityCreated.
     * @param drawable 左键图标
     */
    public void setLeftButtonDrawable(Drawable drawable) {
        leftAotoVisible();
        if (getActivity() instanceof BaiduActivity) {
            ((BaiduActivity) getActivity()).setLeftButtonDrawable(drawable);
        }
    }

    /**
     * This method will change titlebar leftbutton drawable and visibility.This method should be used
     * in onResume, onCreateView and OnActivityCreated.
     * @param resId 图标资源id
     */
    public void setLeftButtonDrawable(int resId) {
        leftAotoVisible();
        if (getActivity() instanceof BaiduActivity) {
            ((BaiduActivity) getActivity()).setLeftButtonDrawable(resId);
        }
    }

    /**
     * This method will change titlebar leftbutton background.This method should be used in onResume,
     * onCreateView and OnActivityCreated.
     * @param id 背景色id
     */
    public void setLeftButtonBackground(int id) {
        leftAotoVisible();
        if (getActivity() instanceof BaiduActivity) {
            ((BaiduActivity) getActivity()).setLeftButtonBackground(id);
        }
    }

    /**
     * This method will change titlebar leftbutton background.This method should be used in onResume,
     * onCreateView and OnActivityCreated.
     */
    public void setLeftButtonBackground(Drawable background) {
        leftAotoVisible();
        if (getActivity() instanceof BaiduActivity) {
            ((BaiduActivity) getActivity()).setLeftButtonBackground(background);
        }
    }

    /**
     * This method will change titlebar leftbutton text and visibility.This method should be used in
     * onResume, onCreateView and OnActivityCreated.
     *
     * @param resId
     *            Label resource id.
     */
    public void setLeftButtonText(int resId) {
        leftAotoVisible();
        if (getActivity() instanceof BaiduActivity) {
            ((BaiduActivity) getActivity()).setLeftButtonText(resId);
        }
    }

    /**
     * This method will change titlebar leftbutton text and visiblity.This method should be used in
     * onResume, onCreateView and OnActivityCreated.
     * @param text Change the Label.
     */
    public void setLeftButtonText(String text) {
        leftAotoVisible();
        if (getActivity() instanceof BaiduActivity) {
            ((BaiduActivity) getActivity()).setLeftButtonText(text);
        }
    }

    /**
     * This method will change titlebar leftbutton margin.This method should be used in onResume,
     * onCreateView and OnActivityCreated.
     * @param left
     *            The distance of local concentric.
     * @param top
     *            The distance of up concentric.
     * @param right
     *            The distance of right concentric.
     * @param bottom
     *            The distance of bottom concentric.
     */
    public void setLeftButtonMargin(int left, int top, int right, int bottom) {
        if (getActivity() instanceof BaiduActivity) {
            ((BaiduActivity) getActivity()).setLeftButtonMargin(left, top, right, bottom);
        }
    }

    /**
     * This method will change titlebar rightbutton visibility.This method should be used in onResume,
     * onCreateView and OnActivityCreated.
     * @param visibility 显示属性
     * @see View
     */
    public void setRightButtonVisibility(int visibility) {
        rightInvisibleFlag = true;
        if (getActivity() instanceof BaiduActivity) {
            ((BaiduActivity) getActivity()).setRightButtonVisibility(visibility);
        }
    }

    /**
     * This method will change titlebar rightbutton drawable and visibility.This method should be
     * used in onResume, onCreateView and OnActivityCreated.
     *
     * @param drawable
     *            右健图标
     */
    public void setRightButtonDrawable(Drawable drawable) {
        rightAotoVisible();
        if (getActivity() instanceof BaiduActivity) {
            ((BaiduActivity) getActivity()).setRightButtonDrawable(drawable);
        }
    }

    /**
     * This method will change titlebar rightbutton drawable and visibility.This method should be
     * used in onResume, onCreateView and OnActivityCreated.
     * @param resId 右键图标资源id
     */
    public void setRightButtonDrawable(int resId) {
        rightAotoVisible();
        if (getActivity() instanceof BaiduActivity) {
            ((BaiduActivity) getActivity()).setRightButtonDrawable(resId);
        }
    }

    /**
     * This method will change titlebar rightbutton background.This method should be used in onResume,
     * onCreateView and OnActivityCreated.
     * @param id 右键背景资源id
     */
    public void setRightButtonBackground(int id) {
        rightAotoVisible();
        if (getActivity() instanceof BaiduActivity) {
            ((BaiduActivity) getActivity()).setRightButtonBackground(id);
        }
    }

    /**
     * This method will change titlebar rightbutton background.This method should be used in onResume,
     * onCreateView and OnActivityCreated.
     */
    public void setRightButtonBackground(Drawable background) {
        rightAotoVisible();
        if (getActivity() instanceof BaiduActivity) {
            ((BaiduActivity) getActivity()).setRightButtonBackground(background);
        }
    }

    /**
     * This method will change titlebar rightbutton text and visibility.This method should be used in
     * onResume, onCreateView and OnActivityCreated.
     * @param resId Label resource id.
     */
    public void setRightButtonText(int resId) {
        rightAotoVisible();
        if (getActivity() instanceof BaiduActivity) {
            ((BaiduActivity) getActivity()).setRightButtonText(resId);
        }
    }

    /**
     * This method will change titlebar rightbutton text and visibility.This method should be used in
     * onResume, onCreateView and OnActivityCreated.
     * @param text Change the label.
     */
    public void setRightButtonText(String text) {
        rightAotoVisible();
        if (getActivity() instanceof BaiduActivity) {
            ((BaiduActivity) getActivity()).setRightButtonText(text);
        }
    }

    /**
     * This method will change titlebar rightbutton text color.This method should be used in onResume,
     * onCreateView and OnActivityCreated.
     * @param color The color.
     */
    public void setRightButtonTextColor(int color) {
        rightAotoVisible();

        if (getActivity() instanceof BaiduActivity) {
            ((BaiduActivity) getActivity()).setRightButtonTextColor(color);
        }
    }

    /**
     * This method will change titlebar rightbutton margin.This method should be used in onResume,
     * onCreateView and OnActivityCreated.
     * @param left
     *            The distance of local concentric.
     * @param top
     *            The distance of up concentric.
     * @param right
     *            The distance of right concentric.
     * @param bottom
     *            The distance of bottom concentric.
     */
    public void setRightButtonMargin(int left, int top, int right, int bottom) {
        if (getActivity() instanceof BaiduActivity) {
            ((BaiduActivity) getActivity()).setRightButtonMargin(left, top, right, bottom);
        }
    }

    /**
     * Called from onResume so that the fragment can set up the title bar.
     */
    public abstract void onTitleAttach();

    /**
     * Callback for a click on the title bar.
     * @param view views
     */
    public void onTitleBarClick(View view) {
    }

    /**
     * Callback for a click on the title bar's left button.
     * @param view views
     */
    public void onTitlebarLeftButtonClick(View view) {
    }

    /**
     * Callback for a click on the title bar's right button.
     * @param view views
     */
    public void onTitleBarRightButtonClick(View view) {
    }

    /**
     * Callback for a click on the title.
     * @param view views
     */
    public void onTitleClick(View view) {
    }

    public void customizeTitleBar() {
    }

    /**
     * Handles the back key; returns true by default.
     */
    public boolean onBackPressed() {
        return true;
    }

    /**
     * Called when the user logs in.
     */
    public void onUserLogin() {
    }

    /** Called when the user logs out. */
    public void onUserLogOut() {
    }
}
