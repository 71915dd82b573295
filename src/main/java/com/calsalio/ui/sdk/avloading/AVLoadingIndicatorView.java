/*
 * View that hosts one BallGridPulseIndicator drawable, sized inside the view's padding. show()
 * makes it visible before starting the animation. hide() stops the animation before the view is
 * removed from layout.
 */
package com.calsalio.ui.sdk.avloading;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * View that shows a BallGridPulseIndicator, animated between show() and hide().
 */
public class AVLoadingIndicatorView extends View {

    /**
     * Side in pixels that the indicator's 2x2 grid of balls fits in.
     */
    private static final int DEFAULT_SIZE = 100;

    private final Indicator mIndicator = new BallGridPulseIndicator();

    public AVLoadingIndicatorView(Context context) {
        this(context, null);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Through the drawable callback, the indicator's invalidateSelf reaches invalidateDrawable
        // here and redraws the view.
        mIndicator.setCallback(this);
    }

    public void show() {
        setVisibility(VISIBLE);
        mIndicator.start();
    }

    public void hide() {
        mIndicator.stop();
        setVisibility(GONE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With wrap_content the view asks for 100 by 100 pixels; an exact size or a smaller limit
        // from the parent wins.
        setMeasuredDimension(resolveSize(DEFAULT_SIZE, widthMeasureSpec), resolveSize(DEFAULT_SIZE, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        mIndicator.setBounds(getPaddingLeft(), getPaddingTop(), w - getPaddingRight(), h - getPaddingBottom());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mIndicator.draw(canvas);
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // The indicator counts as this view's own drawable, so its invalidations are honoured.
        return who == mIndicator || super.verifyDrawable(who);
    }

    @Override
    public void invalidateDrawable(Drawable drawable) {
        invalidate();
    }
}
