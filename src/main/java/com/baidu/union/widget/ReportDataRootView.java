/*
 * Checks every touch event dispatched to this layout and dismisses the chart window, found among
 * its children by the base_tendency_chart_layout id, when the touch lies outside that window's
 * on-screen bounds. dispatchTouchEvent runs the check first and then dispatches normally, so the
 * touch still reaches its target.
 */
package com.baidu.union.widget;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.baidu.unionads.R;

public class ReportDataRootView extends LinearLayout {

    /**
     * Looked up on the first touch; while the lookup finds nothing, it is repeated on every event.
     */
    private ChartWindowLayout chartWindow;

    public ReportDataRootView(Context context) {
        super(context);
    }

    public ReportDataRootView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ReportDataRootView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ReportDataRootView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        hideChartIfTouchedOutside(ev);
        return super.dispatchTouchEvent(ev);
    }

    private void hideChartIfTouchedOutside(MotionEvent ev) {
        // Raw coordinates are screen coordinates, matching getLocationOnScreen in isPointInView.
        // Every action, including moves and ups, is checked, not only downs.
        int downX = (int) ev.getRawX();
        int downY = (int) ev.getRawY();

        if (null == chartWindow) {
            chartWindow = (ChartWindowLayout) findViewById(R.id.base_tendency_chart_layout);
        }

        boolean inView = isPointInView(chartWindow, downX, downY);
        if (!inView && null != chartWindow) {
            chartWindow.dismiss();
        }
    }

    /**
     * 判断坐标在指定视图区域内
     *
     * @param targetView 目标视图
     * @param x          触摸事件X坐标
     * @param y          触摸事件Y坐标
     * @return true目标区域内，false目标区域外
     */
    private boolean isPointInView(View targetView, int x, int y) {
        // Bounds come from the on-screen location plus the measured size and include the edges. A
        // missing view counts as outside, but the caller then skips the dismiss.
        if (null == targetView)
            return false;

        int[] location = new int[2];
        targetView.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        int right = left + targetView.getMeasuredWidth();
        int bottom = top + targetView.getMeasuredHeight();
        return y >= top && y <= bottom && x >= left && x <= right;
    }
}
