/*
 * Gives each grid cell left and right insets that add up to equal gaps between columns, plus a
 * fixed top inset on every cell.
 */
package com.calsalio.skindetection.ui.widget;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Even gaps between the cells of a grid: spacing between columns (and at the sides when
 * includeEdge), topSpacing above each row.
 */
public class SpacingDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;
    private final int topSpacing;
    private final boolean includeEdge;

    public SpacingDecoration(int spacing, int topSpacing, boolean includeEdge) {
        this.spacing = spacing;
        this.topSpacing = topSpacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        int spanCount = manager instanceof GridLayoutManager ? ((GridLayoutManager) manager).getSpanCount() : 1;
        // Assumes each item takes one span: the column is the position modulo spanCount, so with 3
        // spans item 7 is in column 1. Any other layout manager counts as one column.
        int column = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition() % spanCount;
        if (includeEdge) {
            // With spacing 30 and 3 columns, left/right are 30/10, 20/20 and 10/30, so every gap
            // and both edges are 30.
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;
        } else {
            // The same grid without edges gives 0/20, 10/10 and 20/0, so gaps of 30 and no outer
            // margin.
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
        }
        outRect.top = topSpacing;
    }
}
