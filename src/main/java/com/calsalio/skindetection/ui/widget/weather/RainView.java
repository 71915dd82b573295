/*
 * Draws rain over a background: 40 faint lines and 20 brighter ones from RainLine, each advanced
 * one step every time drawSub runs, with two cloud bitmaps drawn on top. The bitmaps are decoded
 * lazily on first draw and recycled in onAnimEnd. After that, the next draw decodes them again.
 */
package com.calsalio.skindetection.ui.widget.weather;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.calsalio.skindetection.R;

import java.util.ArrayList;
import java.util.Random;

public class RainView extends BaseView {

    private Paint paint;
    private Paint paint1;
    private ArrayList<RainLine> rainLines;
    private Bitmap bitmap1;
    private Bitmap bitmap2;

    public RainView(Context context) {
        super(context);
    }

    public RainView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init() {
        super.init();
        setBackgroundResource(R.drawable.smart_rain_bg);

        Random random = new Random();
        rainLines = new ArrayList<>();

        // Every line is sized to windowWidth and windowHeight as they stand after super.init(),
        // which runs first.
        final int RAIN_COUNT = 40;
        final int RAIN_BIG_COUNT = 20;
        int i;
        for (i = 0; i < RAIN_COUNT; i++) {
            rainLines.add(new RainLine(random, windowWidth, windowHeight, RainLine.RainLineType.LITTLE));
        }
        for (i = 0; i < RAIN_BIG_COUNT; i++) {
            rainLines.add(new RainLine(random, windowWidth, windowHeight, RainLine.RainLineType.BIG));
        }

        paint = new Paint();
        // An alpha of 0x55, about a third opaque, is used for LITTLE lines; paint1's 0xEE alpha
        // draws BIG lines nearly opaque.
        paint.setColor(0x55FFFFFF);
        paint.setAntiAlias(true);
        paint1 = new Paint();
        paint1.setColor(0xEEFFFFFF);
        paint1.setAntiAlias(true);
    }

    @Override
    protected void drawSub(Canvas canvas) {

        for (int i = 0; i < rainLines.size(); i++) {
            RainLine rainLine = rainLines.get(i);
            canvas.drawLine(rainLine.getStartX(), rainLine.getStartY(),
                    rainLine.getStopX(), rainLine.getStopY(),
                    rainLine.getRainLineType() == RainLine.RainLineType.LITTLE ? paint : paint1);

            // Each line is moved right after it is drawn, so the next frame shows it one step
            // further on.
            rainLine.rain();
        }

        // Left cloud rectangle: on a 1080x1920 view this is (0,384)-(720,960), and the bitmap is
        // stretched to fill it.
        Rect drawRect = new Rect(0, getHeight() / 5, getWidth() / 3 * 2, getHeight() / 2);

        if (bitmap1 == null) {
            bitmap1 = decodeBitmapFromResources(R.mipmap.rain_1);
        }

        canvas.drawBitmap(bitmap1, null, drawRect, null);

        // Top-right rectangle: (540,0)-(1080,320) on the same 1080x1920 view.
        Rect drawRect1 = new Rect(getWidth() / 2, 0, getWidth(), getHeight() / 6);
        if (bitmap2 == null) {
            bitmap2 = decodeBitmapFromResources(R.mipmap.rain_2);
        }

        canvas.drawBitmap(bitmap2, null, drawRect1, null);
    }

    private void animLogic() {

        for (RainLine rainLine : rainLines) {
            rainLine.rain();
        }
    }

    @Override
    protected boolean needStopAnimThread() {
        // Lines whose start Y has reached the view width are re-randomised. The result is always
        // false.
        for (RainLine rainLine : rainLines) {
            if (rainLine.getStartY() >= getWidth()) {
                rainLine.initRandom();
            }
        }


        return false;
    }

    @Override
    protected void onAnimEnd() {
        if (bitmap1 != null) {
            bitmap1.recycle();
            bitmap1 = null;
        }

        if (bitmap2 != null) {
            bitmap2.recycle();
            bitmap2 = null;
        }
    }

    private Bitmap decodeBitmapFromResources(int id) {

        final BitmapFactory.Options options = new BitmapFactory.Options();

        options.inJustDecodeBounds = true;
        // Requests RGB_565 pixels and a sample size of 3, so the cloud image is decoded smaller
        // than the resource.
        options.inPreferredConfig = Bitmap.Config.RGB_565;


        options.inSampleSize = 3;


        options.inJustDecodeBounds = false;

        return BitmapFactory.decodeResource(getResources(), id, options);
    }
}
