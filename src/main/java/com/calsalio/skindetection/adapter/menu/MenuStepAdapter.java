/*
 * Binds each recipe step by loading its step cover from the parsed Uri, showing a numbered label,
 * and filling in the step's intro text.
 */
package com.calsalio.skindetection.adapter.menu;

import android.content.Context;
import android.net.Uri;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;
import com.calsalio.skindetection.R;
import com.calsalio.skindetection.model.menu.MenuStepBean;

public class MenuStepAdapter extends HelperRecyclerViewAdapter<MenuStepBean> {

    public MenuStepAdapter(Context context, int itemLayoutId) {
        super(context, itemLayoutId);
    }

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder viewHolder, int position, MenuStepBean item) {
        SimpleDraweeView mDraweeView = (SimpleDraweeView) viewHolder.getView(R.id.menu_step_icon);
        mDraweeView.setImageURI(Uri.parse(item.getStepCover()));

        // Step numbers are one-based, so the holder at position 0 shows "1、". The number is taken
        // from the holder's own position, not from the position argument.
        viewHolder.setText(R.id.menu_step_postion, (viewHolder.getPosition()+1) +"、");

        viewHolder.setText(R.id.menu_step_content, item.getStepIntro());
    }
}
