/*
 * The badge styles itself in its constructor and carries FrameLayout params so it fits the wrapper
 * that setTargetView builds. setType and setCount both rewrite the text through refresh. Nothing
 * here changes visibility, so the caller has to make the badge visible.
 */
package com.baidu.commonlib.common.widget.tipprovider;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A small red mark laid over a target view's corner: the count (TYPE_REDHOT) or "new" (TYPE_NEW).
 * It starts hidden.
 */
public class BadgeView extends TextView {

    public enum BadgeType {
        TYPE_REDHOT, TYPE_NEW
    }

    public enum BadgeOrientation {
        LEFT, RIGHT
    }

    private BadgeType type = BadgeType.TYPE_REDHOT;
    private int count;

    public BadgeView(Context context) {
        super(context);
        setTextColor(Color.WHITE);
        setTextSize(10);
        setGravity(Gravity.CENTER);
        // Padding and corner radius are given in dp. On a density-2 screen the padding is 6px and
        // the radius 16px.
        int pad = (int) (3 * getResources().getDisplayMetrics().density);
        setPadding(pad, 0, pad, 0);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.RED);
        background.setCornerRadius(8 * getResources().getDisplayMetrics().density);
        setBackground(background);
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
        setVisibility(View.GONE);
    }

    public void setOrientation(BadgeOrientation orientation) {
        // Relies on the FrameLayout params set in the constructor, which addView(this) keeps
        // because it passes no new params.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
        lp.gravity = Gravity.TOP | (orientation == BadgeOrientation.LEFT ? Gravity.LEFT : Gravity.RIGHT);
        setLayoutParams(lp);
    }

    public void setType(BadgeType type) {
        this.type = type;
        refresh();
    }

    public void setCount(int count) {
        this.count = count;
        refresh();
    }

    private void refresh() {
        // In TYPE_NEW the count is kept but not shown, so switching back to TYPE_REDHOT shows it
        // again.
        setText(type == BadgeType.TYPE_NEW ? "new" : String.valueOf(count));
    }

    /**
     * Puts the target and this badge into one FrameLayout that takes the target's place in its
     * parent.
     */
    public void setTargetView(View target) {
        // Detaching first lets the badge move to a new target. A null or parentless target leaves
        // it detached.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (target == null || !(target.getParent() instanceof ViewGroup)) {
            return;
        }
        ViewGroup parent = (ViewGroup) target.getParent();
        int index = parent.indexOfChild(target);
        ViewGroup.LayoutParams targetParams = target.getLayoutParams();
        parent.removeView(target);
        FrameLayout container = new FrameLayout(getContext());
        // The container takes the target's index and params, so the parent lays it out where the
        // target was. The target then gets new FrameLayout params with the same width and height.
        parent.addView(container, index, targetParams);
        container.addView(target, new FrameLayout.LayoutParams(targetParams.width, targetParams.height));
        container.addView(this);
    }
}
