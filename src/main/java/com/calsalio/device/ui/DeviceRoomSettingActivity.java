/*
 * Lets the user rename a device and pick or manage the room it belongs to, then saves both through
 * DetailApi.update. The starting name and room come from the "DeviceDetailBean" extra, while the
 * device id always comes from "DeviceBean". Room choice happens in a bottom PopupWindow holding a
 * swipe-menu list that getRoomList fills. Tapping a row sets selectItem, while the swipe delete
 * button and the custom-room dialog call deleteRoom and addRoom, which reload the list on success.
 * Every popup open or close goes through changePopupWindowState, which also dims or restores the
 * window so the two stay in step.
 */
package com.calsalio.device.ui;

import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.device.adpter.DeviceRoomAdapter;
import com.calsalio.device.base.BaseDeviceActivity;
import com.calsalio.device.logic.detail.DetailApi;
import com.calsalio.device.logic.detail.DeviceDetailContract;
import com.calsalio.device.logic.detail.DeviceDetailModel;
import com.calsalio.device.logic.detail.DeviceDetailPresent;
import com.calsalio.device.logic.detail.bean.HousesEntity;
import com.calsalio.device.logic.detail.bean.RoomBean;
import com.calsalio.device.logic.detail.bean.RoomsEntity;
import com.calsalio.recyclerview.recycler.BaseRecyclerViewAdapter;
import com.calsalio.recyclerview.swipemenu.SwipeMenuRecyclerView;
import com.calsalio.ui.sdk.BaseAbstractDialog;
import com.calsalio.ui.sdk.CommonDialog;

import java.util.List;

import rx.functions.Action1;

/**
 * 选择设备的位置的Activity
 */
public class DeviceRoomSettingActivity extends BaseDeviceActivity<DeviceDetailPresent, DeviceDetailModel> implements DeviceDetailContract.View, View.OnClickListener, DeviceRoomAdapter.ISwipeMenuClickListener, BaseRecyclerViewAdapter.OnItemClickListener<RoomsEntity> {


    private EditText device_detail_setting_name;
    private TextView device_detail_setting_position;
    private PopupWindow pop;
    private SwipeMenuRecyclerView mRecyclerView;
    private View view;
    private DeviceRoomAdapter roomAdpter;

    /**
     * Supplies the device id sent by every update call, read from the "DeviceBean" intent extra.
     */
    private DeviceBean deviceBean;
    /**
     * Room tapped in the popup list; it stays null until the user picks one, and once set it
     * decides the room id used on save.
     */
    private RoomsEntity selectItem;

    /**
     * Current name and room of the device, used to prefill the form, as the fallback room on save
     * and to block deleting the room the device is in; may be null.
     */
    private DeviceBean deviceDetailBean;

    @Override
    public int getLayoutId() {
        return R.layout.device_setting_activity;
    }

