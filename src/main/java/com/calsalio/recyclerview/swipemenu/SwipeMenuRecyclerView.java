package com.calsalio.recyclerview.swipemenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.calsalio.recyclerview.XRecyclerView;

/**
 * XRecyclerView whose SwipeMenuLayout rows open their menu with a sideways drag: let go past half
 * the menu's width it stays open, else it closes. A touch on another row closes an open menu.
 */
public class SwipeMenuRecyclerView extends XRecyclerView {

    /**
     * A drag to the left shows the menu at the right end of the row.
     */
    public static final int DIRECTION_LEFT = 1;
    /**
     * A drag to the right shows the menu at the left end of the row.
     */
    public static final int DIRECTION_RIGHT = -1;

    private final int mTouchSlop;
    private int mDirection = DIRECTION_LEFT;
    private SwipeMenuLayout mTouchView;
    private SwipeMenuLayout mOpenView;
    private float mDownX;
    private float mDownY;
    private int mStartScroll;
    private boolean mSwiping;

    public SwipeMenuRecyclerView(Context context) {
        this(context, null);
    }

    public SwipeMenuRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeMenuRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSwipeDirection(int direction) {
        mDirection = direction;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            mDownX = e.getX();
            mDownY = e.getY();
            mSwiping = false;
            View child = findChildViewUnder(e.getX(), e.getY());
            mTouchView = child instanceof SwipeMenuLayout && ((SwipeMenuLayout) child).isSwipeEnable() ? (SwipeMenuLayout) child : null;
            if (mOpenView != null && mOpenView != mTouchView) {
                mOpenView.closeMenu();
                mOpenView = null;
            }
            if (mTouchView != null) {
                mTouchView.setSwipeDirection(mDirection);
                mStartScroll = mTouchView.getScrollX();
            }
        } else if (e.getAction() == MotionEvent.ACTION_MOVE && mTouchView != null) {
            float dx = e.getX() - mDownX;
            if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(e.getY() - mDownY)) {
                mSwiping = true;
                return true;
            }
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!mSwiping) {
            return super.onTouchEvent(e);
        }
        if (e.getAction() == MotionEvent.ACTION_MOVE) {
            mTouchView.scrollMenu((int) (mStartScroll - (e.getX() - mDownX)));
        } else if (e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL) {
            mSwiping = false;
            if (Math.abs(mTouchView.getScrollX()) > mTouchView.getMenuWidth() / 2) {
                mTouchView.openMenu();
                mOpenView = mTouchView;
            } else {
                mTouchView.closeMenu();
            }
        }
        return true;
    }
}
