/*
 * Binds exchange-record rows in a swipe-menu list, showing order time, status, goods image, name
 * and points. The delete button calls the server and removes the row from the list only when the
 * call succeeds. Swiping is switched off for rows whose status text equals the stay_send string.
 */
package com.calsalio.skindetection.adapter.integral;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.recyclerview.recycler.HelpRecyclerViewDragAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;
import com.calsalio.recyclerview.swipemenu.SwipeMenuLayout;
import com.calsalio.skindetection.R;
import com.calsalio.skindetection.api.integral.IntegralApi;
import com.calsalio.skindetection.model.integral.ExchangeRecordModel;
import com.calsalio.skindetection.utils.DateUtil;

import java.util.Date;

public class ExchangeRecordAdapter extends HelpRecyclerViewDragAdapter<ExchangeRecordModel> {

    private Context context;

    public ExchangeRecordAdapter(Context context, int itemResId) {
        super(context, itemResId);
        this.context = context;
    }

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder viewHolder, int position, ExchangeRecordModel item) {
        SwipeMenuLayout swipeMenuLayout = (SwipeMenuLayout) viewHolder.itemView;
        // Swipe is turned back on for every bind because rows are recycled. A row that was
        // disabled for an earlier item would otherwise stay disabled.
        swipeMenuLayout.setSwipeEnable(true);
        // The order time in milliseconds is formatted to the pattern, parsed back, and passed
        // through getLocalDate before it is formatted with the same pattern for display.
        viewHolder.setText(R.id.tv_date, DateUtil.format(DateUtil.getLocalDate(
                DateUtil.parse(DateUtil.format(new Date(item.getOrderTime()), "yyyy年MM月dd日 HH:mm"), "yyyy年MM月dd日 HH:mm")),
                "yyyy年MM月dd日 HH:mm"));
        viewHolder.setText(R.id.tv_status, item.getDeliveryStatusStr());

        String pic = item.getGoodUrl();
        // With no URL the image view is left as it is.
        if (!TextUtils.isEmpty(pic)) {
            SimpleDraweeView simpleDraweeView = (SimpleDraweeView) viewHolder.getView(R.id.good_icon);
            simpleDraweeView.setImageURI(Uri.parse(pic));
        }
        viewHolder.setText(R.id.good_name, item.getGoodName());
        viewHolder.setText(R.id.good_integral, item.getShowPoint());
        viewHolder.setOnClickListener(R.id.btDelete, view -> {
            // The row is removed only in the success callback. An error does nothing, so the
            // record stays visible.
            IntegralApi.getInstance().deleteUserExchangeRecord(item.getId()).subscribe(s -> {
                remove(item);
                notifyDataSetChanged();
            }, throwable -> {
            });
        });
        // The status is compared with the localized stay_send text, so that string must match the
        // server's status text for the check to work.
        if (item.getDeliveryStatusStr().equals(context.getString(R.string.stay_send))) {
            swipeMenuLayout.setSwipeEnable(false);
        }
    }
}
