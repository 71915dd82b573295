/*
 * Backs a device list view. Each row shows the device icon, the name coloured by online status,
 * and a share icon. It holds the caller's list by reference and reads it on every getCount and
 * getView call. Rows are recycled through a ViewHolder stored in the view's tag.
 */
package com.calsalio.skindetection.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.skindetection.R;

import java.util.List;

public class MyDeviceAdapter extends BaseAdapter {
    private static final int NORMAL = 1;
    private LayoutInflater mLayoutInflater;
    /**
     * The constructor stores the list it was given, so the caller's later changes appear after
     * notifyDataSetChanged.
     */
    private List<DeviceBean> mDevices;
    private Context mContext;
    private int mWidth;

    public MyDeviceAdapter(Context context, List<DeviceBean> deviceBeans) {
        this.mContext = context;
        this.mDevices = deviceBeans;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override public int getCount() {
        return mDevices.size();
    }

    @Override public Object getItem(int i) {
        return mDevices.get(i);
    }

    /**
     * The row id is just the position, so ids change whenever items shift.
     */
    @Override public long getItemId(int i) {
        return i;
    }

    @Override public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a new row inflates the layout and looks up its children; a recycled row takes its
        // holder back from the tag.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.adapter_mydevice_item, parent, false);
            holder = new ViewHolder();
            holder.deviceName = (TextView) convertView.findViewById(R.id.device_name);
            holder.draweeView = (SimpleDraweeView) convertView.findViewById(R.id.device_icon);
            holder.shareView = (ImageView) convertView.findViewById(R.id.device_share_icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DeviceBean bean = mDevices.get(position);
        if (bean.getProductIcon() != null) {
            holder.draweeView.setImageURI(Uri.parse(bean.getProductIcon()));
        }
        // Share values 1 and 3 show the share icon; any other value hides it with INVISIBLE, which
        // keeps its space in the row.
        holder.shareView.setVisibility(
                bean.getShare() == 1 || bean.getShare() == 3 ? View.VISIBLE : View.INVISIBLE);

        holder.deviceName.setTextColor(
                isOnline(bean) ? mContext.getResources().getColor(R.color.textcolor_blue_device_tag) : mContext.getResources().getColor(
                        R.color.textcolor_default_gray));
        holder.deviceName.setText(bean.getDeviceName());
        return convertView;
    }

    /**
     * Stores the width and asks the list to redraw every row.
     */
    public void setChildWidth(int width) {
        this.mWidth = width;
        notifyDataSetChanged();
    }

    class ViewHolder {
        TextView deviceName;
        SimpleDraweeView draweeView;
        ImageView shareView;
    }

    /**
     * Status 1 means online; every other value is treated as offline.
     */
    private boolean isOnline(DeviceBean subDeviceBean) {
        return subDeviceBean.getOnlineStatus() == 1 ? true : false;
    }
}
