/*
 * Fills the space under the status bar using the system status bar height. In mode 0 it measures
 * itself to exactly that height; in mode 1 it keeps normal measuring but sets its top padding to
 * that height. The mode comes from the first StatusBarHeightView styleable attribute, defaults to
 * 0, and is read once at construction.
 */
package com.baidu.union.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.baidu.unionads.R;

/**
 * 自定义状态栏高度自适应填充View
 */
public class StatusBarHeightView extends LinearLayout {

    // 设置高度为状态栏高度
    private static final int PADDING_MODE_NONE = 0;
    // 设置高度为view原高度+状态栏高度
    private static final int PADDING_MODE_PADDING = 1;
    private int statusBarHeight;
    private int paddingMode;

    public StatusBarHeightView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    public StatusBarHeightView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
    }

    public StatusBarHeightView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
    }

    private void initAttributes(@Nullable AttributeSet attrs) {
        // The system status_bar_height dimension is used only from API 19 on; below that, or when
        // the resource is missing, the height stays 0.
        int resId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (Build.VERSION.SDK_INT >= 19) {
            if (resId > 0) {
                statusBarHeight = getResources().getDimensionPixelSize(resId);
            }
        } else {
            statusBarHeight = 0;
        }

        if (null != attrs) {
            TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.StatusBarHeightView);
            paddingMode = array.getInt(0, 0);
            array.recycle();
        }

        // Only the top padding is replaced; left, right and bottom keep their XML values.
        if (PADDING_MODE_PADDING == paddingMode)
            setPadding(getPaddingLeft(), statusBarHeight, getPaddingRight(), getPaddingBottom());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //两种模式
        //修改高度
        if (PADDING_MODE_NONE == paddingMode) {
            // The width follows the spec while the height is forced to the status bar height;
            // super.onMeasure is not called in this mode, so children are not measured.
            setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), statusBarHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
