/*
 * Paints two filled sine waves, the back one first so the front one covers it. Each call to
 * setWaveShiftRatio redraws both. The back wave is shifted a quarter wave length further. One Path
 * is reset and reused for each wave.
 */
package com.calsalio.skindetection.ui.widget.wave;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Two waves over the bottom of the device list's header, one behind the other, moved along by
 * their shift (0 to 1, one wave length).
 */
public class WaveView extends View {
    private final Paint mBehind = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFront = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private float mWaveShiftRatio;

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBehind.setColor(0x40FFFFFF);
        mFront.setColor(0x80FFFFFF);
    }

    public void setWaveShiftRatio(float waveShiftRatio) {
        mWaveShiftRatio = waveShiftRatio;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawWave(canvas, mBehind, mWaveShiftRatio + 0.25f);
        drawWave(canvas, mFront, mWaveShiftRatio);
    }

    private void drawWave(Canvas canvas, Paint paint, float shift) {
        int width = getWidth();
        int height = getHeight();
        mPath.reset();
        // The path runs from bottom-left along the wave to bottom-right and closes, so the area
        // below the curve is filled.
        mPath.moveTo(0, height);
        for (int x = 0; x <= width; x += 4) {
            // x divided by the width gives a fraction of one period, so the view shows exactly one
            // wave. max(width, 1) avoids dividing by zero before layout. With shift 0 and x =
            // width/4, the angle is π/2, which gives y = 0.75 of the height. The curve always
            // stays between 0.25 and 0.75 of the height.
            double angle = 2 * Math.PI * ((double) x / Math.max(width, 1) + shift);
            mPath.lineTo(x, (float) (height / 2.0 + height / 4.0 * Math.sin(angle)));
        }
        mPath.lineTo(width, height);
        mPath.close();
        canvas.drawPath(mPath, paint);
    }
}
