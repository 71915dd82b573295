/*
 * Binds one row per message type on the main message screen, showing a title, description, icon,
 * unread badge and friendly time. The title and icon can be replaced by custom values that
 * MessageUtils.findCustomValue looks up by message type; otherwise the item's own values are used.
 * The whole bind sits in one try block, so any failure is logged and the row keeps whatever was
 * bound so far, rather than crashing the list.
 */
package com.calsalio.message.sdk.ui.adapter;

import android.content.Context;
import android.net.Uri;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.basic.utils.StringUtils;
import com.calsalio.log.Logc;
import com.calsalio.message.sdk.R;
import com.calsalio.message.sdk.bean.MessageTypeBean;
import com.calsalio.message.sdk.utils.MessageUtils;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;

import java.util.Date;

/**
 * 消息主页面适配器
 */
public class MsgMainAdapter extends HelperRecyclerViewAdapter<MessageTypeBean> {
    public MsgMainAdapter(Context context) {
        super(context, R.layout.het_message_item_message_main);
    }

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder viewHolder, final int position, MessageTypeBean item) {

        try {
            String title = "";
            // findCustomValue is called with selector 1 for the title and, below, selector 2 for
            // the icon; a blank result falls back to the item's own field. Each lookup runs twice,
            // once to test the value and once to read it.
            if (StringUtils.isBlank(MessageUtils.findCustomValue(mContext, item.getMessageType(), 1))) {
                title = item.getTitle();
            } else {
                title = MessageUtils.findCustomValue(mContext, item.getMessageType(), 1);
            }

            String icon = "";
            if (StringUtils.isBlank(MessageUtils.findCustomValue(mContext, item.getMessageType(), 2))) {
                icon = item.getIcon();
            } else {
                icon = MessageUtils.findCustomValue(mContext, item.getMessageType(), 2);
            }

            viewHolder.setText(R.id.tv_title, title);
            viewHolder.setText(R.id.tv_description, MessageUtils.limitStrLength(item.getDescription(), 16));

            SimpleDraweeView iconImageView = (SimpleDraweeView) viewHolder.getView(R.id.sv_msg_item);
            Uri imageUri = Uri.parse(icon);
            iconImageView.setImageURI(imageUri);

            // An unread count of zero hides the badge. Any other count is shown as text, so 5
            // becomes "5".
            if (item.getUnreadCount() == 0) {
                viewHolder.setVisible(R.id.tv_unread, false);
            } else {
                viewHolder.setVisible(R.id.tv_unread, true);
                viewHolder.setText(R.id.tv_unread, item.getUnreadCount() + "");
            }

            //处理时间显示
            Date tDate = new Date(Long.valueOf(item.getCreateTime()));
            try {
                viewHolder.setText(R.id.tv_createtime, MessageUtils.getFriendlyTime(mContext, tDate));
            } catch (Exception e) {
                viewHolder.setText(R.id.tv_createtime, MessageUtils.getFriendlyTime(mContext, new Date(System.currentTimeMillis())));
            }
        } catch (Exception e) {
            Logc.e(e.getMessage());
            e.printStackTrace();
        }
    }
}
