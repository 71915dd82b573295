/*
 * Base for animated loading drawables. A subclass creates its animators and draws a frame with the
 * shared paint, which also carries alpha and the color filter. Update listeners are registered per
 * animator in a map. start() creates the animators once, attaches the stored listeners and starts
 * the animators. stop() detaches every listener and ends the animators, so a later start()
 * attaches the listeners again.
 */
package com.calsalio.ui.sdk.avloading;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Animated drawable of a loading indicator: subclasses draw one frame and make the animators that
 * move it; the update listeners run only while the indicator is started.
 */
public abstract class Indicator extends Drawable implements Animatable {

    /**
     * The highlighted grey and the resting grey; set before any subclass field.
     */
    protected int foreColor = 0xFF222222;
    protected int normalColor = 0xFFBBBBBB;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Keyed by animator instance, so a listener only takes effect for an animator returned by
     * onCreateAnimators.
     */
    private final HashMap<ValueAnimator, ValueAnimator.AnimatorUpdateListener> mUpdateListeners = new HashMap<>();
    /**
     * Null until the first start(); later starts reuse the same animators.
     */
    private ArrayList<ValueAnimator> mAnimators;

    public abstract void draw(Canvas canvas, Paint paint);

    public abstract ArrayList<ValueAnimator> onCreateAnimators();

    @Override
    public void draw(Canvas canvas) {
        draw(canvas, mPaint);
    }

    @Override
    public void start() {
        if (mAnimators == null) {
            mAnimators = onCreateAnimators();
        }
        // The check comes after creation, because before then there are no animators and the
        // indicator cannot be running.
        if (isRunning()) {
            return;
        }
        for (ValueAnimator animator : mAnimators) {
            // A listener is attached only when started; without this step a restart would animate
            // with no frame updates.
            ValueAnimator.AnimatorUpdateListener listener = mUpdateListeners.get(animator);
            if (listener != null) {
                animator.addUpdateListener(listener);
            }
            animator.start();
        }
        invalidateSelf();
    }

    @Override
    public void stop() {
        if (mAnimators != null) {
            for (ValueAnimator animator : mAnimators) {
                // Listeners are removed before end() so that the final value end() jumps to
                // triggers no update.
                animator.removeAllUpdateListeners();
                animator.end();
            }
        }
    }

    @Override
    public boolean isRunning() {
        if (mAnimators != null) {
            for (ValueAnimator animator : mAnimators) {
                if (animator.isStarted()) {
                    return true;
                }
            }
        }
        return false;
    }

    public void addUpdateListener(ValueAnimator animator, ValueAnimator.AnimatorUpdateListener listener) {
        mUpdateListeners.put(animator, listener);
    }

    public int getWidth() {
        return getBounds().width();
    }

    public void postInvalidate() {
        invalidateSelf();
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
