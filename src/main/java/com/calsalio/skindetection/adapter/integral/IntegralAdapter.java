/*
 * Binds each good's image, name, point text and exchange-count text into a recycler row. The image
 * is requested only when the good has a non-empty URL.
 */
package com.calsalio.skindetection.adapter.integral;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;
import com.calsalio.skindetection.R;
import com.calsalio.skindetection.model.integral.GoodModel;

public class IntegralAdapter extends HelperRecyclerViewAdapter<GoodModel> {

    public IntegralAdapter(Context context, int itemResId) {
        super(context, itemResId);
    }

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder viewHolder, int position, GoodModel item) {
        String pic = item.getPicUrl();
        // With an empty or null URL no request is made and the image view is not touched.
        if (!TextUtils.isEmpty(pic)) {
            SimpleDraweeView simpleDraweeView = (SimpleDraweeView) viewHolder.getView(R.id.list_icon);
            simpleDraweeView.setImageURI(Uri.parse(pic));
        }
        viewHolder.setText(R.id.list_title, item.getName());
        viewHolder.setText(R.id.list_content, item.getShowPoint());
        viewHolder.setText(R.id.list_collect_num, item.getShowExchangeTime());
    }
}
