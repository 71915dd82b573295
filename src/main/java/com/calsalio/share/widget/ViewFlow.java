/*
 * Shows exactly one adapter view at a time and turns pages on horizontal flings. Every touch
 * passes through a gesture detector. Its fling handler calls showPage, which swaps the child view
 * and updates the indicator. mCurrentPage is the one piece of state shared by the fling handler,
 * setAdapter and the indicator sync.
 */
package com.calsalio.share.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.Adapter;
import android.widget.FrameLayout;

/**
 * 分页视图：一次显示 Adapter 的一页，左右滑动翻页，页码交给 CircleFlowIndicator
 */
public class ViewFlow extends FrameLayout {

    private Adapter mAdapter;
    private CircleFlowIndicator mIndicator;
    private int mCurrentPage;
    private final GestureDetector mGestureDetector;

    public ViewFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only flings are handled; taps and scrolls pass to the children untouched.
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // A fling that is mostly vertical is ignored, so vertical scrolling inside a page
                // keeps working.
                if (Math.abs(velocityX) <= Math.abs(velocityY)) {
                    return false;
                }
                // A leftward fling (negative velocityX) goes to the next page and a rightward one
                // to the previous page. Past either end, showPage refuses and the fling is not
                // consumed.
                return showPage(mCurrentPage + (velocityX < 0 ? 1 : -1));
            }
        });
    }

    public void setAdapter(Adapter adapter) {
        mAdapter = adapter;
        mCurrentPage = 0;
        // The old page is cleared first; with an empty adapter showPage(0) returns false and the
        // view stays empty.
        removeAllViews();
        showPage(0);
    }

    public void setFlowIndicator(CircleFlowIndicator indicator) {
        mIndicator = indicator;
        // The indicator is synced at once only if an adapter is already set; otherwise showPage
        // syncs it later.
        if (mIndicator != null && mAdapter != null) {
            mIndicator.setPage(mAdapter.getCount(), mCurrentPage);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every event reaches the detector before normal dispatch, so flings are seen even when a
        // child handles the touch.
        mGestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    private boolean showPage(int page) {
        if (mAdapter == null || page < 0 || page >= mAdapter.getCount()) {
            return false;
        }
        mCurrentPage = page;
        removeAllViews();
        // No convertView is passed, so every page change inflates a fresh view from the adapter.
        addView(mAdapter.getView(page, null, this));
        if (mIndicator != null) {
            mIndicator.setPage(mAdapter.getCount(), page);
        }
        return true;
    }
}
