/*
 * Binds discovered devices as rows showing name, MAC address and icon. One row gets the selected
 * marker, and devices already bound are flagged.
 */
package com.calsalio.bind.ui.adpter;

import android.content.Context;

import com.calsalio.bind.logic.bean.device.DeviceProductBean;
import com.calsalio.bind.ui.R;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;

public class DeviceScanAdpter extends HelperRecyclerViewAdapter<DeviceProductBean> {
    /**
     * Position of the selected row; it starts at 0, so the first row shows as selected until this
     * is set.
     */
    private int onClickItemPosition = 0;

    public DeviceScanAdpter(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder viewHolder, int position, DeviceProductBean deviderProductBean) {
        System.out.println("############ DeviceScanAdpter "+deviderProductBean.getProductName());
        viewHolder.setText(R.id.bind_bindding_text_name, deviderProductBean.getProductName());
        viewHolder.setText(R.id.bind_bindding_text_mode, deviderProductBean.getDeviceMacAddr());
        viewHolder.setImageUrl(R.id.bind_bindding_img_icon, deviderProductBean.getProductIcon());

        // Only the row whose position matches shows the selected marker; all other rows hide it.
        if (onClickItemPosition == position) {
            viewHolder.setVisible(R.id.bind_bindding_selected, true);
        } else {
            viewHolder.setVisible(R.id.bind_bindding_selected, false);
        }
        // The bound-label flag follows isBind on every bind, so recycled views never keep a stale
        // label.
        if (deviderProductBean.isBind()) {
            viewHolder.setVisible(R.id.bind_bindding_label, true);
        } else {
            viewHolder.setVisible(R.id.bind_bindding_label, false);
        }
    }


    /**
     * Only stores the position; rows pick up the new selection the next time they are bound.
     */
    public void setOnClickItemPosition(int onClickItemPosition) {
        this.onClickItemPosition = onClickItemPosition;
    }

    public void release(){
        mContext = null;
    }

}
