/*
 * Forwards each bind to HelperBindData, where subclasses fill the row through the holder's view
 * helpers. HelpRecyclerViewDragAdapter overrides onBindData and then calls this one.
 */
package com.calsalio.recyclerview.recycler;

import android.content.Context;

/**
 * List adapter whose subclasses fill each row through the holder's helpers.
 */
public abstract class HelperRecyclerViewAdapter<T> extends BaseRecyclerViewAdapter<T> {

    public HelperRecyclerViewAdapter(Context context, int... layoutIds) {
        super(context, layoutIds);
    }

    protected abstract void HelperBindData(HelperRecyclerViewHolder viewHolder, int position, T item);

    @Override
    protected void onBindData(HelperRecyclerViewHolder holder, int position, T item) {
        HelperBindData(holder, position, item);
    }
}
