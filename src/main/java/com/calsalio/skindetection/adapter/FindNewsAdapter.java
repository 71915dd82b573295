/*
 * Fills each news list row with the item's cover image, title, summary, collect count and view
 * count.
 */
package com.calsalio.skindetection.adapter;

import android.content.Context;
import android.net.Uri;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;
import com.calsalio.skindetection.R;
import com.calsalio.skindetection.model.FindNewsBean;

public class FindNewsAdapter extends HelperRecyclerViewAdapter<FindNewsBean> {

    public FindNewsAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder viewHolder, int position, FindNewsBean item) {
        SimpleDraweeView simpleDraweeView = (SimpleDraweeView) viewHolder.getView(R.id.list_icon);
        // The cover string is parsed as-is into a URI for the SimpleDraweeView; no empty check is
        // made here.
        Uri uri = Uri.parse(item.getCover());
        simpleDraweeView.setImageURI(uri);

        viewHolder.setText(R.id.list_title, item.getTitle());
        viewHolder.setText(R.id.list_content, item.getSummary());
        // Appending "" turns the numeric counts into text, so 12 shows as "12".
        viewHolder.setText(R.id.list_collect_num, item.getCollectCount() + "");
        viewHolder.setText(R.id.list_browse_num, item.getViewsCount() + "");
    }
}
