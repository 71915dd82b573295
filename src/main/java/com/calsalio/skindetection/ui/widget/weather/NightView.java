/*
 * Builds an animated night sky with a background set at construction. On the first pre-draw it
 * adds three twinkling stars at fixed spots, ten small stars at random spots and a moon at the end
 * side. Waiting until pre-draw lets a zero viewWidth fall back to the measured width. It also lets
 * the width-taking constructor store its width before the stars are placed.
 */
package com.calsalio.skindetection.ui.widget.weather;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.calsalio.log.Logc;
import com.calsalio.skindetection.R;
import com.calsalio.skindetection.utils.RandomUtils;

/**
 * 夜晚视图
 *
 */
public class NightView extends AnimatedLayout {
    private int viewWidth;
    private boolean isLayout;

    public NightView(Context context) {
        super(context);

        initView(context);
    }

    public NightView(Context context, int viewWidth) {
        this(context);

        // Set after this(context) has already run initView; it still takes effect because the
        // stars are only placed on the first pre-draw.
        this.viewWidth = viewWidth;
    }

    public NightView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    public NightView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }

    private void initView(final Context mContext) {
        setBackgroundResource(R.drawable.smart_night_bg);

        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removes itself first so the stars are added only once; returning false cancels
                // this draw pass.
                NightView.this.getViewTreeObserver().removeOnPreDrawListener(this);
                addStartView(mContext);
                return false;
            }
        });
    }

    private void addStartView(Context mContext) {
        MovingView mStar1 = new MovingView(mContext, R.mipmap.star, 100, 100);
        MovingView mStar2 = new MovingView(mContext, R.mipmap.star, 600, 120);
        MovingView mStar3 = new MovingView(mContext, R.mipmap.star, 660, 140);
        addView(mStar1);
        addView(mStar2);
        addView(mStar3);

        // Scale goes from 1.0 to 1.0, so only alpha changes, and each star blinks between its two
        // alpha values on its own 2 second loop.
        scaleAndAlpha(mStar1, 1.0f, 1.0f, 0.5f, 1.5f);
        scaleAndAlpha(mStar2, 1.0f, 1.0f, 1.0f, 0.3f);
        scaleAndAlpha(mStar3, 1.0f, 1.0f, 0.2f, 1.0f);

        if (viewWidth == 0) {
            viewWidth = getWidth();
        }
        Logc.d("viewWidth " + viewWidth);
        for (int i = 0; i < 10; i++) {
            // Ten small stars are placed at random, x in 20..viewWidth and y in 20..viewWidth / 2;
            // when no width was given, the measured width of this view is used.
            addView(new MovingView(mContext, R.mipmap.star1, RandomUtils.getRandom(20, viewWidth), RandomUtils.getRandom(20, viewWidth / 2)));
        }

        ImageView moonImage = new ImageView(mContext);
        moonImage.setImageResource(R.mipmap.night_moon);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Places the moon at the end edge of this layout, which is the right edge in left-to-right
        // layouts.
        params.gravity = Gravity.END;
        moonImage.setLayoutParams(params);
        addView(moonImage);
    }

    private void scaleAndAlpha(View view, float scaleFrom, float scaleTo, float a1, float a2) {
        PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("alpha", a1, a2);
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("scaleX", scaleFrom, scaleTo);
        PropertyValuesHolder pvhZ = PropertyValuesHolder.ofFloat("scaleY", scaleFrom, scaleTo);

        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(view, pvhX, pvhY, pvhZ).setDuration(2000);

        // RESTART makes alpha jump back to its start value at every repeat instead of fading back,
        // at a linear pace over each 2 second cycle.
        objectAnimator.setRepeatMode(ValueAnimator.RESTART);
        objectAnimator.setRepeatCount(ValueAnimator.INFINITE);
        objectAnimator.setInterpolator(new LinearInterpolator());
        keep(objectAnimator);
        objectAnimator.start();
    }
}
