/*
 * Inflates a sunny-sky layout and starts four endless 2 second animations on its images. Two sun
 * layers pulse in scale and alpha. Two more images are first rotated and shrunk, then slide a
 * short way while fading in and out. Every animator is linear, reverses at each repeat and is
 * passed to keep.
 */
package com.calsalio.skindetection.ui.widget.weather;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.calsalio.skindetection.R;

/**
 * 晴天视图
 *
 */
public class SunView extends AnimatedLayout {
    public SunView(Context context) {
        super(context);
        initView(context);
    }

    public SunView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    public SunView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }

    private void initView(Context context) {
        View rootView = View.inflate(context, R.layout.smart_sun_layout, null);
        addView(rootView);


        ImageView mSun1 = (ImageView) rootView.findViewById(R.id.sun1);
        ImageView mSun2 = (ImageView) rootView.findViewById(R.id.sun2);
        scaleAndAlpha(mSun1, 0.9f, 1.0f, 0.65f, 1.0f);
        scaleAndAlpha(mSun2, 0.9f, 1.0f, 0.65f, 1.0f);

        ImageView mSun4 = (ImageView) rootView.findViewById(R.id.sun4);
        ImageView mSun5 = (ImageView) rootView.findViewById(R.id.sun5);

        // Rotation and scale are set once here, and the animators below never touch these
        // properties, so they hold for the whole loop.
        mSun4.setRotation(40);
        mSun4.setScaleX(0.65f);
        mSun4.setScaleY(0.65f);
        mSun5.setRotation(90);
        mSun5.setScaleX(0.4f);
        mSun5.setScaleY(0.4f);

        float x = mSun4.getTranslationX();
        float y = mSun4.getTranslationY();
        // Offsets are taken from the inflated translation. sun4 moves from (x-90, y+50) to (x-100,
        // y+60), which is 10 px left and 10 px down, while fading from 0 to 1 and then back.
        moveAndAlpha(mSun4, x - 90, x - 100, y + 50, y + 60, 0f, 1f);
        // sun5 follows the same path, 10 px left and 10 px down, from its own start at (+55, -60)
        // relative to its inflated translation.
        moveAndAlpha(mSun5, mSun5.getTranslationX() + 55, mSun5.getTranslationX() + 45, mSun5.getTranslationY() - 60, mSun5.getTranslationY() - 50, 0f, 1f);
    }

    /**
     * For the sun layers this pulses scale from 0.9 to 1.0 and alpha from 0.65 to 1.0. REVERSE
     * makes them shrink and dim smoothly back instead of jumping.
     */
    private void scaleAndAlpha(View view, float scaleFrom, float scaleTo, float a1, float a2) {
        PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("alpha", a1, a2);
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("scaleX", scaleFrom, scaleTo);
        PropertyValuesHolder pvhZ = PropertyValuesHolder.ofFloat("scaleY", scaleFrom, scaleTo);

        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(view, pvhX, pvhY, pvhZ).setDuration(2000);

        objectAnimator.setRepeatMode(ValueAnimator.REVERSE);
        objectAnimator.setRepeatCount(ValueAnimator.INFINITE);
        objectAnimator.setInterpolator(new LinearInterpolator());
        objectAnimator.start();
        keep(objectAnimator);
    }

    private void moveAndAlpha(View view, float x_start, float x_stop, float y_start, float y_stop, float alpha_from, float alpha_to) {
        PropertyValuesHolder x = PropertyValuesHolder.ofFloat("translationX", x_start, x_stop);
        PropertyValuesHolder y = PropertyValuesHolder.ofFloat("translationY", y_start, y_stop);
        PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", alpha_from, alpha_to);

        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(view, x, y, alpha);
        objectAnimator.setRepeatMode(ValueAnimator.REVERSE);
        objectAnimator.setRepeatCount(ValueAnimator.INFINITE);
        objectAnimator.setDuration(2000);
        objectAnimator.setInterpolator(new LinearInterpolator());
        objectAnimator.start();
        keep(objectAnimator);
    }
}
