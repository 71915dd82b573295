/*
 * Inflates a layout with three cloud images and sets each one drifting sideways back and forth
 * forever, handing every animator to keep.
 */
package com.calsalio.skindetection.ui.widget.weather;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.calsalio.skindetection.R;

/**
 *
 * 云朵视图
 *
 */
public class CloudView extends AnimatedLayout {

    public CloudView(Context context) {
        super(context);
        initView(context);
    }

    public CloudView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CloudView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {

        View rootView = View.inflate(context, R.layout.smart_cloud_layout, null);
        addView(rootView);

        ImageView mCloud1 = (ImageView) rootView.findViewById(R.id.left);
        ImageView mCloud2 = (ImageView) rootView.findViewById(R.id.top);
        ImageView mCloud3 = (ImageView) rootView.findViewById(R.id.down);

        // Offsets are added to each cloud's inflated translationX. The first drifts 20 right, the
        // second starts 20 right and drifts back, and the third moves between +10 and +30, so the
        // clouds do not move in step.
        translationX(mCloud1, mCloud1.getTranslationX(), mCloud1.getTranslationX() + 20);
        translationX(mCloud2, mCloud2.getTranslationX() + 20, mCloud2.getTranslationX());
        translationX(mCloud3, mCloud3.getTranslationX() + 10, mCloud3.getTranslationX() + 30);
    }

    private void translationX(View view, float x, float y) {
        // Animates the translationX property by name through its setter, from x to y; despite its
        // name, y is the end value of the same X translation.
        PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("translationX", x, y);

        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(view, pvhX);

        objectAnimator.setDuration(2000);
        // REVERSE with INFINITE repeats makes a 2 second ping-pong that runs while the view is
        // attached to a window.
        objectAnimator.setRepeatMode(ValueAnimator.REVERSE);
        objectAnimator.setRepeatCount(ValueAnimator.INFINITE);
        objectAnimator.start();
        keep(objectAnimator);
    }
}
