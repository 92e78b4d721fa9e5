/*
 * All geometry follows the view's shorter side and is drawn in the top-left square, so a
 * non-square view leaves its extra space empty. Each setter stores its value and invalidates the
 * view. onDraw then paints a grey full ring, the coloured progress arc over it, and the centred
 * number.
 */
package com.baidu.commonlib.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.commonlib.R;

/**
 * A ring whose coloured arc shows progress out of 100, with the number in the middle, followed by
 * "%" when setIsShowPercent(true).
 */
public class CustomCircleProgressBar extends View {
    private static final int MAX = 100;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;
    private boolean isShowPercent;

    public CustomCircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIsShowPercent(boolean isShowPercent) {
        this.isShowPercent = isShowPercent;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 12;
        // Insetting by half the stroke keeps the thick line inside the square. For a 120px view
        // the stroke is 10 and the oval spans 5 to 115.
        oval.set(stroke / 2, stroke / 2, size - stroke / 2, size - stroke / 2);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(ContextCompat.getColor(getContext(), R.color.color_999999));
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(ContextCompat.getColor(getContext(), R.color.color_7053D8));
        // The arc starts at 12 o'clock (-90°) and sweeps clockwise, so 25 sweeps 90°. Progress is
        // clamped to 0..100 only for the arc: 150 draws a full ring while the text still reads
        // 150.
        canvas.drawArc(oval, -90, 360f * Math.max(0, Math.min(progress, MAX)) / MAX, false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(size / 4);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(ContextCompat.getColor(getContext(), R.color.color_333333));
        // Subtracting half of descent plus ascent (ascent is negative) moves the baseline so the
        // middle of the text sits at the centre.
        canvas.drawText(progress + (isShowPercent ? "%" : ""), size / 2,
                size / 2 - (paint.descent() + paint.ascent()) / 2, paint);
    }
}
