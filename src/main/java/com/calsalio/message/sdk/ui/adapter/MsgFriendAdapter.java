/*
 * Binds friend messages into swipeable rows that show a title, a description, an icon and a
 * friendly creation time, and for actionable messages an accept button. HelperBindData runs once
 * per row and wires two callbacks: the swipe-menu delete button goes to the
 * ISwipeMenuClickListener, and the accept button goes to the OnAcceptListener. Both callbacks
 * receive the row's bean and position. Both listeners are read at tap time, so they must be set
 * through their setters before the user can tap.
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

import java.util.Date;

/**
 * 好友消息界面适配器
 */
public class MsgFriendAdapter extends HelpRecyclerViewDragAdapter<MessageBean> {

    public MsgFriendAdapter(Context context) {
        super(context, R.layout.het_message_item_message_friend);
    }

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder viewHolder, final int position, final MessageBean item) {

        final SwipeMenuLayout swipesView = (SwipeMenuLayout) viewHolder.itemView;
        swipesView.setSwipeEnable(true);

        //设置数据
        viewHolder
                .setText(R.id.tv_title, MessageUtils.limitStrLength(item.getTitle(), 16))
                .setText(R.id.tv_description, MessageUtils.limitStrLength(item.getDescription(), 16))
                .setOnClickListener(R.id.btDelete, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mIDeleteBtnClickListener.onDeleteBtnCilck(item, position);
                    }
                });

        SimpleDraweeView iconImageView = (SimpleDraweeView) viewHolder.getView(R.id.sv_msg_item);
        Uri imageUri = Uri.parse(item.getIcon());
        iconImageView.setImageURI(imageUri);

        //处理时间显示问题，加入容错处理
        Date tDate = new Date(Long.valueOf(item.getCreateTime()));
        try {
            viewHolder.setText(R.id.tv_createtime, MessageUtils.getFriendlyTime(mContext, tDate));
        } catch (Exception e) {
            viewHolder.setText(R.id.tv_createtime, MessageUtils.getFriendlyTime(mContext, new Date(System.currentTimeMillis())));
        }

        //处理接受按钮问题
        if (item.getReadonly() == 0) {
            viewHolder.setVisible(R.id.tv_accept, false);
        } else {
            viewHolder.setVisible(R.id.tv_accept, true);
            switch (item.getStatus()) {
                // Status 1 enables the button, labels it with the accept string, and makes a tap
                // forward the bean and position to mOnAcceptListener.
                case 1:
                    viewHolder.getView(R.id.tv_accept).setEnabled(true);
                    viewHolder
                            .setText(R.id.tv_accept, mContext.getString(R.string.common_msg_accept))
                            .setOnClickListener(R.id.tv_accept, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mOnAcceptListener.onAccept(item, position);
                                }
                            });
                    break;
                // Status 2 disables the button and shows the already-accepted label; no listener
                // is attached here, and a disabled view does not deliver clicks.
                case 2:
                    viewHolder.getView(R.id.tv_accept).setEnabled(false);
                    viewHolder
                            .setText(R.id.tv_accept, mContext.getString(R.string.common_msg_already_accept));
                    break;
            }

        }


    }


    private ISwipeMenuClickListener mIDeleteBtnClickListener;

    public void setISwipeMenuClickListener(ISwipeMenuClickListener iSwipeMenuClickListener) {
        this.mIDeleteBtnClickListener = iSwipeMenuClickListener;
    }

    public interface ISwipeMenuClickListener {
        void onDeleteBtnCilck(MessageBean data, int position);
    }

    private OnAcceptListener mOnAcceptListener;

    public void setOnAcceptListener(OnAcceptListener onAcceptListener) {
        this.mOnAcceptListener = onAcceptListener;
    }

    /**
     * 接受好友按钮的回调
     */
    public interface OnAcceptListener {
        void onAccept(MessageBean data, int position);
    }


}
