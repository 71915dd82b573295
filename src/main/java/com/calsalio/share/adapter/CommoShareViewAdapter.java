/*
 * Splits the share items into pages of up to eight. Each page gets a new four-column GridView,
 * filled by CommonShareGridViewAdapter with that page's items. convertView is ignored, so every
 * request builds a fresh grid.
 */
package com.calsalio.share.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.calsalio.share.model.CommonShareItemModel;

import java.util.List;

/**
 * ViewFlow 的页面：每页一个四列的 GridView，最多 8 个平台
 */
public class CommoShareViewAdapter extends BaseAdapter {

    private static final int PAGE_ITEM_COUNT = 8;
    private static final int COLUMNS = 4;

    private Context mContext;
    private List<CommonShareItemModel> mItems;

    public CommoShareViewAdapter(Context context, List<CommonShareItemModel> items) {
        this.mContext = context;
        this.mItems = items;
    }

    @Override
    public int getCount() {
        // Rounds up: 9 items give (9 + 7) / 8 = 2 pages, and 0 items give 0 pages.
        return (mItems.size() + PAGE_ITEM_COUNT - 1) / PAGE_ITEM_COUNT;
    }

    @Override
    public List<CommonShareItemModel> getItem(int page) {
        // Page 1 of 9 items is subList(8, 9), which holds one item. The result is a view backed by
        // mItems, not a separate list.
        return mItems.subList(page * PAGE_ITEM_COUNT, Math.min(mItems.size(), (page + 1) * PAGE_ITEM_COUNT));
    }

    @Override
    public long getItemId(int page) {
        return page;
    }

    @Override
    public View getView(int page, View convertView, ViewGroup parent) {
        GridView grid = new GridView(mContext);
        grid.setNumColumns(COLUMNS);
        grid.setAdapter(new CommonShareGridViewAdapter(mContext, getItem(page)));
        return grid;
    }
}
