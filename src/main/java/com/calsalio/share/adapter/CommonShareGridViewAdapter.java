/*
 * Shows one page of share items as cells. Each cell is a centred TextView with the item's drawable
 * above its title, and a tap runs the item's own listener. A recycled cell has every property set
 * again, so nothing from a previous item remains.
 */
package com.calsalio.share.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calsalio.share.model.CommonShareItemModel;

import java.util.List;

/**
 * 分享面板一页中的平台：图标在上，名称在下，点击执行该项的事件
 */
public class CommonShareGridViewAdapter extends BaseAdapter {

    private Context mContext;
    private List<CommonShareItemModel> mItems;

    public CommonShareGridViewAdapter(Context context, List<CommonShareItemModel> items) {
        this.mContext = context;
        this.mItems = items;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public CommonShareItemModel getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Cells are only ever created here as TextViews, so the cast on a recycled view holds.
        TextView item = convertView == null ? new TextView(mContext) : (TextView) convertView;
        CommonShareItemModel model = getItem(position);
        item.setGravity(Gravity.CENTER);
        // Padding is 24 pixels above and below the cell's content.
        item.setPadding(0, 24, 0, 24);
        item.setText(model.getmShareTitle());
        // With intrinsic bounds the icon keeps its own size; a null drawable leaves the space
        // above the title empty.
        item.setCompoundDrawablesWithIntrinsicBounds(null, model.getmShareDrawable(), null, null);
        item.setOnClickListener(model.getOnClick());
        return item;
    }
}
