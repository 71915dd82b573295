/*
 * Binds each friend to a list row showing name, avatar and authorised device count. Taps on the
 * row's delete button go to one registered listener together with the item and its bound position.
 */
package com.calsalio.hetfriendlibrary.ui.adpter;

import android.content.Context;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.basic.utils.StringUtils;
import com.calsalio.hetfriendlibrary.R;
import com.calsalio.hetfriendlibrary.bean.FriendBean;
import com.calsalio.recyclerview.recycler.HelpRecyclerViewDragAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;

/**
 * description：好友列表适配器
 */
public class FriendListAdapter extends HelpRecyclerViewDragAdapter<FriendBean> {

    /**
     * Must be set through setISwipeMenuClickListener before any delete button is tapped, because
     * the click handler calls it without a null test.
     */
    private ISwipeMenuClickListener mIDeleteBtnClickListener;

    public FriendListAdapter(Context context) {
        super(context, R.layout.het_friend_item_friend_list);
    }

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder viewHolder, final int position, final FriendBean item) {
        // The position is captured at bind time, so the listener gets the index this row had when
        // it was last bound.
        viewHolder.setText(R.id.tv_title, item.getFriendName())
                .setText(R.id.tv_auth_device_count, item.getAuthDeviceCount()).setOnClickListener(R.id.btDelete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIDeleteBtnClickListener.onDeleteBtnCilck(item, position);
            }
        });
        SimpleDraweeView draweeView = (SimpleDraweeView) viewHolder.getView(R.id.sv_friend_item);
        draweeView.setImageURI(item.getAvatar());
        // A blank count or the text "0" hides both the count and the right image; for example "3"
        // shows both with that text.
        if (!StringUtils.isBlank(item.getAuthDeviceCount()) && !item.getAuthDeviceCount().equals("0")) {
            viewHolder.setVisible(R.id.tv_auth_device_count, true);
            viewHolder.setVisible(R.id.item_icon_view_right_image, true);
            viewHolder.setText(R.id.tv_auth_device_count,item.getAuthDeviceCount());
        } else {
            viewHolder.setVisible(R.id.tv_auth_device_count, false);
            viewHolder.setVisible(R.id.item_icon_view_right_image, false);
        }

    }

    public void setISwipeMenuClickListener(ISwipeMenuClickListener iDeleteBtnClickListener) {
        mIDeleteBtnClickListener = iDeleteBtnClickListener;
    }

    public interface ISwipeMenuClickListener {
        void onDeleteBtnCilck(FriendBean item, int position);
    }

}
