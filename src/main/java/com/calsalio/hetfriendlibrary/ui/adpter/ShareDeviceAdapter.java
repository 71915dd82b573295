/*
 * Binds each device shared with the user to a row with its name and icon. Taps on the row's delete
 * button go to the listener set through setISwipeMenuClickListener.
 */
package com.calsalio.hetfriendlibrary.ui.adpter;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.hetfriendlibrary.R;
import com.calsalio.hetfriendlibrary.bean.AuthDeviceBean;
import com.calsalio.recyclerview.recycler.HelpRecyclerViewDragAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;

/**
 * description：共享给我的设备列表适配器
 */
public class ShareDeviceAdapter extends HelpRecyclerViewDragAdapter<AuthDeviceBean> {

    /**
     * 后面加菜单的监听事件
     */

    private ISwipeMenuClickListener mIDeleteBtnClickListener;

    public ShareDeviceAdapter(Context context) {
        super(context, R.layout.het_friend_item_share_device);
    }

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder viewHolder, final int position, final AuthDeviceBean item) {
        // The listener must be set before a delete tap, since the handler calls it directly; item
        // and position are those captured when the row was bound.
        viewHolder.setText(R.id.tv_title, item.getDeviceName()).setOnClickListener(R.id.btDelete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIDeleteBtnClickListener.onDeleteBtnCilck(item, position);
            }
        });
        SimpleDraweeView draweeView = (SimpleDraweeView) viewHolder.getView(R.id.sv_share_device_item);
        // The icon string is turned into a Uri for the image view to load.
        draweeView.setImageURI(Uri.parse(item.getDeviceIcon()));


    }

    public void setISwipeMenuClickListener(ISwipeMenuClickListener iDeleteBtnClickListener) {
        mIDeleteBtnClickListener = iDeleteBtnClickListener;
    }

    public interface ISwipeMenuClickListener {
        void onDeleteBtnCilck(AuthDeviceBean item, int position);
    }

}
