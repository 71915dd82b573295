/*
 * Fills each row with an icon from a packaged drawable id plus a title and subtitle from a
 * SoftShowModel.
 */
package com.calsalio.skindetection.adapter;

import android.content.Context;
import android.net.Uri;

import com.facebook.common.util.UriUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;
import com.calsalio.skindetection.R;
import com.calsalio.skindetection.model.SoftShowModel;

public class SoftAdpter extends HelperRecyclerViewAdapter<SoftShowModel> {
    public SoftAdpter(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder holder, int position, SoftShowModel item) {
        SimpleDraweeView simpleDraweeView = (SimpleDraweeView) holder.getView(R.id.soft_icon);

        // The drawable id becomes the path of a local-resource URI, so Fresco loads the bundled
        // image; for example, an id of 2131165184 becomes that number as the path.
        Uri uri = new Uri.Builder().scheme(UriUtil.LOCAL_RESOURCE_SCHEME).path(String.valueOf(
                        item.getDrawableId())
        ).build();
        simpleDraweeView.setImageURI(uri);

        holder.setText(R.id.title_soft, item.getTitle());
        holder.setText(R.id.title_subsoft, item.getSubtitle());
    }
}
