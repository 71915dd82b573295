/*
 * Renders mall category names as a list in which the row at selectedPosition gets a white
 * background and the menu text color. Every other row is transparent with the tab text color.
 * Callers move the highlight through setSelectedPosition, which stores the index and rebinds every
 * row so the previously highlighted one is reset.
 */
package com.calsalio.skindetection.adapter.mall;

import android.content.Context;
import android.widget.TextView;

import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;
import com.calsalio.skindetection.R;
import com.calsalio.skindetection.model.mall.MallTypeBean;

public class MallTypeAdapter extends HelperRecyclerViewAdapter<MallTypeBean> {
    /**
     * Starts at 0, so the first category is highlighted until a caller picks another; an index
     * outside the list highlights no row.
     */
    private int selectedPosition = 0;// 选中的位置

    public MallTypeAdapter(Context context, int itemLayoutId) {
        super(context, itemLayoutId);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // A full refresh is used because both the old and the new selected rows must rebind to
        // swap their colors.
        notifyDataSetChanged();
    }

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder viewHolder, int position, MallTypeBean item) {

        TextView typeTv = (TextView) viewHolder.getView(R.id.type_tv);
        if (position == selectedPosition) {
            typeTv.setBackgroundResource(R.color.white);
            typeTv.setTextColor(mContext.getResources().getColor(R.color.menu_default_color));
        } else {
            typeTv.setBackgroundResource(R.color.transparent);
            typeTv.setTextColor(mContext.getResources().getColor(R.color.tab_default_color));
        }
        typeTv.setText(item.getName());
    }
}
