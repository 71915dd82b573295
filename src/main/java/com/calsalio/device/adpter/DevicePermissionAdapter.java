/*
 * Binds DeviceAuthUserBean items into swipeable rows of device_permission_list_item, showing the
 * user name, the authorization time and the avatar. Taps on the row's delete button are passed to
 * the listener registered through setISwipeMenuClickListener, along with the bound item and
 * position. onClick calls that listener without a null check, so it must be set before any delete
 * button can be tapped.
 */
package com.calsalio.device.adpter;

import android.content.Context;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.device.logic.bean.DeviceAuthUserBean;
import com.calsalio.device.ui.R;
import com.calsalio.recyclerview.recycler.HelpRecyclerViewDragAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;
import com.calsalio.recyclerview.swipemenu.SwipeMenuLayout;

/**
 * 类描述：设备权限共享页面adapter <br>
 */

public class DevicePermissionAdapter extends HelpRecyclerViewDragAdapter<DeviceAuthUserBean> {

    private ISwipeMenuClickListener mIDeleteBtnClickListener;

    public DevicePermissionAdapter(Context mContext) {
        super(mContext, R.layout.device_permission_list_item);

    }

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder viewHolder, final int position, final DeviceAuthUserBean item) {

        ((SwipeMenuLayout) viewHolder.itemView).setSwipeEnable(true);
        viewHolder.setText(R.id.device_permission_name, item.getUserName())
                .setText(R.id.device_permission_date, item.getAuthTime())
                .setOnClickListener(R.id.btDelete, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Item and position are captured when the row is bound, so the position is
                        // the one in effect at that bind.
                        mIDeleteBtnClickListener.onDeleteBtnCilck(item, position);

                    }
                });
        SimpleDraweeView draweeView = (SimpleDraweeView) viewHolder.getView(R.id.device_permission_header);
        // The avatar string is handed to the Fresco view as the image URI.
        draweeView.setImageURI(item.getAvatar());
    }

    public void setISwipeMenuClickListener(ISwipeMenuClickListener mIDeleteBtnClickListener) {
        this.mIDeleteBtnClickListener = mIDeleteBtnClickListener;

    }

    public interface ISwipeMenuClickListener {
        void onDeleteBtnCilck(DeviceAuthUserBean deviceAuthUserBean, int position);
    }
}
