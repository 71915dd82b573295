/*
 * Binds system messages into one of two row layouts, chosen per item by its readonly value through
 * checkLayout; the switch in HelperBindData mirrors that choice. Both cases fill the title and the
 * friendly time. Readonly 0 then shows the full description, while readonly 1 shows a shortened
 * description plus an optional operation label.
 */
package com.calsalio.message.sdk.ui.adapter;

import android.content.Context;

import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.basic.utils.StringUtils;
import com.calsalio.message.sdk.R;
import com.calsalio.message.sdk.bean.MessageBean;
import com.calsalio.message.sdk.utils.MessageUtils;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;

import java.util.Date;

/**
 * 系统消息列表适配器，用于展示系统消息列表数据
 */
public class MsgSysAdapter extends HelperRecyclerViewAdapter<MessageBean> {

    public MsgSysAdapter(Context context) {
        super(context, R.layout.het_message_item_message_sys_check, R.layout.het_message_item_message_sys_operation);
    }

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder viewHolder, final int position, MessageBean item) {

        String title = MessageUtils.limitStrLength(item.getTitle(), 20);
        // The timestamp is parsed once before the switch. Only getFriendlyTime is guarded, falling
        // back to the current time when it throws.
        Date tDate = new Date(Long.valueOf(item.getCreateTime()));
        switch (item.getReadonly()) {
            //查看类型
            case 0:
                viewHolder
                        .setText(R.id.tv_title, title);
                try {
                    viewHolder
                            .setText(R.id.tv_datatime, MessageUtils.getFriendlyTime(mContext, tDate));
                } catch (Exception e) {
                    viewHolder
                            .setText(R.id.tv_datatime, MessageUtils.getFriendlyTime(mContext, new Date(System.currentTimeMillis())));
                }
                viewHolder
                        .setText(R.id.tv_content, item.getDescription());

                break;

            //操作类型
            case 1:
                viewHolder
                        .setText(R.id.tv_title, title);
                try {
                    viewHolder
                            .setText(R.id.tv_datatime, MessageUtils.getFriendlyTime(mContext, tDate));
                } catch (Exception e) {
                    viewHolder
                            .setText(R.id.tv_datatime, MessageUtils.getFriendlyTime(mContext, new Date(System.currentTimeMillis())));
                }

                viewHolder
                        .setText(R.id.tv_content, MessageUtils.limitStrLength(item.getDescription(), 10));

                // The operation label comes from the shared preference sys_msg_operation_text and
                // is set only when it is non-blank; otherwise tv_operation keeps the text it
                // already has.
                if (!StringUtils.isBlank(SharePreferencesUtil.getString(mContext, "sys_msg_operation_text"))) {
                    viewHolder.setText(R.id.tv_operation, SharePreferencesUtil.getString(mContext, "sys_msg_operation_text"));
                }
                break;
        }


    }

    @Override
    public int checkLayout(MessageBean item, int position) {
        return item.getReadonly();
    }
}
