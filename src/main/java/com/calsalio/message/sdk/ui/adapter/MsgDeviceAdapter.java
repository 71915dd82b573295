/*
 * Binds MessageBean rows into a swipeable list of device-control invitation messages. Each row
 * shows a title followed by a fixed suffix string, plus an icon loaded from a URI. The base class
 * calls HelperBindData for each row. The delete button in the swipe menu forwards the row's bean
 * and position to the listener given through setISwipeMenuClickListener, which must be set before
 * any delete tap.
 */
package com.calsalio.message.sdk.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.message.sdk.R;
import com.calsalio.message.sdk.bean.MessageBean;
import com.calsalio.message.sdk.utils.MessageUtils;
import com.calsalio.recyclerview.recycler.HelpRecyclerViewDragAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;
import com.calsalio.recyclerview.swipemenu.SwipeMenuLayout;

/**
 * 消息列表适配器
 */
public class MsgDeviceAdapter extends HelpRecyclerViewDragAdapter<MessageBean> {

    public MsgDeviceAdapter(Context context) {
        super(context, R.layout.het_message_item_message_device);
    }

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder viewHolder, final int position, final MessageBean item) {

        SwipeMenuLayout swipesView = (SwipeMenuLayout) viewHolder.itemView;
        // Each row's root view is the SwipeMenuLayout itself, and swiping is switched on at every
        // bind, so a recycled row is swipeable whatever state it held before.
        swipesView.setSwipeEnable(true);

        //设置数据
        viewHolder
                .setText(R.id.tv_title, MessageUtils.limitStrLength(item.getTitle(), 10) + mContext.getString(R.string.common_msg_invite_control_device))
                .setOnClickListener(R.id.btDelete, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mIDeleteBtnClickListener.onDeleteBtnCilck(item, position);
                    }
                });
        SimpleDraweeView iconImageView = (SimpleDraweeView) viewHolder.getView(R.id.sv_msg_item);
        Uri imageUri = Uri.parse(item.getIcon());
        iconImageView.setImageURI(imageUri);
    }


    /**
     * Receives delete-button taps from every row; it stays null until setISwipeMenuClickListener
     * is called.
     */
    private ISwipeMenuClickListener mIDeleteBtnClickListener;

    public void setISwipeMenuClickListener(ISwipeMenuClickListener iSwipeMenuClickListener) {
        this.mIDeleteBtnClickListener = iSwipeMenuClickListener;
    }

    public interface ISwipeMenuClickListener {
        void onDeleteBtnCilck(MessageBean data, int position);
    }

}
