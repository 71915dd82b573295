/*
 * Draws four balls in a two-by-two grid and pulses them in turn around it. The ball at
 * ballInAnimator shrinks from 1.5 to 1 times while its gray moves from the foreColor red level to
 * the normalColor red level; the next ball grows from 1 to 1.5 times with the reverse change, and
 * the other two stay at normal size in normalColor. Four infinite animators with the same period
 * write scaleFloats and colors, each repeat of the shrink animator moves ballInAnimator one step,
 * and draw reads those shared arrays on every frame.
 */
package com.calsalio.ui.sdk.avloading;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.Iterator;

public class BallGridPulseIndicator extends Indicator {
    public final static int HOP_DURATION = 500;
    public final static float SCALE = 1.0f;

    /**
     * Index 0 to 3 into centerOf4Circles of the shrinking ball; it wraps from 3 back to 0.
     */
    private int ballInAnimator = 0;

    private int primaryRadius = 15;

    /**
     * Filled top-left, top-right, bottom-right, bottom-left, so index order is the clockwise path
     * the pulse travels.
     */
    private ArrayList<FloatPoint> centerOf4Circles = new ArrayList<FloatPoint>(4);
    private int lineSpacing = 21;

    //4个球的颜色
    int[] colors = {foreColor, foreColor, foreColor, foreColor};
    //4个球的对应的相应倍数
    float[] scaleFloats = {SCALE, SCALE, SCALE, SCALE};

    private void predictPosition() {
        // 预测出4个小球的中心位置,只初始化一次
        if (centerOf4Circles.isEmpty()) {
            // lineSpacing / 2 is integer division giving 10, so INIT_X is half the width minus 25;
            // for a width of 100 the centers land at 25 and 76 on each axis, leaving 21 pixels
            // between ball edges. Y is also taken from the width, so the grid is centered
            // vertically only in square bounds.
            final float INIT_X = getWidth() / 2 - (primaryRadius + lineSpacing / 2);
            final float INIT_Y = getWidth() / 2 - (primaryRadius + lineSpacing / 2);
            for (int i = 0; i < 2; i++) {
                float x = INIT_X + primaryRadius * 2 * i + lineSpacing * i;
                FloatPoint fp = new FloatPoint(x, INIT_Y);
                centerOf4Circles.add(fp);
            }

            for (int i = 1; i >= 0; i--) {
                float x = INIT_X + primaryRadius * 2 * i + lineSpacing * i;
                float y = INIT_Y + primaryRadius * 2 + lineSpacing;
                FloatPoint fp = new FloatPoint(x, y);
                centerOf4Circles.add(fp);
            }
        }
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        predictPosition();
        // Example: ballInAnimator 3 gives nextIndex 0, closing the loop from bottom-left to
        // top-left.
        final int nextIndex = (ballInAnimator + 1) > 3 ? 0 : ballInAnimator + 1;
        int i = 0;
        for (Iterator<FloatPoint> iter = centerOf4Circles.iterator(); iter.hasNext(); i++) {
            canvas.save();
            FloatPoint fp = iter.next();
            canvas.translate(fp.getX(), fp.getY());
            if (i == ballInAnimator) {
                paint.setColor(colors[0]);
                canvas.scale(scaleFloats[0], scaleFloats[0]);
            } else if (i == nextIndex) {
                paint.setColor(colors[1]);
                canvas.scale(scaleFloats[1], scaleFloats[1]);
            } else {
                // The other two balls keep a canvas scale of 1, so they are drawn at
                // primaryRadius.
                paint.setColor(normalColor);
            }

            canvas.drawCircle(0, 0, primaryRadius, paint);
            canvas.restore();
        }
    }

    @Override
    public ArrayList<ValueAnimator> onCreateAnimators() {
        ArrayList<ValueAnimator> animators = new ArrayList<>();
        // At each repeat this restarts at 1.5 on the ball the grow animator just brought to 1.5,
        // so the handoff has no jump while both run in step.
        final ValueAnimator scaleInAnim = ValueAnimator.ofFloat(SCALE * 1.5f, SCALE);
        scaleInAnim.setDuration(HOP_DURATION);
        scaleInAnim.setRepeatCount(ValueAnimator.INFINITE);
        scaleInAnim.setStartDelay(0);
        addUpdateListener(scaleInAnim, new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scaleFloats[0] = (float) animation.getAnimatedValue();
                postInvalidate();
            }
        });

        final ValueAnimator scaleOutAnim = ValueAnimator.ofFloat(SCALE, SCALE * 1.5f);
        scaleOutAnim.setDuration(HOP_DURATION);
        scaleOutAnim.setRepeatCount(ValueAnimator.INFINITE);
        scaleOutAnim.setStartDelay(0);
        addUpdateListener(scaleOutAnim, new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scaleFloats[1] = (float) animation.getAnimatedValue();
                postInvalidate();
            }
        });

        scaleInAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                // Advancing on each repeat of the shrink animator moves the pulse one ball
                // clockwise every HOP_DURATION milliseconds.
                ++ballInAnimator;
                if (ballInAnimator > 3) {
                    ballInAnimator = 0;
                }
            }
        });

        int begainRed = Color.red(foreColor);
        int endRed = Color.red(normalColor);
        // Ratio of the two red channels, computed as a double; e.g. red 200 over red 100 gives
        // 2.0, so colors[0] runs from gray 200 down to gray 100 while colors[1] runs from 100 back
        // up to 200.
        float ratio = (float) (begainRed * 1.0 / endRed);
        ValueAnimator ratioInAnimate = ValueAnimator.ofFloat(ratio, 1.0f);
        ratioInAnimate.setDuration(HOP_DURATION);
        ratioInAnimate.setRepeatCount(ValueAnimator.INFINITE);
        ratioInAnimate.setStartDelay(0);
        addUpdateListener(ratioInAnimate, new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animatedValue = (float) animation.getAnimatedValue();
                int red = Color.red(normalColor);
                int newRed = (int) (animatedValue * red);
                // The red value fills all three channels at full alpha, so the color is always a
                // gray whatever the green and blue of the source colors.
                colors[0] = Color.argb(255, newRed, newRed, newRed);
                postInvalidate();
            }
        });

        ValueAnimator ratioOutAnima = ValueAnimator.ofFloat(1.0f, ratio);
        ratioOutAnima.setDuration(HOP_DURATION);
        ratioOutAnima.setRepeatCount(ValueAnimator.INFINITE);
        ratioOutAnima.setStartDelay(0);
        addUpdateListener(ratioOutAnima, new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animatedValue = (float) animation.getAnimatedValue();
                int red = Color.red(normalColor);
                int newRed = (int) (animatedValue * red);
                colors[1] = Color.argb(255, newRed, newRed, newRed);
                postInvalidate();
            }
        });

        animators.add(scaleOutAnim);
        animators.add(scaleInAnim);
        animators.add(ratioInAnimate);
        animators.add(ratioOutAnima);
        return animators;
    }

    class FloatPoint {
        float x;
        float y;

        public FloatPoint(float x, float y) {
            this.x = x;
            this.y = y;
        }

        public float getX() {
            return x;
        }

        public void setX(float x) {
            this.x = x;
        }

        public float getY() {
            return y;
        }

        public void setY(float y) {
            this.y = y;
        }

        public void set(float x, float y) {
            this.x = x;
            this.y = y;
        }
    }
}
