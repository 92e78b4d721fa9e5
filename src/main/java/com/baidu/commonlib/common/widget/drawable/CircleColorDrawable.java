/*
 * Fills a circle of the bounds' width with a solid color by clipping ColorDrawable's fill to a
 * circular path centered at (width / 2, width / 2) in canvas coordinates.
 */
package com.baidu.commonlib.common.widget.drawable;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.ColorInt;

public class CircleColorDrawable extends ColorDrawable {
    private float mWidth;
    private Path mPath = new Path();

    public CircleColorDrawable(@ColorInt int color) {
        super(color);
    }

    @Override
    public void draw(Canvas canvas) {
        mPath.reset();
        mPath.addCircle(mWidth / 2, mWidth / 2, mWidth / 2, Path.Direction.CCW);
        // Saving and restoring around clipPath keeps the circle clip off any later drawing on this
        // canvas.
        int saveCount = canvas.save();
        canvas.clipPath(mPath);
        super.draw(canvas);
        canvas.restoreToCount(saveCount);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        if (bounds == null) {
            mWidth = 0;
        } else {
            mWidth = bounds.width();
        }
    }

}
