/*
 * Draws the visible rows around the current row and turns vertical drags into row steps. All
 * drawing reads mCurrentItem and the sub-row offset mDragged. Touch moves add to mDragged and step
 * the selection through setCurrentItem for each full row height. setCurrentItem clamps the index
 * and notifies listeners only on a real change. Without an adapter the view draws nothing and the
 * selection does not move.
 */
package com.calsalio.ui.sdk.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical picker: the current row sits in the middle, the rows around it above and below. A drag
 * of one row height moves the selection by one row; every change of the current row is told to
 * the changing listeners.
 */
public class WheelView extends View {

    private static final int SELECTED_COLOR = 0xFF222222;
    private static final int OTHER_COLOR = 0xFF999999;

    private WheelViewAdapter mAdapter;
    private int mCurrentItem;
    private int mVisibleItems = 5;
    private boolean mGradient;
    private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 40 dp in pixels: 80 at density 2. It is both the step size of a drag and the gap between
     * drawn rows.
     */
    private final int mItemHeight;
    private float mLastY;
    /**
     * Upward drag not yet turned into a full row, in pixels; it is drawn as an upward shift of all
     * rows.
     */
    private float mDragged;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mItemHeight = (int) (40 * density);
        mPaint.setTextSize(18 * density);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * With a gradient the rows fade the further they are from the middle.
     */
    public void setGradient(boolean gradient) {
        mGradient = gradient;
        invalidate();
    }

    public void setVisibleItems(int count) {
        mVisibleItems = count;
        requestLayout();
    }

    public WheelViewAdapter getViewAdapter() {
        return mAdapter;
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        mAdapter = adapter;
        invalidate();
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    /**
     * The index is kept inside the adapter's rows; nothing happens without an adapter.
     */
    public void setCurrentItem(int index) {
        if (mAdapter == null || mAdapter.getItemsCount() == 0) {
            return;
        }
        // With 10 rows, 12 becomes 9 and -3 becomes 0.
        index = Math.max(0, Math.min(index, mAdapter.getItemsCount() - 1));
        if (index != mCurrentItem) {
            int old = mCurrentItem;
            mCurrentItem = index;
            // Listeners get a copy, so one that adds a listener during the call does not break the
            // loop.
            for (OnWheelChangedListener listener : new ArrayList<>(mChangingListeners)) {
                listener.onChanged(this, old, index);
            }
            invalidate();
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        mChangingListeners.add(listener);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(mItemHeight * mVisibleItems, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mAdapter == null) {
            return;
        }
        // With 5 visible rows, half is 2 and rows -2 to 2 around the current row are drawn; rows
        // outside the adapter are skipped.
        int half = mVisibleItems / 2;
        // ascent is negative, so this puts the text baseline where the glyphs sit centered on the
        // view's middle.
        float centerY = getHeight() / 2f - (mPaint.descent() + mPaint.ascent()) / 2;
        for (int i = -half; i <= half; i++) {
            int index = mCurrentItem + i;
            if (index < 0 || index >= mAdapter.getItemsCount()) {
                continue;
            }
            // The color is set again for each row; setColor also resets alpha, so the fade for one
            // row never carries over to the next.
            mPaint.setColor(i == 0 ? SELECTED_COLOR : OTHER_COLOR);
            if (mGradient && half > 0) {
                // Integer math fades with distance: with half 2, row 0 keeps 255, row 1 gets 175
                // and row 2 gets 95.
                mPaint.setAlpha(255 - 160 * Math.abs(i) / half);
            }
            canvas.drawText(mAdapter.getItemText(index).toString(), getWidth() / 2f,
                    centerY + i * mItemHeight - mDragged, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                mDragged += mLastY - event.getY();
                mLastY = event.getY();
                // The cast truncates toward zero: at 80 pixels a row, 100 pixels up gives one row
                // forward with 20 left over, and 100 down gives one row back.
                int rows = (int) (mDragged / mItemHeight);
                if (rows != 0) {
                    mDragged -= rows * mItemHeight;
                    setCurrentItem(mCurrentItem + rows);
                }
                invalidate();
                return true;
            default:
                // Release, cancel and any other action drop the leftover offset, so the rows snap
                // back into their slots.
                mDragged = 0;
                invalidate();
                return true;
        }
    }
}
