/*
 * Grid layout manager that computes its own measured size from its items instead of relying only
 * on the parent spec. onMeasure measures each item through measureChild, which fills the shared
 * childSizes array. It then sums row heights or column widths according to orientation and span
 * sizes. An EXACTLY spec replaces the summed value.
 */
package com.baidu.union.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class HomeProductRecycleLayoutManager extends GridLayoutManager {
    
    public HomeProductRecycleLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    /**
     * Holds the width and height, margins included, of the most recently measured child. Every
     * measureChild call reuses it, so a failed measure leaves the previous item's values in place.
     */
    private int[] childSizes = new int[2];
    
    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int sizeW = 0, sizeH = 0;
        int widthMode = View.MeasureSpec.getMode(widthSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        int width = View.MeasureSpec.getSize(widthSpec);
        int height = View.MeasureSpec.getSize(heightSpec);
        int itemCount = getItemCount();
        int column = getSpanCount();
        //获取分割规则
        GridLayoutManager.SpanSizeLookup spanSizeLookup = getSpanSizeLookup();
        int combineCount = 0;
        for (int i = 0; i < itemCount; i++) {
            measureChild(recycler, i, View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED)
                    , View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), childSizes);
            if (getOrientation() == HORIZONTAL) {
                // In horizontal mode, each group of spanCount items forms a column and adds its
                // first item's width; for example, 5 items with 2 spans add the widths of items 0,
                // 2 and 4. The height is taken from item 0.
                if (i % column == 0) {
                    sizeW += childSizes[0];
                }
                if (i == 0) {
                    sizeH = childSizes[1];
                }
            } else {
                if (i == 0) {
                    sizeW = childSizes[0];
                }
                if (spanSizeLookup == null) {
                    continue;
                }
                // In vertical mode, a full-span item adds its own row and restarts the count,
                // while other items add a row at every spanCount-th step. For example, 2 spans
                // with span sizes 2,1,1,1,2 and 100px items give 100+100+100+100 = 400.
                if (spanSizeLookup.getSpanSize(i) == getSpanCount()) {
                    sizeH += childSizes[1];
                    combineCount = 0;
                } else {
                    if (combineCount % column == 0) {
                        sizeH += childSizes[1];
                    }
                    combineCount++;
                }
            }
        }
        // UNSPECIFIED and AT_MOST keep the summed size unchanged; only EXACTLY replaces it with
        // the spec size.
        if (widthMode == View.MeasureSpec.UNSPECIFIED || widthMode == View.MeasureSpec.AT_MOST) {

        } else if (widthMode == View.MeasureSpec.EXACTLY) {
            sizeW = width;
        }
        if (heightMode == View.MeasureSpec.UNSPECIFIED || heightMode == View.MeasureSpec.AT_MOST) {

        } else if (heightMode == View.MeasureSpec.EXACTLY) {
            sizeH = height;
        }

        setMeasuredDimension(sizeW, sizeH);
    }

    private void measureChild(RecyclerView.Recycler recycler, int position, int widthSpec, int heightSpec, int[] dimensions) {
        if (position >= getItemCount()) return;

        try {
            View view = recycler.getViewForPosition(position);
            if (view == null) return;
            RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();

            int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec,
                    getPaddingLeft() + getPaddingRight(), p.width);
            int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,
                    getPaddingTop() + getPaddingBottom(), p.height);

            view.measure(childWidthSpec, childHeightSpec);
            dimensions[0] = view.getMeasuredWidth() + p.leftMargin + p.rightMargin;
            dimensions[1] = view.getMeasuredHeight() + p.bottomMargin + p.topMargin;
            // Each probe view goes back to the recycler after measuring.
            recycler.recycleView(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
