/*
 * Draws a rounded, shadowed bubble behind its children, with a triangular arrow on one side whose
 * size comes from the padding on that side. The constructor reads color, shadow, corner radius,
 * direction and arrow offset from attributes. onLayout insets the bubble rectangle by the padding
 * and places the arrow anchor at the middle of the chosen side, plus the offset. onDraw then joins
 * rectangle and triangle in one path. setDirection, setMaxWidth and setMaxHeight only store
 * values, so they take effect at the next measure and layout.
 */
package com.baidu.union.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;

import com.baidu.unionads.R;

public class BubbleLayout extends FrameLayout {

    public static final int DIRECTION_LEFT = 1;
    public static final int DIRECTION_TOP = 2;
    public static final int DIRECTION_RIGHT = 3;
    public static final int DIRECTION_BOTTOM = 4;

    private int direction;

    private RectF mBubbleRect;
    private Paint mPaint;
    private Path mPath;
    private int mCornerRadius;

    /**
     * Base point of the arrow on the rectangle edge. It stays (0, 0) until the first layout, so
     * nothing is drawn before then.
     */
    private Point mAnchorPoint;
    /**
     * Caps for the measured size; both are 0 until setMaxWidth and setMaxHeight are called.
     */
    private int mMaxWidth;
    private int mMaxHeight;
    private int mTriangleOffset;

    public BubbleLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        // Attributes are read by position in the generated R.styleable.BubbleLayout array, so each
        // index must match that array's order.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.BubbleLayout);
        int bubbleColor = ta.getColor(0, Color.WHITE);
        int shadowColor = ta.getColor(4, Color.parseColor("#D7D7D7"));
        // COMPLEX_UNIT_PX returns the value unchanged, so the default shadow radius is 4 pixels.
        int shadowRadius = ta.getDimensionPixelSize(5, (int) TypedValue.applyDimension(TypedValue.
                COMPLEX_UNIT_PX, 4, getResources().getDisplayMetrics()));
        mCornerRadius = ta.getDimensionPixelSize(3, 0);
        direction = ta.getInt(1, DIRECTION_BOTTOM);
        mTriangleOffset = ta.getDimensionPixelOffset(2, 0);
        ta.recycle();
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(bubbleColor);
        mPaint.setShadowLayer(shadowRadius, 0, 0, shadowColor);
        mPath = new Path();
        mBubbleRect = new RectF();
        mAnchorPoint = new Point();
        // FrameLayout skips onDraw by default; clearing this flag lets the bubble be painted.
        setWillNotDraw(false);
        //关闭硬件加速
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public void setMaxWidth(int width) {
        mMaxWidth = width;
    }

    public void setMaxHeight(int height) {
        mMaxHeight = height;
    }

    /**
     * Keeps the parent's modes but clamps each size to its cap. With a cap of 0, an EXACTLY or
     * AT_MOST spec measures to 0, while an UNSPECIFIED spec still lets FrameLayout size itself to
     * its children.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        super.onMeasure(
                MeasureSpec.makeMeasureSpec(Math.min(widthSize, mMaxWidth), widthMode),
                MeasureSpec.makeMeasureSpec(Math.min(heightSize, mMaxHeight), heightMode)
        );
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Also skips drawing when the offset pushes the anchor to zero or a negative coordinate.
        if (mAnchorPoint.x <= 0 || mAnchorPoint.y <= 0) {
            return;
        }
        switch (direction) {
            case DIRECTION_LEFT:
                drawLeftArrow(canvas);
                break;
            case DIRECTION_TOP:
                drawTopArrow(canvas);
                break;
            case DIRECTION_RIGHT:
                drawRightArrow(canvas);
                break;
            case DIRECTION_BOTTOM:
            default:
                drawBottomArrow(canvas);
                break;
        }
    }

    /**
     * The left padding is the triangle's height, and the tip sits half of it left of the anchor.
     * With paddingLeft 20 and anchor (20, 50), the points are (20, 40), (10, 50) and (20, 60).
     * Zero padding returns before anything is drawn, even the rectangle.
     */
    private void drawLeftArrow(Canvas canvas) {
        int triHeight = getPaddingLeft();
        if (triHeight == 0) {
            return;
        }
        mPath.reset();
        // Rectangle and triangle share one path, so one drawPath fills both and casts a single
        // shadow around the joined outline.
        mPath.addRoundRect(mBubbleRect, mCornerRadius, mCornerRadius, Path.Direction.CCW); // 内部背景
        mPath.moveTo(mAnchorPoint.x, mAnchorPoint.y - triHeight / 2);
        mPath.lineTo(mAnchorPoint.x - triHeight / 2, mAnchorPoint.y);
        mPath.lineTo(mAnchorPoint.x, mAnchorPoint.y + triHeight / 2);
        mPath.close();
        canvas.drawPath(mPath, mPaint);
    }

