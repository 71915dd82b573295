/*
 * Binds each MallBean into a product list row: the cover string is parsed as a Uri and loaded into
 * a SimpleDraweeView, and the product name and view count fill two text views.
 */
package com.calsalio.skindetection.adapter.mall;

import android.content.Context;
import android.net.Uri;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;
import com.calsalio.skindetection.R;
import com.calsalio.skindetection.model.mall.MallBean;

public class MallListAdapter extends HelperRecyclerViewAdapter<MallBean> {

    public MallListAdapter(Context context, int itemLayoutId) {
        super(context, itemLayoutId);
    }

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder viewHolder, int position, MallBean item) {
        SimpleDraweeView mDraweeView = (SimpleDraweeView) viewHolder.getView(R.id.mall_list_icon);
        mDraweeView.setImageURI(Uri.parse(item.getCover()));
        viewHolder.setText(R.id.mall_list_name, item.getProductName());
        // Concatenating with an empty string turns the view count into a String before it is
        // handed to setText.
        viewHolder.setText(R.id.mall_browse_num, "" + item.getViewCount());
    }
}
