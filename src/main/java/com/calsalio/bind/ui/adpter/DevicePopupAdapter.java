/*
 * Binds product rows for a popup list, showing each product's name and icon. Unless a row is a
 * merged item (mergeComm 1), it also shows the product code and a colored brand label. Label
 * colors are chosen per brand name the first time it is seen, cycling through four color
 * resources. They are kept for the adapter's lifetime, so a brand keeps its color across rebinds.
 */
package com.calsalio.bind.ui.adpter;

import android.content.Context;
import android.text.TextUtils;

import com.calsalio.bind.logic.bean.device.DeviceProductBean;
import com.calsalio.bind.ui.R;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;

import java.util.HashMap;
import java.util.Map;

public class DevicePopupAdapter extends HelperRecyclerViewAdapter<DeviceProductBean> {
    private boolean showBrandLable = true;
    /**
     * Maps each brand name to its color resource; entries are added by getBrandColor and never
     * removed.
     */
    private Map<String, Integer> brandColors = new HashMap<>();
    /**
     * Counts distinct brands colored so far; index % 4 selects the next color.
     */
    private int index = 0;

    public DevicePopupAdapter(Context context, int layoutId) {
        super(context, layoutId);
         brandColors.clear();
    }

    public void setBrandLable(boolean showBrandLable) {
        this.showBrandLable = showBrandLable;
    }

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder viewHolder, int position, DeviceProductBean deviceProductBean) {
        // A merged row (mergeComm 1) hides both the code and the brand label; any other value
        // shows them.
        if (deviceProductBean.getMergeComm() == 1) {
            viewHolder.setVisible(R.id.bind_brand_text_label, false);
            viewHolder.setVisible(R.id.bind_brand_text_mode,false);
        } else {
            viewHolder.setVisible(R.id.bind_brand_text_label, true);
            viewHolder.setVisible(R.id.bind_brand_text_mode,true);
            viewHolder.setText(R.id.bind_brand_text_mode, deviceProductBean.getProductCode());
            setBrandLable(viewHolder, deviceProductBean);
        }
        viewHolder.setText(R.id.bind_brand_text_name, deviceProductBean.getProductName());
        viewHolder.setImageUrl(R.id.bind_brand_img_icon, deviceProductBean.getProductIcon());
    }

    /**
     * 设置品牌标签
     * @param deviderProductBean 产品信息
     * */
    private void setBrandLable(HelperRecyclerViewHolder holder, DeviceProductBean deviderProductBean) {
        if (showBrandLable) {
            // The background is set before the empty check, so an empty brand gets the default
            // color on a label that is then hidden.
            holder.setBackgroundColor(R.id.bind_brand_text_label, mContext.getResources().getColor(getBrandColor(deviderProductBean.getBrandName())));
            if (!TextUtils.isEmpty(deviderProductBean.getBrandName())) {
                holder.setText(R.id.bind_brand_text_label, deviderProductBean.getBrandName());
            } else {
                holder.setVisible(R.id.bind_brand_text_label, false);
            }
        }else {
            holder.setVisible(R.id.bind_brand_text_label, false);
        }
    }

    /**
     * 获取品牌标签颜色
     */
    private int getBrandColor(String brand) {
        // The default label_1 color is returned only for an empty or null brand; named brands
        // always get label_2 to label_5.
        int brandColor=R.color.bind_text_label_1;

        if (TextUtils.isEmpty(brand)){
            return brandColor;
        }
        if (!brandColors.keySet().contains(brand)){
            // Example: brands A, B, C, D, E seen in that order get index 0 to 4. That gives
            // label_2, label_3, label_4 and label_5, then E wraps back to label_2.
            if (index%4==0){
                brandColors.put(brand,R.color.bind_text_label_2);
            }
            else if (index%4==1){
                brandColors.put(brand,R.color.bind_text_label_3);
            }
            else if (index%4==2){
                brandColors.put(brand,R.color.bind_text_label_4);
            }
            else if (index%4==3){
                brandColors.put(brand,R.color.bind_text_label_5);
            }
            index++;
        }
        brandColor=brandColors.get(brand);
        return brandColor;
    }
}
