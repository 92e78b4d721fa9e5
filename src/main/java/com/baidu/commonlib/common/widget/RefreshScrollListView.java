/*
 * A RefreshAndLoadListView for use inside a ScrollView. Once setParentScrollView is given a
 * ScrollView, each ACTION_DOWN asks that ScrollView not to intercept touches, so this list gets
 * the drag. ACTION_UP and ACTION_CANCEL let the ScrollView intercept again. With no parent set,
 * interception is left to the superclass unchanged.
 */
package com.baidu.commonlib.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.baidu.commonlib.util.LogUtil;

/**
 * 下拉刷新列表
 * 
 */
public class RefreshScrollListView extends RefreshAndLoadListView {

    private static final String TAG = "RefreshScrollListView";
    private ScrollView parentScrollView = null;

    public RefreshScrollListView(Context context) {
        super(context);
    }

    public RefreshScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RefreshScrollListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Always returns the superclass result; this only toggles the parent's intercept flag around
     * the gesture.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        if (parentScrollView != null) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // 由于在listview里添加了listview，listview的滑动使parent的scrollView滑动会受阻，
                    // 所以在此先对parent进行滑动方式的控制,暂停其滑动功能
                    setParentScrollAble(false);
                    break;
                case MotionEvent.ACTION_UP:
                    // 打开控制父Scroll控件滑动属性
                    setParentScrollAble(true);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    // 打开控制父Scroll控件滑动属性
                    setParentScrollAble(true);
                    break;
                default:
                    break;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     *  主要针对此控件在ScrolView 滑动时对其控制进行启用或屏蔽
     * @param flag
     */
    private void setParentScrollAble(boolean flag) {
        LogUtil.D(TAG, "setParentScrollAble flag:" + flag);
        // A flag of true lets the parent intercept again, and false blocks it.
        if (parentScrollView != null) {
            parentScrollView.requestDisallowInterceptTouchEvent(!flag);
        }
    }

    /**
     * Passing null turns the parent handling off.
     */
    public void setParentScrollView(ScrollView parentScrollView) {
        this.parentScrollView = parentScrollView;
    }

}
