package com.calsalio.skindetection.ui.widget.weather;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

/**
 * A weather background drawn frame by frame over the window's size: each frame is drawn by
 * drawSub, and the next one comes about 16 ms later while the view is shown, until
 * needStopAnimThread says the animation is over; then onAnimEnd runs.
 */
public abstract class BaseView extends View {
    /**
     * A 16 ms delay gives about 60 frames a second.
     */
    private static final int FRAME_MS = 16;
    protected int windowWidth;
    protected int windowHeight;

    public BaseView(Context context) {
        super(context);
        init();
    }

    public BaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    protected void init() {
        // This is the whole display's size, not the view's, and subclasses draw against it.
        windowWidth = getResources().getDisplayMetrics().widthPixels;
        windowHeight = getResources().getDisplayMetrics().heightPixels;
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawSub(canvas);
        // Once needStopAnimThread is true, no more frames are asked for. onAnimEnd then runs on
        // every later draw and on detach as well, so it must bear being called more than once.
        if (needStopAnimThread()) {
            onAnimEnd();
        } else if (isAttachedToWindow()) {
            postInvalidateDelayed(FRAME_MS);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        onAnimEnd();
    }

    protected abstract void drawSub(Canvas canvas);

    protected abstract boolean needStopAnimThread();

    protected abstract void onAnimEnd();
}
