/*
 * Binds MallBean items as labelled icons. Each icon is forced to 80 by 80 dp, converted to pixels
 * for the screen density, before its cover is loaded from the parsed Uri, and the product name is
 * shown in mall_name.
 */
package com.calsalio.skindetection.adapter.mall;

import android.content.Context;
import android.net.Uri;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.basic.utils.DensityUtils;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;
import com.calsalio.skindetection.R;
import com.calsalio.skindetection.model.mall.MallBean;

public class MallTypeLabelAdapter extends HelperRecyclerViewAdapter<MallBean> {

    private Context mContext;

    public  MallTypeLabelAdapter(Context context, int itemLayoutId) {
        super(context, itemLayoutId);
        mContext = context;
    }

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder viewHolder, int position, MallBean item) {
        SimpleDraweeView  mCircularImage = (SimpleDraweeView) viewHolder.getView(R.id.mall_icon);
        // New LinearLayout.LayoutParams replace whatever the item layout declared, so any margins
        // or weights from the XML are dropped; the icon's parent needs to be a LinearLayout for
        // these params to apply.
        LinearLayout.LayoutParams layoutParams=new  LinearLayout.LayoutParams(DensityUtils.dip2px(mContext, 80), DensityUtils.dip2px(mContext, 80));
        mCircularImage.setLayoutParams(layoutParams);
        mCircularImage.setImageURI(Uri.parse(item.getCover()));
        viewHolder.setText(R.id.mall_name, item.getProductName());
    }
}
