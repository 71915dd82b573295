/*
 * Keeps the given list itself rather than a copy, so later edits to it change the rows; an index
 * outside the list throws from List.get.
 */
package com.calsalio.ui.sdk.wheelview;

import android.content.Context;

import java.util.List;

/**
 * Adapter over a list of texts, one row each.
 */
public class SimpleWheelViewAdapter implements WheelViewAdapter {

    private final List<String> mItems;

    public SimpleWheelViewAdapter(Context context, WheelView wheelView, List<String> items) {
        mItems = items;
    }

    @Override
    public int getItemsCount() {
        return mItems.size();
    }

    @Override
    public CharSequence getItemText(int index) {
        return mItems.get(index);
    }
}