    /**
     * Tip half the top padding above the anchor, base along the rectangle's top edge.
     */
    private void drawTopArrow(Canvas canvas) {
        int triHeight = getPaddingTop();
        if (triHeight == 0) {
            return;
        }
        mPath.reset();
        mPath.addRoundRect(mBubbleRect, mCornerRadius, mCornerRadius, Path.Direction.CCW); // 内部背景
        mPath.moveTo(mAnchorPoint.x + triHeight / 2, mAnchorPoint.y);
        mPath.lineTo(mAnchorPoint.x, mAnchorPoint.y - triHeight / 2);
        mPath.lineTo(mAnchorPoint.x - triHeight / 2, mAnchorPoint.y);
        mPath.close();
        canvas.drawPath(mPath, mPaint);
    }

    private void drawRightArrow(Canvas canvas) {
        int triHeight = getPaddingRight();
        if (triHeight == 0) {
            return;
        }
        mPath.reset();
        mPath.addRoundRect(mBubbleRect, mCornerRadius, mCornerRadius, Path.Direction.CCW); // 内部背景
        mPath.moveTo(mAnchorPoint.x, mAnchorPoint.y - triHeight / 2);
        mPath.lineTo(mAnchorPoint.x + triHeight / 2, mAnchorPoint.y);
        mPath.lineTo(mAnchorPoint.x, mAnchorPoint.y + triHeight / 2);
        mPath.close();
        canvas.drawPath(mPath, mPaint);
    }

    /**
     * Tip half the bottom padding below the anchor; unknown direction values also end here.
     */
    private void drawBottomArrow(Canvas canvas) {
        int triHeight = getPaddingBottom();
        if (triHeight == 0) {
            return;
        }
        mPath.reset();
        mPath.addRoundRect(mBubbleRect, mCornerRadius, mCornerRadius, Path.Direction.CCW); // 内部背景
        mPath.moveTo(mAnchorPoint.x + triHeight / 2, mAnchorPoint.y);
        mPath.lineTo(mAnchorPoint.x, mAnchorPoint.y + triHeight / 2);
        mPath.lineTo(mAnchorPoint.x - triHeight / 2, mAnchorPoint.y);
        mPath.close();
        canvas.drawPath(mPath, mPaint);
    }

    /**
     * Rebuilds rectangle and anchor from size, padding and direction. For a 200 by 100 view with
     * only 16 px bottom padding and a bottom arrow, the rectangle ends at y 84, the anchor is
     * (100, 84) and the tip is (100, 92). The offset is added once after the reset, so repeated
     * layouts never accumulate it.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        mBubbleRect.left = getPaddingLeft();
        mBubbleRect.top = getPaddingTop();
        mBubbleRect.right = viewWidth - getPaddingRight();
        mBubbleRect.bottom = viewHeight - getPaddingBottom();
        switch (direction) {
            case DIRECTION_LEFT:
                mAnchorPoint.x = getPaddingLeft();
                mAnchorPoint.y = viewHeight / 2;
                break;
            case DIRECTION_TOP:
                mAnchorPoint.x = viewWidth / 2;
                mAnchorPoint.y = getPaddingTop();
                break;
            case DIRECTION_RIGHT:
                mAnchorPoint.x = viewWidth - getPaddingRight();
                mAnchorPoint.y = viewHeight / 2;
                break;
            case DIRECTION_BOTTOM:
            default:
                mAnchorPoint.x = viewWidth / 2;
                mAnchorPoint.y = viewHeight - getPaddingBottom();
                break;
        }
        if (mTriangleOffset != 0) {
            // 改变三角位置
            applyTriangleOffset();
        }
    }

    /**
     * Shifts the current anchor at once and redraws without a layout pass. The next onLayout
     * rebuilds the anchor and adds this offset once.
     */
    public void setTriangleOffset(int offset) {
        mTriangleOffset = offset;

        // 改变三角位置
        applyTriangleOffset();
        invalidate();
    }

    /**
     * Positive offsets move the arrow right for top and bottom arrows, and down for left and right
     * ones.
     */
    private void applyTriangleOffset() {
        if (direction == DIRECTION_LEFT || direction == DIRECTION_RIGHT) {
            mAnchorPoint.y += mTriangleOffset;
        } else {
            mAnchorPoint.x += mTriangleOffset;
        }
    }

}
