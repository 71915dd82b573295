/*
 * Binds MessageBean entries into swipeable message rows. Each row shows a picture, a shortened
 * title, a plain-text summary and a friendly creation time. The delete button inside the swipe
 * menu passes the bean and position to the listener set through setISwipeMenuClickListener. That
 * listener must be set before a delete is tapped.
 */
package com.calsalio.skindetection.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.message.sdk.bean.MessageBean;
import com.calsalio.message.sdk.utils.MessageUtils;
import com.calsalio.recyclerview.recycler.HelpRecyclerViewDragAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;
import com.calsalio.recyclerview.swipemenu.SwipeMenuLayout;
import com.calsalio.skindetection.R;

import java.util.Date;

public class OperateMsgAdapter extends HelpRecyclerViewDragAdapter<MessageBean> {

    private ISwipeMenuClickListener mIDeleteBtnClickListener;

    public OperateMsgAdapter(Context context) {
        // The row layout is fixed here, unlike the other adapters, which take it from the caller.
        super(context, R.layout.item_operatemsg);
    }

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder viewHolder, int position,
                                  final MessageBean entity) {
        SwipeMenuLayout contentView =
                (SwipeMenuLayout) viewHolder.itemView;
        contentView.setSwipeEnable(true);

        SimpleDraweeView simpleDraweeView = (SimpleDraweeView) viewHolder.getView(R.id.iv_icon);
        // An empty or null picture URL sets a null URI, so a recycled row does not keep the
        // previous message's image.
        if (!TextUtils.isEmpty(entity.getPictureUrl())) {
            Uri uri = Uri.parse(entity.getPictureUrl());
            simpleDraweeView.setImageURI(uri);
        } else {
            simpleDraweeView.setImageURI((Uri) null);
        }
        // The title is passed through MessageUtils.limitStrLength with a limit of 16, and the
        // delete click is wired in the same chained call.
        viewHolder.setText(R.id.tv_title, MessageUtils.limitStrLength(entity.getTitle(), 16))
                .setOnClickListener(R.id.btDelete, v -> {
                    mIDeleteBtnClickListener.onDeleteBtnCilck(entity, position);
                });

        TextView des = (TextView) viewHolder.getView(R.id.tv_description);
        if (!TextUtils.isEmpty(entity.getSummary())) {
            // The summary may contain HTML; Html.fromHtml parses it and toString keeps only the
            // text, so markup tags never show.
            des.setText(Html.fromHtml(entity.getSummary()).toString());
        } else {
            des.setText("");
        }
        // The creation time goes through Long.valueOf and is read as epoch milliseconds.
        Date d = new Date(Long.valueOf(entity.getCreateTime()));
        // If formatting the friendly time throws, the row shows the friendly form of the current
        // time instead.
        try {
            viewHolder.setText(R.id.tv_createtime, MessageUtils.getFriendlyTime(mContext, d));
        } catch (Exception e) {
            viewHolder.setText(R.id.tv_createtime,
                    MessageUtils.getFriendlyTime(mContext, new Date(System.currentTimeMillis())
                    ));
        }
    }

    public void setISwipeMenuClickListener(ISwipeMenuClickListener mIDeleteBtnClickListener) {
        this.mIDeleteBtnClickListener = mIDeleteBtnClickListener;
    }

    public interface ISwipeMenuClickListener {
        void onDeleteBtnCilck(MessageBean messageBean, int position);
    }
}
