/*
 * Binds scanned device products to list rows that show name, MAC address and icon, plus a
 * selection marker and a bound label. The host calls setOnClickItemPosition to change which row
 * counts as selected, and rows pick this up when they are bound.
 */
package com.calsalio.newbind.ui.adpter;

import android.content.Context;

import com.calsalio.bind.logic.bean.device.DeviceProductBean;
import com.calsalio.newbind.ui.R;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;

public class DeviceScanAdpter extends HelperRecyclerViewAdapter<DeviceProductBean> {
    private int onClickPosition = 0;

    public DeviceScanAdpter(Context context, int... layoutResIds) {
        super(context, layoutResIds);
    }

    @Override
    public void HelperBindData(HelperRecyclerViewHolder viewHolder, int viewType, DeviceProductBean model) {
        System.out.println("############ DeviceScanAdpter " + model.getProductName());

        viewHolder.setText(R.id.bind_bindding_text_name, model.getProductName());
        viewHolder.setText(R.id.bind_bindding_text_mode, model.getDeviceMacAddr());
        viewHolder.setImageUrl(R.id.bind_bindding_img_icon, model.getProductIcon());

        if (onClickPosition == viewType) {
            viewHolder.setVisible(R.id.bind_bindding_selected, true);
        } else {

            viewHolder.setVisible(R.id.bind_bindding_selected, false);
        }

        // 已绑定设置已绑定标签
        if (model.isBind()) {
            viewHolder.setVisible(R.id.bind_bindding_label, true);
        }else {
            // Both branches set visibility explicitly because a recycled holder may still show the
            // label left by a previously bound item.
            viewHolder.setVisible(R.id.bind_bindding_label, false);
        }
    }

    public void setOnClickItemPosition(int position) {
        // Only stores the value; rows already on screen show the change once they are bound again,
        // for example after the adapter is notified.
        onClickPosition = position;
    }
}
