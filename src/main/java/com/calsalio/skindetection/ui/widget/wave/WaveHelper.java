package com.calsalio.skindetection.ui.widget.wave;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

/** Moves a wave view's waves along, one wave length every 2 s, from start until cancel. */
public class WaveHelper {
    private final ObjectAnimator mAnimator;

    public WaveHelper(WaveView waveView) {
        // The animator finds setWaveShiftRatio by this property name, so renaming the setter stops
        // the waves without a compile error.
        mAnimator = ObjectAnimator.ofFloat(waveView, "waveShiftRatio", 0f, 1f);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setDuration(2000);
        mAnimator.setInterpolator(new LinearInterpolator());
    }

    public void start() {
        mAnimator.start();
    }

    public void cancel() {
        mAnimator.cancel();
    }
}
