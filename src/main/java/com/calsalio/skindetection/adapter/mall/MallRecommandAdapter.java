/*
 * Binds recommended MallBean items by loading each cover from its parsed Uri and showing the
 * product name. The name label's width is derived from the screen width. Because it also depends
 * on the current list size, it is recomputed on every bind.
 */
package com.calsalio.skindetection.adapter.mall;

import android.content.Context;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;
import com.calsalio.skindetection.R;
import com.calsalio.skindetection.model.mall.MallBean;

public class MallRecommandAdapter extends HelperRecyclerViewAdapter<MallBean> {

    /**
     * Kept from the constructor so display metrics can be read while binding.
     */
    private Context mContext;
    public  MallRecommandAdapter(Context context, int itemLayoutId) {
        super(context, itemLayoutId);
        mContext = context;
    }

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder viewHolder, int position, MallBean item) {
        SimpleDraweeView mDraweeView = (SimpleDraweeView) viewHolder.getView(R.id.mall_icon);
        mDraweeView.setImageURI(Uri.parse(item.getCover()));

        TextView nameTv = viewHolder.getView(R.id.mall_name);
        ViewGroup.LayoutParams params = nameTv.getLayoutParams();

        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        // With more than three items the label width is the screen width divided by 3.5, so 1080
        // px gives 308 after truncation. With three or fewer it is a third, so 1080 px gives 360.
        if(getList().size() >3 ){
            params.width = (int) (width/3.5);
        } else {
            params.width = width/3;
        }
        nameTv.setLayoutParams(params);
        nameTv.setText(item.getProductName());
    }
}
