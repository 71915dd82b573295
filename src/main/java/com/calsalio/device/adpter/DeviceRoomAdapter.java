/*
 * Binds RoomsEntity items into swipeable rows of deivce_room_list_item, showing only the room
 * name. Delete-button taps are passed to the listener set through setISwipeMenuClickListener, with
 * the item and position captured at bind time. onClick calls the listener without a null check, so
 * it must be registered before any row's delete button is tapped.
 */
package com.calsalio.device.adpter;

import android.content.Context;
import android.view.View;

import com.calsalio.device.logic.detail.bean.RoomsEntity;
import com.calsalio.device.ui.R;
import com.calsalio.recyclerview.recycler.HelpRecyclerViewDragAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;
import com.calsalio.recyclerview.swipemenu.SwipeMenuLayout;

public class DeviceRoomAdapter extends HelpRecyclerViewDragAdapter<RoomsEntity> {

    private ISwipeMenuClickListener mIDeleteBtnClickListener;

    public DeviceRoomAdapter(Context mContext) {
        super(mContext, R.layout.deivce_room_list_item);

    }

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder viewHolder, final int position, final RoomsEntity item) {

        ((SwipeMenuLayout) viewHolder.itemView).setSwipeEnable(true);
        viewHolder.setText(R.id.deivce_room_name, item.getRoomName())
                .setOnClickListener(R.id.btDelete, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mIDeleteBtnClickListener.onDeleteBtnCilck(item, position);

                    }
                });
    }

    public void setISwipeMenuClickListener(ISwipeMenuClickListener mIDeleteBtnClickListener) {
        this.mIDeleteBtnClickListener = mIDeleteBtnClickListener;

    }

    public interface ISwipeMenuClickListener {
        void onDeleteBtnCilck(RoomsEntity roomsEntity, int position);
    }
}