    @Override
    public void initView() {
        super.initView();
        // getExtras() is dereferenced directly, so the activity expects to be started with an
        // extras bundle.
        deviceBean = (DeviceBean) getIntent().getExtras().getSerializable("DeviceBean");
        deviceDetailBean = (DeviceBean) getIntent().getExtras().getSerializable("DeviceDetailBean");
        setTopTitle(getResources().getString(R.string.device_setting_top_titile));

        device_detail_setting_position = findViewById(R.id.device_detail_setting_position);
        device_detail_setting_name = findViewById(R.id.device_detail_setting_name);

        if (deviceDetailBean != null) {
            if (!TextUtils.isEmpty(deviceDetailBean.getDeviceName())) {
                device_detail_setting_name.setText(deviceDetailBean.getDeviceName());
            }
            if (!TextUtils.isEmpty(deviceDetailBean.getRoomName())) {
                device_detail_setting_position.setText(deviceDetailBean.getRoomName());
            }
        }

        // Save resolves the room id in priority order: a room picked in the popup, then the saved
        // room id when it is above zero, then a lookup of the saved room name in the server list.
        setRightText(getResources().getString(R.string.common_save), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectItem != null) {
                    // With a picked room, an empty name field stops with a tip instead of calling
                    // update.
                    if (device_detail_setting_name.getText().toString().isEmpty()) {
                        tips(getResources().getString(R.string.device_detail_name_please));

                    } else {
                        //update
                        update(deviceBean.getDeviceId(), device_detail_setting_name.getText().toString(), String.valueOf(selectItem.getRoomId()));
                    }
                } else if (deviceDetailBean != null) {
                    if (deviceDetailBean.getRoomId() > 0) {
                        update(deviceBean.getDeviceId(), device_detail_setting_name.getText().toString(), String.valueOf(deviceDetailBean.getRoomId()));
                    } else if (!TextUtils.isEmpty(deviceDetailBean.getRoomName())) {
                        // No usable id is known but a room name is, so the id is looked up by
                        // exact name; if nothing matches the callback never fires and nothing is
                        // saved.
                        getItemByRoomName(deviceDetailBean.getRoomName(), new Action1<RoomsEntity>() {
                            @Override
                            public void call(RoomsEntity roomsEntity) {
                                if (roomsEntity != null) {
                                    update(deviceBean.getDeviceId(), device_detail_setting_name.getText().toString(), String.valueOf(roomsEntity.getRoomId()));
                                }
                            }
                        });
                    }
                }
            }
        });


        initPopWindows();
    }

    /**
     * 获取房间ID
     *
     * @param name
     * @param call
     */
    private void getItemByRoomName(final String name, final Action1<RoomsEntity> call) {
        // Only the first RoomBean and its first HousesEntity are searched, so rooms of other
        // houses are never matched.
        DetailApi.getApi().getRoomList(null, null).subscribe(new Action1<List<RoomBean>>() {
            @Override
            public void call(List<RoomBean> roomBeans) {
                if (roomBeans != null) {
                    RoomBean houses = roomBeans.get(0);
                    if (houses != null && houses.getHouses() != null) {
                        HousesEntity rooms = houses.getHouses().get(0);
                        if (rooms != null && rooms.getRooms() != null) {
                            List<RoomsEntity> list = rooms.getRooms();
                            if (!list.isEmpty()) {
                               for(RoomsEntity item:list){
                                   // Matching uses equals, so it is exact and case-sensitive; with
                                   // rooms "Kitchen" and "Bedroom" and name "Bedroom", the Bedroom
                                   // entry is passed to call and the loop stops, giving at most
                                   // one callback per lookup.
                                   if (item != null && !TextUtils.isEmpty(item.getRoomName()) && item.getRoomName().equals(name)) {
                                       call.call(item);
                                       break;
                                   }
                               }
                            }
                        }
                    }
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // Failures are only printed, so the save click shows no visible result.
                throwable.printStackTrace();
            }
        });
    }


    /**
     * 更改设备信息
     *
     * @param deviceId
     * @param deviceName
     * @param roomId
     */
    private void update(final String deviceId, final String deviceName, final String roomId) {

        // On success the activity closes after the tip; on failure the error message is shown and
        // the form stays open for another try.
        DetailApi.getApi().update(deviceId, deviceName, roomId).subscribe(new Action1<String>() {
            @Override
            public void call(String s) {
                tips(getString(R.string.device_room_update_sucess));
                closeActivity();

            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
                tips(throwable.getMessage());
            }
        });
    }

    /**
     * 删除房间
     *
     * @param roomId
     */
    private void deleteRoom(final String roomId) {

        DetailApi.getApi().deleteRoom(roomId).subscribe(new Action1<String>() {
            @Override
            public void call(String s) {
                tips(getString(R.string.device_room_delete_sucess));
                // Reloads the list so the deleted row disappears; a failed delete is only printed
                // and the list is left as it was.
                getRoomList();

            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }

    /**
     * 添加房间
     *
     * @param roomName
     * @param houseId
     */
    private void addRoom(String roomName, String houseId) {
        DetailApi.getApi().addRoom(roomName, houseId).subscribe(new Action1<String>() {
            @Override
            public void call(String s) {
                // The popup was dismissed when the custom-room dialog opened, so this toggle shows
                // it again before the list is refreshed with the new room.
                changePopupWindowState();
                getRoomList();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }

    private void getRoomList() {

        // As in getItemByRoomName, only the rooms of the first house of the first entry are loaded
        // into the adapter.
        DetailApi.getApi().getRoomList(null, null).subscribe(new Action1<List<RoomBean>>() {
            @Override
            public void call(List<RoomBean> roomBeans) {
                System.out.println("############# getRoomList " + roomBeans.toString());
                if (roomBeans != null) {
                    RoomBean houses = roomBeans.get(0);
                    System.out.println("############# getRoomList.houses " + houses.toString());
                    if (houses != null && houses.getHouses() != null) {
                        System.out.println("############# getRoomList.getHouses " + houses.getHouses().toString());
                        HousesEntity rooms = houses.getHouses().get(0);
                        if (rooms != null && rooms.getRooms() != null) {
                            roomAdpter.setListAll(rooms.getRooms());
                        }
                    }


                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }

    private void initPopWindows() {
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated without a parent because the view becomes the content of the PopupWindow
        // created below.
        view = inflater.inflate(R.layout.device_detail_pop, null);
        mRecyclerView = view.findViewById(R.id.room_list_recyclerview);

        initSwip();
        view.findViewById(R.id.device_detail_setting_custom).setOnClickListener(this);
        view.findViewById(R.id.device_detail_setting_cancel).setOnClickListener(this);
        // The last argument makes the popup focusable, so it can also close without passing
        // through changePopupWindowState, for example through the back key.
        pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        pop.setOutsideTouchable(false);
        // 动画效果
        pop.setAnimationStyle(R.style.MenuAnimationFade);


        pop.setBackgroundDrawable(new BitmapDrawable());
        // 关闭时恢复背景透明度
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
    }

    private void initSwip() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        // Refresh and load-more are both turned off because getRoomList fetches the room list
        // whole.
        mRecyclerView.setPullRefreshEnabled(false);
        mRecyclerView.setLoadingMoreEnabled(false);
        mRecyclerView.setSwipeDirection(1);
        roomAdpter = new DeviceRoomAdapter(this);
        mRecyclerView.setAdapter(roomAdpter);
        // The activity handles both the swipe delete button and row taps.
        roomAdpter.setISwipeMenuClickListener(this);
        roomAdpter.setOnItemClickListener(this);
    }

    @Override
    public void onDeleteBtnCilck(final RoomsEntity messageBean, int position) {
        showTitleMsgTwoButtonAlertDialog(getResources().getString(R.string.device_permission_delete_content),
                getResources().getString(R.string.device_permission_delete_yes),
                getResources().getString(R.string.device_permission_delete_no),
                new BaseAbstractDialog.CommonDialogCallBack() {
                    @Override
                    public void onCancelClick() {

                    }

                    @Override
                    public void onConfirmClick(String... strings) {
                        // The room the device currently sits in, matched by deviceDetailBean's
                        // room id, is refused with a tip; any other room is deleted on the server.
                        if (deviceDetailBean != null && messageBean.getRoomId() == deviceDetailBean.getRoomId()) {
                            tips(getResources().getString(R.string.device_setting_donotdel));
                        } else {
                            deleteRoom(String.valueOf(messageBean.getRoomId()));
                        }

                    }
                });

    }

    @Override
    public void onItemClick(View view, RoomsEntity item, int position) {
        // Shows the picked name at once and keeps the entry for save; the popup then closes,
        // restoring the background.
        device_detail_setting_position.setText(item.getRoomName());
        selectItem = item;
        changePopupWindowState();
    }


    private void showTitleMsgTwoButtonAlertDialog(String title, String yesText, String noText, BaseAbstractDialog.CommonDialogCallBack callback) {
        CommonDialog commonDialog = new CommonDialog(this);
        commonDialog.setDialogType(CommonDialog.DialogType.OnlyTitle);
        commonDialog.setTitle(title);
        commonDialog.setConfirmText(yesText);
        // Outside touches do not close the dialog, so the user must press one of the two buttons.
        commonDialog.setCanceledOnTouchOutside(false);
        commonDialog.setCancleText(noText);
        commonDialog.setCommonDialogCallBack(callback);
        commonDialog.show();
    }


    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    private void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Window alpha ranges from 0.0 to 1.0; 0.5 dims the activity behind the popup and 1
        // restores it.
        lp.alpha = bgAlpha; // 0.0-1.0
        getWindow().setAttributes(lp);
    }

    private void changePopupWindowState() {
        // Acts as a toggle in which the dim and the popup change together, so callers never set
        // alpha themselves.
        if (pop.isShowing()) {
            backgroundAlpha(1f);
            pop.dismiss();
        } else {
            backgroundAlpha(0.5f);
            // Anchored to the view with id main and pinned to the bottom edge with no offset.
            pop.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM, 0, 0);

        }
    }

    /**
     * Hides the keyboard before toggling the popup and fetches the list again on every call, so
     * server changes show up each time.
     */
    public void onSelectPosition(View view) {
        hideInputMethod();
        changePopupWindowState();
        getRoomList();
    }

    @Override
    public void onClick(View view) {

        int id = view.getId();
        if (id == R.id.device_detail_setting_custom) {
            // The popup is closed while the text dialog is up; cancel reopens it, and a confirmed
            // add reopens it through addRoom.
            changePopupWindowState();
            CommonDialog commonDialog = new CommonDialog(this);
            commonDialog.setDialogType(CommonDialog.DialogType.OnlyEditText);
            commonDialog.setEditTextHintMessage(getString(R.string.device_setting_input_pos));

            commonDialog.setEditTextSingleLine();
            // Room names are limited to a single line of at most 20 characters.
            commonDialog.setEditTextMaxLength(20);
            commonDialog.setCommonDialogCallBack(new BaseAbstractDialog.CommonDialogCallBack() {
                @Override
                public void onCancelClick() {
                    changePopupWindowState();
                }

                @Override
                public void onConfirmClick(String... messages) {
                    // The first string is the typed name; the house id is passed as null.
                    addRoom(messages[0], null);
                }
            });
            commonDialog.show();
        } else if (id == R.id.device_detail_setting_cancel) {
            changePopupWindowState();
        }
    }
}
