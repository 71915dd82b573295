/*
 * Binds DeviceBean rows into swipeable list items that each show a device icon, its name and an
 * offline tag, and carry a delete button behind the swipe menu. HelperBindData runs once per
 * visible row. It picks the name colour, the offline tag's visibility and a bundled on or off icon
 * from the online status. The delete button passes the row's bean and position to the listener set
 * through setOnItemDeleteClick.
 */
package com.calsalio.skindetection.adapter;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.facebook.common.util.UriUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.StringUtils;
import com.calsalio.recyclerview.recycler.HelpRecyclerViewDragAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;
import com.calsalio.recyclerview.swipemenu.SwipeMenuLayout;
import com.calsalio.skindetection.R;

public class ComSubDeviceAdapter extends HelpRecyclerViewDragAdapter<DeviceBean> {

    private OnItemDeleteClick mOnItemDeleteClick;

    public ComSubDeviceAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    /**
     * Every item view is expected to be a SwipeMenuLayout; swiping is re-enabled on each bind
     * because holders are recycled between rows.
     */
    @Override protected void HelperBindData(HelperRecyclerViewHolder HelperRecyclerViewHolder,
                                            final int position, final DeviceBean item) {
        final SwipeMenuLayout contentView =
                (SwipeMenuLayout) HelperRecyclerViewHolder.itemView;
        contentView.setSwipeEnable(true);
        if (!StringUtils.isNull(item.getProductIcon())) {
            SimpleDraweeView simpleDraweeView =
                    HelperRecyclerViewHolder.getView(R.id.device_icon);
            simpleDraweeView.setImageURI(Uri.parse(item.getProductIcon()));
        }
        TextView tv_device_online = HelperRecyclerViewHolder.getView(R.id.device_online);
        if (!StringUtils.isNull(item.getDeviceName())) {
            HelperRecyclerViewHolder.setText(R.id.device_name, item.getDeviceName());
        }

        // Only status 1 counts as online; any other value, such as 0 or 2, takes the offline
        // branch.
        if (item.getOnlineStatus() == 1) { //在线类型
            HelperRecyclerViewHolder.setTextColor(R.id.device_name, Color.parseColor("#424242"));
            tv_device_online.setVisibility(View.GONE);
            SimpleDraweeView simpleDraweeView =
                    HelperRecyclerViewHolder.getView(R.id.device_icon);
            // Builds a URI with Fresco's local-resource scheme and the resource id as its path, so
            // the SimpleDraweeView loads a packaged mipmap.
            Uri uri = new Uri.Builder().scheme(UriUtil.LOCAL_RESOURCE_SCHEME).path(String.valueOf(
                            R.mipmap.device_on)
            ).build();
            simpleDraweeView.setImageURI(uri);
        } else { //离线状态
            // The offline branch greys the name and shows the offline tag, which the online branch
            // hides again when the holder is reused.
            HelperRecyclerViewHolder.setTextColor(R.id.device_name, Color.parseColor("#d2d2d2"));
            tv_device_online.setVisibility(View.VISIBLE);
            SimpleDraweeView simpleDraweeView =
                    HelperRecyclerViewHolder.getView(R.id.device_icon);
            Uri uri = new Uri.Builder().scheme(UriUtil.LOCAL_RESOURCE_SCHEME).path(String.valueOf(
                            R.mipmap.device_off)
            ).build();
            simpleDraweeView.setImageURI(uri);
        }


        View btnDelete = HelperRecyclerViewHolder.getView(R.id.btnDelete);
        btnDelete.setOnClickListener(
                v -> {
                    // The listener is read only when the button is tapped, so setOnItemDeleteClick
                    // must be called before any delete tap. Otherwise this call has no listener to
                    // reach.
                    mOnItemDeleteClick.onItemDeleteClick(v, item, position);
                }
        );
    }

    public void setOnItemDeleteClick(OnItemDeleteClick onItemDeleteClick) {
        mOnItemDeleteClick = onItemDeleteClick;
    }

    public static interface OnItemDeleteClick {
        public void onItemDeleteClick(View view, DeviceBean deviceBean, int position);
    }
}
