package com.calsalio.recyclerview.swipemenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Row of a SwipeMenuRecyclerView: the first child is the content, the others are the menu laid
 * beside it, off the row, on the side the row is swiped towards; the row's scroll shows the menu.
 */
public class SwipeMenuLayout extends FrameLayout {

    private boolean mSwipeEnable = true;
    /**
     * 1 or -1; used as a sign in openMenu and onLayout.
     */
    private int mDirection = SwipeMenuRecyclerView.DIRECTION_LEFT;

    public SwipeMenuLayout(Context context) {
        super(context);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeEnable(boolean swipeEnable) {
        mSwipeEnable = swipeEnable;
        // Turning swipe off also closes a menu left open.
        if (!swipeEnable) {
            closeMenu();
        }
    }

    public boolean isSwipeEnable() {
        return mSwipeEnable;
    }

    /**
     * Set by the list on each touch down; a change closes the menu and lays the menus out again on
     * the other side.
     */
    void setSwipeDirection(int direction) {
        if (direction != mDirection) {
            mDirection = direction;
            closeMenu();
            requestLayout();
        }
    }

    /**
     * Uses measured widths, so it is 0 before the first measure.
     */
    int getMenuWidth() {
        int width = 0;
        for (int i = 1; i < getChildCount(); i++) {
            width += getChildAt(i).getMeasuredWidth();
        }
        return width;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        int height = bottom - top;
        if (getChildCount() == 0) {
            return;
        }
        getChildAt(0).layout(0, 0, width, height);
        // Left: menus run rightwards from the right edge. Right: leftwards from 0. E.g. width 300,
        // menus 80 and 60: 300-380, 380-440, or -80-0, -140 to -80.
        int x = mDirection == SwipeMenuRecyclerView.DIRECTION_LEFT ? width : 0;
        for (int i = 1; i < getChildCount(); i++) {
            View menu = getChildAt(i);
            int menuWidth = menu.getMeasuredWidth();
            if (mDirection == SwipeMenuRecyclerView.DIRECTION_LEFT) {
                menu.layout(x, 0, x + menuWidth, height);
                x += menuWidth;
            } else {
                menu.layout(x - menuWidth, 0, x, height);
                x -= menuWidth;
            }
        }
    }

    /**
     * Scrolls the row to x, kept between closed and the menu fully shown.
     */
    void scrollMenu(int x) {
        int max = getMenuWidth();
        // Left clamps to 0..max, right to -max..0; e.g. max 140 and x 200 give 140 left, 0 right.
        scrollTo(mDirection == SwipeMenuRecyclerView.DIRECTION_LEFT ? Math.max(0, Math.min(x, max)) : Math.max(-max, Math.min(x, 0)), 0);
    }

    public void openMenu() {
        // The sign picks the side: 1 * 140 scrolls to 140, -1 * 140 to -140.
        scrollMenu(mDirection * getMenuWidth());
    }

    public void closeMenu() {
        scrollTo(0, 0);
    }
}
