/*
 * Binds device-invitation messages into swipeable rows that show a title, a description and an
 * icon loaded from a URI. The delete button in each row's swipe menu reports the tapped View and
 * the row position to the ISwipeMenuClickListener given through setISwipeMenuClickListener. Unlike
 * the other adapters it does not pass the bean, so the receiver looks up the item by position
 * itself.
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
 * 设备邀请消息列表项适配器
 */
public class MsgInvitationAdapter extends HelpRecyclerViewDragAdapter<MessageBean> {

    public MsgInvitationAdapter(Context context) {
        super(context, R.layout.het_message_item_message_invitation);
    }

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder viewHolder, final int position, final MessageBean item) {

        SwipeMenuLayout swipesView = (SwipeMenuLayout) viewHolder.itemView;
        // Swiping is re-enabled on every bind, so a recycled row never carries over a disabled
        // state.
        swipesView.setSwipeEnable(true);

        //设置数据
        viewHolder.setText(R.id.tv_title, MessageUtils.limitStrLength(item.getTitle(), 10));
        viewHolder.setText(R.id.tv_description, MessageUtils.limitStrLength(item.getDescription(), 16));

        SimpleDraweeView iconImageView = (SimpleDraweeView) viewHolder.getView(R.id.sv_msg_item);
        Uri imageUri = Uri.parse(item.getIcon());
        iconImageView.setImageURI(imageUri);

        viewHolder.setOnClickListener(R.id.btDelete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIDeleteBtnClickListener.onDeleteBtnCilck(v, position);
            }
        });

    }


    private ISwipeMenuClickListener mIDeleteBtnClickListener;

    public void setISwipeMenuClickListener(ISwipeMenuClickListener iSwipeMenuClickListener) {
        this.mIDeleteBtnClickListener = iSwipeMenuClickListener;
    }

    public interface ISwipeMenuClickListener {
        void onDeleteBtnCilck(View v, int position);
    }

}
