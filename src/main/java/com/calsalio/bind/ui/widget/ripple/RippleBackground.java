/*
 * A RelativeLayout that adds a full-size view at index 0 in its constructor, so the view sits
 * beneath every child. startRippleAnimation scales that view from 30% to full size about its
 * centre, over and over, until stopRippleAnimation clears the animation.
 */
package com.calsalio.bind.ui.widget.ripple;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;

import com.calsalio.bind.ui.R;

/**
 * A layout with a circle behind its children that ripples out while a bind runs.
 */
public class RippleBackground extends RelativeLayout {
    private final View ripple;

    public RippleBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
        ripple = new View(context);
        ripple.setBackgroundResource(R.drawable.bind_ripple);
        // Index 0 puts the ripple first in drawing order, beneath every later child.
        addView(ripple, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void startRippleAnimation() {
        // The pivot at 0.5 of its own size scales about the centre: a 200 px view grows from 60 px
        // to 200 px.
        ScaleAnimation animation = new ScaleAnimation(0.3f, 1f, 0.3f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(2000);
        // Repeats without end; in this class only stopRippleAnimation ends it.
        animation.setRepeatCount(Animation.INFINITE);
        ripple.startAnimation(animation);
    }

    public void stopRippleAnimation() {
        // Clearing the animation returns the view to its unscaled, full size.
        ripple.clearAnimation();
    }
}
