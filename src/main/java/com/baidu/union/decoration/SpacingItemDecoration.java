/*
 * Spaces the items of a grid RecyclerView. Position 0 gets no offsets at all, and the later
 * positions form rows of spanCount, counted from position 1. Inner sides get half of spacing each,
 * so neighbours end up a full spacing apart; outer columns use edgeSpacing, the first grid row
 * loses its top and the last row its bottom.
 */
package com.baidu.union.decoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpacingItemDecoration extends  RecyclerView.ItemDecoration{
    private int edgeSpacing;// 边缘左右间距
    private int spacing;// 间距
    private int spanCount;// 列数

    public SpacingItemDecoration(int edgeSpacing, int spacing, int spanCount) {
        this.edgeSpacing = edgeSpacing;
        this.spacing = spacing;
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int index = parent.getChildLayoutPosition(view);
        if (index == 0) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        int left, right, top, bottom;
        // E.g. spacing 20, spanCount 3, position 5: column (5-1)%3 is 1, the middle, so left and
        // right stay 10.
        left = top = right = bottom = spacing / 2;
        // Items in the last row get no bottom spacing. With 10 items and spanCount 3,
        // positions 7, 8 and 9 are affected.
        if ((parent.getChildLayoutPosition(view) - 1) / spanCount == (parent.getAdapter().getItemCount() - 2) / spanCount) {// 处理多余的间距
            bottom = 0;
        }
        // Positions 1 to spanCount form the first row.
        if (parent.getChildLayoutPosition(view) - 1 < spanCount) {
            top = 0;
        }
        // (position-1)%spanCount is the column, so 0 marks the left column, and position%spanCount
        // of 0 marks the right one.
        if ((parent.getChildLayoutPosition(view) - 1) % spanCount == 0) {
            left = edgeSpacing;
        }
        if (parent.getChildLayoutPosition(view) % spanCount == 0) {
            right = edgeSpacing;
        }
        outRect.set(left, top, right, bottom);
    }
}
