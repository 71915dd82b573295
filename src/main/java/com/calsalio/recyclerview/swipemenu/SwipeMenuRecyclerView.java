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
    /**
     * Reaches a row only on the next touch down on it.
     */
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

    /**
     * Sideways drags on a row are taken here, before the list or the row sees them.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = e.getX();
                mDownY = e.getY();
                mSwiping = false;
                View child = findChildViewUnder(e.getX(), e.getY());
                // Rows that aren't SwipeMenuLayouts or have swipe off take no swipe; their touches
                // go to the list as usual.
                mTouchView = child instanceof SwipeMenuLayout && ((SwipeMenuLayout) child).isSwipeEnable() ? (SwipeMenuLayout) child : null;
                // A touch anywhere but the open row closes it; the down still goes on to the list.
                if (mOpenView != null && mOpenView != mTouchView) {
                    mOpenView.closeMenu();
                    mOpenView = null;
                }
                if (mTouchView != null) {
                    mTouchView.setSwipeDirection(mDirection);
                    // Starting from the current scroll lets a drag on an open menu go on from
                    // open.
                    mStartScroll = mTouchView.getScrollX();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = e.getX() - mDownX;
                // A swipe starts once the sideways move passes the touch slop and outweighs the
                // vertical one.
                if (!mSwiping && mTouchView != null && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(e.getY() - mDownY)) {
                    mSwiping = true;
                    // The list and row already saw the down; a copied CANCEL ends their gesture so
                    // no click or scroll follows.
                    MotionEvent cancel = MotionEvent.obtain(e);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (mSwiping) {
                    // A drag left (dx < 0) raises the scroll: start 0 and dx -50 give 50, then
                    // clamped.
                    mTouchView.scrollMenu((int) (mStartScroll - dx));
                    // Consumed, so the list sees no moves while swiping.
                    return true;
                }
                break;
            // Up, cancel and every other action end a swipe.
            default:
                if (mSwiping) {
                    mSwiping = false;
                    // Past half the menu width it snaps open; e.g. with a 140 menu, 71 opens and
                    // 70 closes.
                    if (Math.abs(mTouchView.getScrollX()) > mTouchView.getMenuWidth() / 2) {
                        mTouchView.openMenu();
                        mOpenView = mTouchView;
                    } else {
                        mTouchView.closeMenu();
                    }
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(e);
    }
}
