/*
 * Lets the user choose, add or delete rooms for the device passed in the intent, then save the
 * chosen room. initData reads the device, sets up the list and its adapter, then fetches rooms.
 * Each fetch refills the shared roomList with the first house's rooms plus a trailing custom-room
 * entry. Tapping a room changes mDeviceBean in memory only. The title-bar save button sends that
 * bean to the server, posts it on the RxManage bus and closes the screen. Adding or deleting a
 * room triggers a fresh fetch.
 */
package com.calsalio.skindetection.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.device.logic.detail.DetailApi;
import com.calsalio.device.logic.detail.bean.HousesEntity;
import com.calsalio.device.logic.detail.bean.RoomBean;
import com.calsalio.device.logic.detail.bean.RoomsEntity;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.recyclerview.recycler.Divider;
import com.calsalio.recyclerview.recycler.HelpRecyclerViewDragAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;
import com.calsalio.recyclerview.swipemenu.SwipeMenuLayout;
import com.calsalio.recyclerview.swipemenu.SwipeMenuRecyclerView;
import com.calsalio.skindetection.R;
import com.calsalio.ui.sdk.CommonToast;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class RoomActivity extends BaseActivity implements XRecyclerView.LoadingListener {

    private SwipeMenuRecyclerView superSwipeMenuRecyclerView;
    private SwipeMenuAdapter swipeMenuAdapter;
    /**
     * Shared by every fetch and the adapter. It is cleared when a request starts and refilled in
     * the response callback.
     */
    private List<RoomsEntity> roomList = new ArrayList<>();
    private Dialog roomDialog;
    private DeviceBean mDeviceBean;
    /**
     * Starts as the device's current room and changes on each tap. Every bind compares rows
     * against it to place the check mark.
     */
    private int checkedRoomId;

    /**
     * First house from the last successful fetch, used as the parent id when adding a room. While
     * it is null, confirming a new room name only closes the dialog.
     */
    private HousesEntity housesEntity;

    @Override
    protected View initView(LayoutInflater inflater) {
        View view = View.inflate(this, R.layout.activity_room, null);
        return view;
    }

    @Override
    protected void initData() {
        super.initData();

        mTitleView.setTitleText(getString(R.string.room_setting));
        // Sends the room id held by mDeviceBean, which already reflects the last tapped room
        // because the click handler writes into the bean directly.
        mTitleView.setRightText(getString(R.string.room_save), view -> {
            showDialog(getString(R.string.submit_now));
            DetailApi.getApi().update(mDeviceBean.getDeviceId(), mDeviceBean.getDeviceName(), String.valueOf(mDeviceBean.getRoomId())).subscribe(new Action1<String>() {
                @Override
                public void call(String o) {
                    // Publishes the changed bean under "device_update" before closing, so
                    // listeners on the bus receive the new room.
                    RxManage.getInstance().post("device_update", mDeviceBean);
                    hideDialog();
                    finish();
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    hideDialog();
                    // A permission error is recognised only when the message contains the
                    // localized no_premission text. Any other error, including one with no
                    // message, shows update_fail.
                    if (throwable != null && throwable.getMessage() != null && throwable.getMessage().contains(getString(R.string.no_premission))) {
                        CommonToast.showShortToast(RoomActivity.this, getString(R.string.no_premission));
                    } else {
                        CommonToast.showShortToast(RoomActivity.this, getString(R.string.update_fail));
                    }

                }
            });
        });
        Intent intent = getIntent();
        // The intent must carry a DeviceBean under "device_bean", since the next line reads its
        // room id at once.
        mDeviceBean = (DeviceBean) intent.getSerializableExtra("device_bean");
        checkedRoomId = mDeviceBean.getRoomId();
        // Order matters: the view must exist before initAdapter attaches to it, and the fetch
        // comes last so its callback finds the adapter.
        initRecyclerView();
        initAdapter();
        getRoomList();
    }

    private void getRoomList() {
        // Clearing first keeps repeated fetches from refresh, add and delete from duplicating
        // rows.
        roomList.clear();
        DetailApi.getApi().getRoomList(null, null).subscribe(new Action1<List<RoomBean>>() {
            @Override
            public void call(List<RoomBean> roomBeen) {
                if (roomBeen != null) {
                    // Only the first RoomBean and, below, its first house are shown.
                    RoomBean roomBean = roomBeen.get(0);
                    if (roomBean != null && roomBean.getHouses() != null) {
                        housesEntity = roomBean.getHouses().get(0);
                        if (housesEntity != null && housesEntity.getRooms() != null) {
                            roomList.addAll(housesEntity.getRooms());
                            // Trailing entry that opens the custom room dialog
                            RoomsEntity entity = new RoomsEntity();
                            entity.setRoomName(getString(R.string.self_definite));
                            roomList.add(entity);
                        }
                    }
                }
                // Runs even when nothing was added, so a null response leaves the list showing
                // empty.
                if (swipeMenuAdapter != null && roomList != null) {
                    swipeMenuAdapter.setListAll(roomList);
                }
            }
        }, new Action1<Throwable>() {
            // Errors are ignored, so the list stays as cleared.
            @Override
            public void call(Throwable throwable) {

            }
        });
    }

    private void initRecyclerView() {
        superSwipeMenuRecyclerView = (SwipeMenuRecyclerView) findViewById(R.id.super_swipemenu_recycle_view);
        final LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        Divider divider = new Divider(new ColorDrawable(Color.parseColor("#ffffff")), 1);
        divider.setMargin(20, 10, 20, 10);
        superSwipeMenuRecyclerView.addItemDecoration(divider);
        superSwipeMenuRecyclerView.setLayoutManager(manager);
        // Pull-to-refresh calls onRefresh. Load-more is off because each response holds the whole
        // room list.
        superSwipeMenuRecyclerView.setPullRefreshEnabled(true);
        superSwipeMenuRecyclerView.setLoadingMoreEnabled(false);
        superSwipeMenuRecyclerView.setLoadingListener(this);
        superSwipeMenuRecyclerView.setRefreshProgressStyle(0);
        superSwipeMenuRecyclerView.setLoadingMoreProgressStyle(0);
        superSwipeMenuRecyclerView.setArrowImageView(R.mipmap.iconfont_downgrey);
        superSwipeMenuRecyclerView.setSwipeDirection(1);
    }

    /**
     * roomDialog is stored in a field because the button listeners are created before
     * builder.show() returns the dialog they must dismiss.
     */
    private void definiteRoom() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View v = View.inflate(this, R.layout.dialog_self_definite, null);
        final EditText et_name = (EditText) v.findViewById(R.id.et_name);
        TextView tvOk = (TextView) v.findViewById(R.id.ok);
        tvOk.setOnClickListener(view -> {
            String roomName = et_name.getText().toString().trim();
            // A blank or whitespace-only name shows a toast and leaves the dialog open.
            if (TextUtils.isEmpty(roomName)) {
                CommonToast.showShortToast(this, getString(R.string.name_is_empty));
            } else {
                roomDialog.dismiss();
                if (housesEntity != null) {
                    showDialog(getString(R.string.submit_now));
                    DetailApi.getApi().addRoom(roomName, String.valueOf(housesEntity.getHouseId()))
                            .subscribe(o -> {
                                        // Reloads the whole list rather than inserting locally, so
                                        // the new room appears as the server returns it.
                                        getRoomList();
                                        hideDialog();
                                    },
                                    throwable -> {
                                        // The server's error message is shown as is.
                                        CommonToast.showShortToast(RoomActivity.this, throwable.getMessage());
                                        hideDialog();
                                    });
                }
            }
        });
        TextView cancel = (TextView) v.findViewById(R.id.cancel);
        cancel.setOnClickListener(view -> roomDialog.dismiss());
        builder.setView(v);
        roomDialog = builder.show();
    }

    private void initAdapter() {
        swipeMenuAdapter = new SwipeMenuAdapter(this);
        swipeMenuAdapter.setOnItemClickListener((view, bean, position) -> {
            RoomsEntity roomsEntity = bean;
            // The custom entry is recognised by its display name, so any real room with that same
            // name also opens the dialog instead of being selected.
            if (roomsEntity.getRoomName().equals(getString(R.string.self_definite))) {
                definiteRoom();
            } else {
                checkedRoomId = roomsEntity.getRoomId();
                mDeviceBean.setRoomId(checkedRoomId);
                mDeviceBean.setRoomName(roomsEntity.getRoomName());
                // A full rebind clears the old check mark and shows the new one.
                swipeMenuAdapter.notifyDataSetChanged();
            }
        });
        superSwipeMenuRecyclerView.setAdapter(swipeMenuAdapter);
        swipeMenuAdapter.setListAll(roomList);
    }

    @Override
    public void onRefresh() {
        getRoomList();
        // The refresh indicator stops after a fixed 2000 ms, whether or not the fetch has
        // finished.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                superSwipeMenuRecyclerView.refreshComplete();
            }

        }, 2000);
    }

    @Override
    public void onLoadMore() {

    }

    /**
     * Binds each room row, a SwipeMenuLayout whose swipe reveals a delete button, and draws the
     * check mark for the selected room.
     */
    class SwipeMenuAdapter extends HelpRecyclerViewDragAdapter<RoomsEntity> {
        public SwipeMenuAdapter(Context context) {
            super(context, R.layout.adapter_swipemenu_room_layout);
        }

        @Override
        protected void HelperBindData(HelperRecyclerViewHolder viewHolder, int position, final RoomsEntity item) {
            SwipeMenuLayout superSwipeMenuLayout = (SwipeMenuLayout) viewHolder
                    .itemView;
            // Re-enabled on every bind because a recycled row may last have shown the custom
            // entry, which turns swiping off below.
            superSwipeMenuLayout.setSwipeEnable(true);
            viewHolder.setText(R.id.tv_name, item.getRoomName());
            viewHolder.setOnClickListener(R.id.btDelete, view -> {
                // Deletes by room id without confirmation and reloads the list on success. The
                // custom entry is not swipeable, so its button is not reached.
                DetailApi.getApi().deleteRoom(String.valueOf(item.getRoomId())).subscribe(o -> {
                            getRoomList();
                            CommonToast.showShortToast(RoomActivity.this, RoomActivity.this.getString(R.string.delete_success));
                        },
                        throwable -> CommonToast.showShortToast(RoomActivity.this, RoomActivity.this.getString(R.string.delete_fail)));

            });
            // The custom entry is excluded because its id is whatever a new RoomsEntity holds,
            // which could equal checkedRoomId.
            if (item.getRoomId() == checkedRoomId && !item.getRoomName().equals(RoomActivity.this.getString(R.string.self_definite))) {
                viewHolder.getView(R.id.iv_check).setVisibility(View.VISIBLE);
            } else {
                viewHolder.getView(R.id.iv_check).setVisibility(View.INVISIBLE);
            }
            if (item.getRoomName().equals(RoomActivity.this.getString(R.string.self_definite))) {
                superSwipeMenuLayout.setSwipeEnable(false);
            }
        }

    }

}
