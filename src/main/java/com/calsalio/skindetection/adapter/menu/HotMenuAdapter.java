/*
 * Binds each MenuBean into a hot-menu grid cell by loading the cover from its parsed Uri and
 * showing the menu name and its view count.
 */
package com.calsalio.skindetection.adapter.menu;

import android.content.Context;
import android.net.Uri;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;
import com.calsalio.skindetection.R;
import com.calsalio.skindetection.model.menu.MenuBean;

public class HotMenuAdapter extends HelperRecyclerViewAdapter<MenuBean> {

    public HotMenuAdapter(Context context, int itemLayoutId) {
        super(context, itemLayoutId);
    }

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder viewHolder, int position, MenuBean item) {
        SimpleDraweeView mDraweeView = (SimpleDraweeView) viewHolder.getView(R.id.menu_grid_icon);
        mDraweeView.setImageURI(Uri.parse(item.getCover()));

        viewHolder.setText(R.id.menu_grid_name, item.getName());
        // Concatenating with an empty string gives setText a String form of the view count.
        viewHolder.setText(R.id.menu_grid_num, ""+item.getViews());
    }
}
