/*
 * Binds saved delivery addresses into a list showing receiver, phone and address, with a marker
 * shown only on the default address. Delete asks the server first. On success it removes the row
 * and calls the optional delete listener. Edit opens the address editor with the row's item.
 */
package com.calsalio.skindetection.adapter.integral;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;
import com.calsalio.skindetection.R;
import com.calsalio.skindetection.api.integral.IntegralApi;
import com.calsalio.skindetection.model.integral.UserAddressModel;
import com.calsalio.skindetection.ui.activity.integral.AddOrEditAddressActivity;

public class SelectAddressAdapter extends HelperRecyclerViewAdapter<UserAddressModel> {
    private Context context;

    /**
     * Lets the host react after a server-side delete has succeeded, for example to reload the list
     * or check whether it is now empty.
     */
    public interface OnItemDeleteListener {
        void itemDelete();
    }

    /**
     * Optional; when it is null, deletes still update the list but nobody is told.
     */
    private OnItemDeleteListener onItemDeleteListener;

    public void setOnItemDeleteListener(OnItemDeleteListener onItemDeleteListener) {
        this.onItemDeleteListener = onItemDeleteListener;
    }

    public SelectAddressAdapter(Context context, int itemResId) {
        super(context, itemResId);
        this.context = context;
    }

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder viewHolder, int position, UserAddressModel item) {
        viewHolder.setText(R.id.tv_user_name, item.getReceiver());
        viewHolder.setText(R.id.tv_user_phone, item.getPhone());
        viewHolder.setText(R.id.tv_user_address, item.getAreaAddress());

        //是否是默认地址
        ImageView ivSelect = (ImageView) viewHolder.getView(R.id.iv_select);
        // Only an appoint value of 1 shows the marker. Any other value hides it with GONE, so
        // recycled rows do not keep a stale marker.
        ivSelect.setVisibility(item.getAppoint() == 1 ? View.VISIBLE : View.GONE);

        viewHolder.setOnClickListener(R.id.btDelete, view -> {
            // The list changes only after the server confirms. Errors are ignored, so a failed
            // delete leaves both the row and the listener untouched.
            IntegralApi.getInstance().deleteUserAddress(item.getId()).subscribe(s -> {
                remove(item);
                notifyDataSetChanged();
                if (onItemDeleteListener != null) {
                    onItemDeleteListener.itemDelete();
                }
            }, throwable -> {
            });
        });

        // Edit hands the bound item to the editor; this adapter does not refresh the row
        // afterwards.
        viewHolder.setOnClickListener(R.id.tv_edit, view -> {
            AddOrEditAddressActivity.startAddOrEditAddressActivity(context, item);
        });
    }
}
