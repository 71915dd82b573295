/*
 * Scales each ViewPager page by its distance from the centre, from full size at the centre down to
 * half size one page away.
 */
package com.calsalio.skindetection.ui.widget.viewpager;

import android.os.Build;
import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 实现一个动画的体验
 *
 */
public class ScalePageTransformer implements ViewPager.PageTransformer {
    private static final float MAX_SCALE = 1.0f;
    private static final float MIN_SCALE = 0.5f;

    @Override
    public void transformPage(View page, float position) {
        if (position < -1) {
            position = -1;
        } else if (position > 1) {
            position = 1;
        }

        // Equals 1 - |position|. For example, position 0.5 gives 0.5, so the scale is 0.5 + 0.5 *
        // 0.5 = 0.75.
        float tempScale = position < 0 ? 1 + position : 1 - position;

        float slope = (MAX_SCALE - MIN_SCALE) / 1;
        float scaleValue = MIN_SCALE + tempScale * slope;
        page.setScaleX(scaleValue);
        page.setScaleY(scaleValue);

        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT) {
            page.getParent().requestLayout();
        }
    }
}
