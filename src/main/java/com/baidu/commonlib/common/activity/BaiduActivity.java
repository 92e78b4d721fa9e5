/*
 * Wraps every content view set on the activity in one inflated frame that holds the title bar
 * above a content container. The frame is built lazily, the first time any title method or
 * setContentView needs it. Each title method calls ensureFrame first, so it works before or after
 * setContentView, and setContentView only swaps the container's children. The button listeners
 * forward clicks to two overridable hooks. The drawable and text setters show a button when given
 * a non-empty value but never hide it.
 */
package com.baidu.commonlib.common.activity;

import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.commonlib.R;

/**
 * Activity with a title bar (left button, title, right button) above its content. Fragments
 * change the bar through BaiduFragment; a click on a button goes to onTitleBarLeftButtonClick /
 * onTitleBarRightButtonClick. Setting a drawable or text on a button shows it.
 */
public class BaiduActivity extends FragmentActivity {
    /**
     * Root of the title frame; ensureFrame uses its null state to build the frame only once.
     */
    private ViewGroup frame;
    private View titleBar;
    private TextView titleText;
    private TextView leftButton;
    private TextView rightButton;
    /**
     * Holds the screen's own layout; setContentView empties it before adding the new content.
     */
    private FrameLayout contentFrame;

    /** Inflates the frame on first use; onCreate sets no content, so window features can follow. */
    private void ensureFrame() {
        if (frame != null) {
            return;
        }
        // Inflated with no parent; the frame is attached to the window later by
        // super.setContentView.
        frame = (ViewGroup) getLayoutInflater().inflate(R.layout.baidu_title_frame, null);
        titleBar = frame.findViewById(R.id.title_bar);
        titleText = (TextView) frame.findViewById(R.id.title_text);
        leftButton = (TextView) frame.findViewById(R.id.title_left_btn);
        rightButton = (TextView) frame.findViewById(R.id.title_right_btn);
        contentFrame = (FrameLayout) frame.findViewById(R.id.title_frame_content);
        // Clicks are routed to the public hooks, so subclasses change the behaviour by overriding
        // them.
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTitleBarLeftButtonClick(v);
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTitleBarRightButtonClick(v);
            }
        });
    }

    @Override
    public void setContentView(int layoutResID) {
        ensureFrame();
        // Clearing first keeps a second setContentView from stacking the old layout under the new
        // one. The same frame is then set again as the window content.
        contentFrame.removeAllViews();
        // Inflating with contentFrame as root attaches the layout at once and applies its root
        // layout params.
        getLayoutInflater().inflate(layoutResID, contentFrame);
        super.setContentView(frame);
    }

    @Override
    public void setContentView(View view) {
        ensureFrame();
        contentFrame.removeAllViews();
        // A view passed without params is stretched to fill the container.
        contentFrame.addView(view, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        super.setContentView(frame);
    }

    public View getTitleBar() {
        ensureFrame();
        return titleBar;
    }

    public void setTitleBarPadding(int left, int top, int right, int bottom) {
        getTitleBar().setPadding(left, top, right, bottom);
    }

    public void hideActionBar() {
        getTitleBar().setVisibility(View.GONE);
    }

    public void showActionBar() {
        getTitleBar().setVisibility(View.VISIBLE);
    }

    public void setTitleBarBackground(int resId) {
        getTitleBar().setBackgroundResource(resId);
    }

    @Override
    public void setTitle(CharSequence title) {
        // super.setTitle keeps the Activity title that getTitle returns, which
        // BaseActivity.getTitleText reads; the bar's text view is set separately.
        super.setTitle(title);
        ensureFrame();
        titleText.setText(title);
    }

    public void setTitleColor(int color) {
        ensureFrame();
        titleText.setTextColor(color);
    }

    public void setTitleColorId(int colorId) {
        // Resources.getColor takes a resource id, so colorId must be a colour resource;
        // setTitleColor takes the resolved colour value.
        setTitleColor(getResources().getColor(colorId));
    }

    public void setTitleCompoundDrawablesWithIntrinsicBounds(Drawable left, Drawable top, Drawable right,
                                                             Drawable bottom) {
        ensureFrame();
        titleText.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
    }

    public void setTitleCompoundDrawablesWithIntrinsicBounds(int left, int top, int right, int bottom) {
        ensureFrame();
        titleText.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
    }

    /** Hook for the title of the current screen or tab. */
    public void onTitleAttach() {
    }

    /** The left button goes back by default. */
    public void onTitleBarLeftButtonClick(View view) {
        // finish() closes this activity; subclasses that want other back handling override this
        // hook.
        finish();
    }

    public void onTitleBarRightButtonClick(View view) {
    }

    public TextView getmLeftButton() {
        ensureFrame();
        return leftButton;
    }

    public int getLeftButtonVisibility() {
        return getmLeftButton().getVisibility();
    }

    public int getRightButtonVisibility() {
        ensureFrame();
        return rightButton.getVisibility();
    }

    public void setLeftButtonVisibility(int visibility) {
        getmLeftButton().setVisibility(visibility);
    }

    public void setRightButtonVisibility(int visibility) {
        ensureFrame();
        rightButton.setVisibility(visibility);
    }

    public void setLeftButtonDrawable(Drawable drawable) {
        ensureFrame();
        setButtonDrawable(leftButton, drawable);
    }

    public void setLeftButtonDrawable(int resId) {
        // Resource id 0 means no drawable: the icon is cleared and the button keeps its current
        // visibility.
        setLeftButtonDrawable(resId == 0 ? null : getResources().getDrawable(resId));
    }

    public void setRightButtonDrawable(Drawable drawable) {
        ensureFrame();
        setButtonDrawable(rightButton, drawable);
    }

    public void setRightButtonDrawable(int resId) {
        setRightButtonDrawable(resId == 0 ? null : getResources().getDrawable(resId));
    }

    public void setLeftButtonBackground(int resId) {
        getmLeftButton().setBackgroundResource(resId);
    }

    public void setLeftButtonBackground(Drawable background) {
        getmLeftButton().setBackground(background);
    }

    public void setRightButtonBackground(int resId) {
        ensureFrame();
        rightButton.setBackgroundResource(resId);
    }

    public void setRightButtonBackground(Drawable background) {
        ensureFrame();
        rightButton.setBackground(background);
    }

    public void setLeftButtonText(int resId) {
        setLeftButtonText(getString(resId));
    }

    public void setLeftButtonText(String text) {
        ensureFrame();
        setButtonText(leftButton, text);
    }

    public void setRightButtonText(int resId) {
        setRightButtonText(getString(resId));
    }

    public void setRightButtonText(String text) {
        ensureFrame();
        setButtonText(rightButton, text);
    }

    /** The callers pass a colour resource id. */
    public void setRightButtonTextColor(int colorId) {
        ensureFrame();
        rightButton.setTextColor(getResources().getColor(colorId));
    }

    public void setLeftButtonMargin(int left, int top, int right, int bottom) {
        ensureFrame();
        setMargin(leftButton, left, top, right, bottom);
    }

    public void setRightButtonMargin(int left, int top, int right, int bottom) {
        ensureFrame();
        setMargin(rightButton, left, top, right, bottom);
    }

    /**
     * Puts the drawable to the left of the button's text. A non-null drawable makes the button
     * visible; null leaves visibility as it is, so hiding takes the visibility setters.
     */
    private static void setButtonDrawable(TextView button, Drawable drawable) {
        button.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        if (drawable != null) {
            button.setVisibility(View.VISIBLE);
        }
    }

    private static void setButtonText(TextView button, String text) {
        button.setText(text);
        // TextUtils.isEmpty treats null and "" alike, so clearing the text never hides the button.
        if (!TextUtils.isEmpty(text)) {
            button.setVisibility(View.VISIBLE);
        }
    }

    private static void setMargin(View view, int left, int top, int right, int bottom) {
        // The cast requires each button's direct parent in baidu_title_frame to be a
        // RelativeLayout; other params would throw ClassCastException.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        params.setMargins(left, top, right, bottom);
        view.setLayoutParams(params);
    }
}
