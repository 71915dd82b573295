/*
 * Shows menu categories as a list in which the row at selectedPosition gets a white background and
 * the menu text color. Every other row is transparent with the tab text color. setSelectedPosition
 * stores the new index and rebinds all rows so the previous highlight is cleared.
 */
package com.calsalio.skindetection.adapter.menu;

import android.content.Context;
import android.widget.TextView;

import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;
import com.calsalio.skindetection.R;
import com.calsalio.skindetection.model.menu.MenuTypeBean;

public class MenuTypeAdapter extends HelperRecyclerViewAdapter<MenuTypeBean> {
    /**
     * Defaults to the first row; an index outside the list leaves every row unhighlighted.
     */
    private int selectedPosition = 0;// 选中的位置

    public MenuTypeAdapter(Context context, int itemLayoutId) {
        super(context, itemLayoutId);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder viewHolder, int position, MenuTypeBean item) {

        TextView typeTv = (TextView) viewHolder.getView(R.id.type_tv);
        if (position == selectedPosition) {
            typeTv.setBackgroundResource(R.color.white);
            // mContext is inherited from the base adapter. The else branch resets both background
            // and text color because row views are reused.
            typeTv.setTextColor(mContext.getResources().getColor(R.color.menu_default_color));
        } else {
            typeTv.setBackgroundResource(R.color.transparent);
            typeTv.setTextColor(mContext.getResources().getColor(R.color.tab_default_color));
        }
        typeTv.setText(item.getTypeName());
    }
}
