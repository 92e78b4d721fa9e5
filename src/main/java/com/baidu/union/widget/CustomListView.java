/*
 * Makes a ListView measure tall enough to hold all of its rows, for placement inside a scrolling
 * parent. Only onMeasure is overridden: the width spec passes through unchanged and the height
 * spec is replaced.
 */
package com.baidu.union.widget;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * 自定义listview，在scrollView中展开全部数据
 */

public class CustomListView extends ListView {

    public CustomListView(Context context) {
        super(context);
    }

    public CustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public CustomListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with a huge bound lets ListView size itself to the height of all its rows
        // instead of the parent's limit. A MeasureSpec keeps its mode in the top two bits, so the
        // size must fit in the remaining bits; Integer.MAX_VALUE >> 3 is 268,435,455, which does.
        int expandSpec = View.MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 3, View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
