/*
 * Binds each ingredient row with its name and dosage and hides the divider line under the last row
 * only.
 */
package com.calsalio.skindetection.adapter.menu;

import android.content.Context;
import android.view.View;

import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;
import com.calsalio.skindetection.R;
import com.calsalio.skindetection.model.menu.MenuStuffBean;

public class MenuStuffAdapter extends HelperRecyclerViewAdapter<MenuStuffBean> {

    public MenuStuffAdapter(Context context, int itemLayoutId) {
        super(context, itemLayoutId);
    }

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder viewHolder, int position, MenuStuffBean item) {
        viewHolder.setText(R.id.material_name, item.getStuffName());
        viewHolder.setText(R.id.material_content, item.getStuffDosage());
        // Both branches are needed because recycled rows keep their old visibility. With 4 items,
        // only position 3 hides its line.
        if(position == getList().size() -1){
            viewHolder.getView(R.id.line).setVisibility(View.GONE);
        } else{
            viewHolder.getView(R.id.line).setVisibility(View.VISIBLE);
        }
    }
}
