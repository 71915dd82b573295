/*
 * Lists devices with a checkbox each and tracks which ones are ticked by device id in one list, so
 * the selection follows devices rather than row positions as rows are recycled. Callers read the
 * selection through getcheckDeviceIdList and reset it with clearCheckDeviceIdList.
 */
package com.calsalio.hetfriendlibrary.ui.adpter;

import android.content.Context;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.hetfriendlibrary.R;
import com.calsalio.hetfriendlibrary.bean.AuthDeviceBean;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ShareDeviceInviteAdapter extends HelperRecyclerViewAdapter<AuthDeviceBean> {
    private Context mContext;

    /**
     * Ids of ticked devices, without duplicates; getcheckDeviceIdList hands out this same list, so
     * later ticks change what a caller already holds.
     */
    private List<String> checkDeviceIdList = new ArrayList<String>();

    public ShareDeviceInviteAdapter(Context context) {
        super(context, R.layout.het_friend_item_add_share_device);
    }

    /**
     * Only the stored ids are cleared; boxes already on screen keep their tick until their rows
     * are bound again.
     */
    public void clearCheckDeviceIdList() {
        if (checkDeviceIdList.size() > 0)
            checkDeviceIdList.clear();
    }

    public List<String> getcheckDeviceIdList() {
        return checkDeviceIdList;
    }
	
    @Override
    protected void HelperBindData(HelperRecyclerViewHolder viewHolder, int position, final AuthDeviceBean item) {
        viewHolder.setText(R.id.tv_title, item.getDeviceName());
        SimpleDraweeView draweeView = (SimpleDraweeView) viewHolder.getView(R.id.sv_add_device_item);
        draweeView.setImageURI(Uri.parse(item.getDeviceIcon()));
        CheckBox checkBox = (CheckBox) viewHolder.getView(R.id.checkbox_device);
        // The old listener is cleared and the box state restored from the checked ids before the
        // listener is set, so a recycled row shows the tick of its own device.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(checkDeviceIdList.contains(item.getDeviceId()));
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Ids already recorded are skipped so each device appears once.
                    if (!checkDeviceIdList.contains(item.getDeviceId())) {
                        checkDeviceIdList.add(item.getDeviceId());
                    }
                } else {
                    if (checkDeviceIdList.contains(item.getDeviceId())) {
                        // remove(Object) drops the first equal id string, and because ids are
                        // added only once it removes the only copy.
                        checkDeviceIdList.remove(item.getDeviceId());
                    }
                }
            }
        });


    }

}
