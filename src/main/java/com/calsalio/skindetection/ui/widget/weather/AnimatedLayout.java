package com.calsalio.skindetection.ui.widget.weather;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A weather layout whose endless animations run only while it is attached to a window: they are
 * cancelled when it is detached and started again when it is attached.
 */
public abstract class AnimatedLayout extends FrameLayout {

    private final List<ObjectAnimator> mAnimators = new ArrayList<>();

    public AnimatedLayout(Context context) {
        super(context);
    }

    public AnimatedLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimatedLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Keeps the animator to cancel and restart with the window. */
    protected void keep(ObjectAnimator animator) {
        mAnimators.add(animator);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The isStarted test skips an animator already running, so it is not started again from
        // its beginning.
        for (ObjectAnimator animator : mAnimators) {
            if (!animator.isStarted()) {
                animator.start();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // They are cancelled before super, so they stop driving a view that is leaving the window.
        for (ObjectAnimator animator : mAnimators) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }
}
