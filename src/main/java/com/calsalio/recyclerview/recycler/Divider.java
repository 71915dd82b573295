/*
 * Reserves room below each row and draws the divider drawable in it. getItemOffsets adds the top
 * margin, height and bottom margin under every row. onDraw then places the drawable mTop below
 * each visible row's bottom, spanning the list's width less its padding and the left and right
 * margins. The margins are 0 until setMargin is called.
 */
package com.calsalio.recyclerview.recycler;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Line of the given drawable and height under each row, inset by the margins.
 */
public class Divider extends RecyclerView.ItemDecoration {

    private final Drawable mDivider;
    private final int mHeight;
    private int mLeft;
    private int mTop;
    private int mRight;
    private int mBottom;

    public Divider(Drawable divider, int height) {
        mDivider = divider;
        mHeight = height;
    }

    public void setMargin(int left, int top, int right, int bottom) {
        mLeft = left;
        mTop = top;
        mRight = right;
        mBottom = bottom;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Example: a top margin of 4, a bottom margin of 4 and a height of 2 give a 10-pixel gap
        // below each row, the last row included.
        outRect.set(0, 0, 0, mTop + mHeight + mBottom);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The line fills the gap from child bottom + mTop to that + mHeight, which leaves
            // mBottom free beneath it.
            int top = child.getBottom() + mTop;
            mDivider.setBounds(parent.getPaddingLeft() + mLeft, top, parent.getWidth() - parent.getPaddingRight() - mRight, top + mHeight);
            mDivider.draw(c);
        }
    }
}
