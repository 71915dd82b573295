package com.calsalio.recyclerview.recycler;

import android.content.Context;

import com.calsalio.recyclerview.swipemenu.SwipeMenuLayout;

/**
 * List adapter for rows that are SwipeMenuLayouts: a row that is bound again shows closed, so a
 * menu opened on one item does not stay open on the item that reuses the row.
 */
public abstract class HelpRecyclerViewDragAdapter<T> extends HelperRecyclerViewAdapter<T> {

    public HelpRecyclerViewDragAdapter(Context context, int... layoutIds) {
        super(context, layoutIds);
    }

    @Override
    protected void onBindData(HelperRecyclerViewHolder holder, int position, T item) {
        // Closed before binding so the reused row starts closed; rows of other types are left as
        // they are.
        if (holder.itemView instanceof SwipeMenuLayout) {
            ((SwipeMenuLayout) holder.itemView).closeMenu();
        }
        super.onBindData(holder, position, item);
    }
}
