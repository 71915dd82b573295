/*
 * Supplies menu type labels to a CustomAdapter-based widget in the classic list-adapter style,
 * where each position maps to one MenuTypeBean. Rows are inflated from item_menu_type_grid only
 * when no reusable view is passed in. A ViewHolder stored in the view's tag saves repeating the
 * findViewById lookup. The label list is held by reference.
 */
package com.calsalio.skindetection.adapter.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calsalio.skindetection.R;
import com.calsalio.skindetection.model.menu.MenuTypeBean;
import com.calsalio.skindetection.ui.widget.list.CustomAdapter;

import java.util.List;

public class MenuTypeLabelAdapter extends CustomAdapter {

    private LayoutInflater mLayoutInflater;
    private List<MenuTypeBean> mTypeLabels;

    public MenuTypeLabelAdapter(Context context, List<MenuTypeBean> typeLabels) {
        mTypeLabels = typeLabels;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so hosts request no rows from it.
        return mTypeLabels == null ? 0 : mTypeLabels.size();
    }

    @Override
    public Object getItem(int position) {
        return mTypeLabels.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // Inflating with attachToRoot false applies the parent's layout params while leaving
            // the adding of the view to the host.
            convertView = mLayoutInflater.inflate(R.layout.item_menu_type_grid, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.typeLabelTv = (TextView) convertView.findViewById(R.id.type_label_tv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.typeLabelTv.setText(mTypeLabels.get(position).getTypeName());
        return convertView;
    }

    class ViewHolder {
        TextView typeLabelTv;
    }
}
