/*
 * Draws one circle per page in a centered horizontal row, filling the current page's circle and
 * outlining the rest. The page count and current page arrive together through setPage. The page
 * count decides the measured width, and both values decide what onDraw paints.
 */
package com.calsalio.share.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * ViewFlow 的页码指示：每页一个圆点，当前页实心
 */
public class CircleFlowIndicator extends View {

    /**
     * Each dot occupies a square four radii wide (32 px), which leaves a gap between circles.
     */
    private static final int RADIUS = 8;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mPageCount;
    private int mCurrentPage;

    public CircleFlowIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.GRAY);
    }

    /**
     * This is package-private and called by ViewFlow. It re-measures because the page count drives
     * the width.
     */
    void setPage(int pageCount, int currentPage) {
        mPageCount = pageCount;
        mCurrentPage = currentPage;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With 5 pages the view asks for 5 × 32 = 160 by 32, and resolveSize then clamps that to
        // the parent's spec.
        setMeasuredDimension(resolveSize(mPageCount * RADIUS * 4, widthMeasureSpec),
                resolveSize(RADIUS * 4, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // This centers the row. With width 200 and 3 pages the row is 96 wide, so left = 52 + 16 =
        // 68, the first circle's center, and each later center is 32 further on.
        float left = (getWidth() - mPageCount * RADIUS * 4) / 2f + RADIUS * 2;
        for (int i = 0; i < mPageCount; i++) {
            // A currentPage outside 0..pageCount-1 leaves every circle outlined.
            mPaint.setStyle(i == mCurrentPage ? Paint.Style.FILL : Paint.Style.STROKE);
            canvas.drawCircle(left + i * RADIUS * 4, getHeight() / 2f, RADIUS, mPaint);
        }
    }
}
