package com.calsalio.skindetection.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.calsalio.skindetection.R;

/**
 * The index letters beside the city list, top to bottom: the located city (#), the popular ones
 * (☆) and A to Z without I, O, U and V, which no city list holds. Touching one tells the listener
 * and shows the letter large in the indicator until the finger is lifted.
 */
public class SideBar extends View {
    static final String[] LETTERS = {"#", "☆", "A", "B", "C", "D", "E", "F", "G", "H", "J", "K", "L", "M", "N",
            "P", "Q", "R", "S", "T", "W", "X", "Y", "Z"};
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTouchingLetterChangedListener mListener;
    private TextView mIndicator;
    /**
     * -1 means no letter is touched.
     */
    private int mChoose = -1;

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String letter);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextSize(getResources().getDimension(R.dimen.sidebar_text));
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setColor(getResources().getColor(R.color.sidebar_text));
    }

    public void setIndicatorDialog(TextView indicator) {
        mIndicator = indicator;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each letter gets an equal row, with its baseline a quarter row above the row's bottom.
        // With 24 letters on 480 px, rows are 20 px and "#" is drawn at y 15.
        float row = getHeight() / (float) LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            canvas.drawText(LETTERS[i], getWidth() / 2f, row * (i + 1) - row / 4, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touch y to row: y 250 on a 480 px bar gives 250 / 480 * 24 = 12.5, so index 12, "L".
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            mChoose = -1;
            if (mIndicator != null) {
                mIndicator.setVisibility(INVISIBLE);
            }
        } else if (index != mChoose && index >= 0 && index < LETTERS.length) {
            mChoose = index;
            if (mListener != null) {
                mListener.onTouchingLetterChanged(LETTERS[index]);
            }
            if (mIndicator != null) {
                mIndicator.setText(LETTERS[index]);
                mIndicator.setVisibility(VISIBLE);
            }
        }
        // Always true, so the bar keeps receiving the whole gesture.
        return true;
    }
}
