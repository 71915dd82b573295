/*
 * Shows one device's details, taken from the DeviceBean passed in the intent, and offers rename,
 * room change, permission, after-sale, firmware upgrade, error record and unbind actions. initData
 * fills the views and subscribes to RxManage events. onStart then fetches the firmware version
 * every time the screen becomes visible. Rename and unbind call DetailApi and post "device_update"
 * or "unbind" events. The "unbind" event closes this screen, and "device_update" refreshes the
 * room text. mDeviceBean is the shared copy that each action reads and updates, and every screen
 * this one opens is handed it.
 */
package com.calsalio.skindetection.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.JsonElement;
import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.device.logic.bean.ModuleType;
import com.calsalio.device.logic.detail.DetailApi;
import com.calsalio.device.logic.detail.bean.FirmwareUpdateBean;
import com.calsalio.device.logic.detail.upgrade.DeviceUpgradeManager;
import com.calsalio.device.logic.detail.upgrade.wifi.WiFiModuleUpgrade;
import com.calsalio.device.ui.DevicePermissionListActivity;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.manager.HetUserManager;
import com.calsalio.skindetection.R;
import com.calsalio.skindetection.api.AlarmApi;
import com.calsalio.skindetection.ui.widget.ItemView;
import com.calsalio.ui.sdk.CommonToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DeviceDetailActivity extends BaseActivity {

    private ItemView itemview_name,itemview_place,itemview_version;
    private TextView tv_device_name,tv_device_type,tv_device_mac;
    private String mDeviceId;
    private Dialog renameDialog;
    private SimpleDraweeView device_icon;
    private DeviceBean mDeviceBean;
    /**
     * Null until the first successful version check; fireWareUpdate does nothing while it is null.
     */
    private FirmwareUpdateBean firewareUpdateBean;

    @Override
    protected View initView(LayoutInflater inflater) {
        return View.inflate(this, R.layout.activity_device_detail, null);
    }

    @Override
    protected void initData() {
        super.initData();
        // The caller must put a DeviceBean under "device_bean"; without it the next line fails
        // with a NullPointerException.
        mDeviceBean = (DeviceBean) getIntent().getSerializableExtra("device_bean");
        mDeviceId = mDeviceBean.getDeviceId();
        mTitleView.setTitleText(getString(R.string.detail_));

        device_icon = (SimpleDraweeView) findViewById(R.id.device_icon);
        tv_device_name = (TextView) findViewById(R.id.tv_device_name);
        tv_device_type = (TextView) findViewById(R.id.tv_device_type);
        tv_device_mac = (TextView) findViewById(R.id.tv_device_mac);

        if(!TextUtils.isEmpty(mDeviceBean.getProductIcon())){
            device_icon.setImageURI(Uri.parse(mDeviceBean.getProductIcon()));
        }
        tv_device_name.setText(mDeviceBean.getDeviceName());
        tv_device_type.setText(getString(R.string.detail_type)+mDeviceBean.getProductCode());
        tv_device_mac.setText(getString(R.string.detail_mac)+mDeviceBean.getMacAddress());

        itemview_name  = (ItemView) findViewById(R.id.itemview_name);
        itemview_place  = (ItemView) findViewById(R.id.itemview_place);
        ItemView itemview_permission  = (ItemView) findViewById(R.id.itemview_permission);
        ItemView itemview_sale  = (ItemView) findViewById(R.id.itemview_sale);
        ItemView itemview_record  = (ItemView) findViewById(R.id.itemview_record);
        itemview_version  = (ItemView) findViewById(R.id.itemview_version);

        //如果是分享设备,则不显示权限管理
        if(mDeviceBean.getShare() == 1) {
            itemview_permission.setVisibility(View.GONE);//分享设备隐藏权限列表 1:分享过来的 2:自己的
        }

        //是否显示错误记录
        int errordata = getIntent().getIntExtra("errordata", 1);
        if(errordata == 0){
            itemview_record.setVisibility(View.VISIBLE);
        }else {
            itemview_record.setVisibility(View.GONE);
        }

        //是否RomUpdate
        int romUpdate = getIntent().getIntExtra("RomUpdate", 1);
        if(romUpdate == 0){
            itemview_version.setVisibility(View.VISIBLE);
        }else {
            itemview_version.setVisibility(View.GONE);
        }
        itemview_name.setItemRightText(mDeviceBean.getDeviceName());
        String room = mDeviceBean.getRoomName();
        // With no room, the place entry keeps whatever right text the layout gives it.
        if(!TextUtils.isEmpty(room))//房间可能为空
        itemview_place.setItemRightText(room);

        itemview_name.setOnClickListener(this);
        itemview_place.setOnClickListener(this);
        itemview_permission.setOnClickListener(this);
        itemview_sale.setOnClickListener(this);
        itemview_version.setOnClickListener(this);
        itemview_record.setOnClickListener(this);

        TextView btn_unbind = (TextView) findViewById(R.id.btn_unbind);
        btn_unbind.setOnClickListener(this);
        // Closes this screen when an "unbind" event arrives. unBind posts that key after a
        // successful unbind.
        mRxManage.on("unbind", object -> finish());

        // The WiFi upgrader is registered only for WiFi modules, keyed by module id, before any
        // upgrade screen can be opened from here.
        if(mDeviceBean.getModuleType() == ModuleType.WIFI.getType()) {
            //注册wifi升级
            DeviceUpgradeManager.getInstance().register(mDeviceBean.getModuleId(), new WiFiModuleUpgrade());
        }
        // Room changes made elsewhere arrive here. Only the room id and name are copied into
        // mDeviceBean, so a later rename sends the new room id.
        mRxManage.register("device_update", object -> {
            itemview_place.setItemRightText(((DeviceBean) object).getRoomName());
            mDeviceBean.setRoomId(((DeviceBean) object).getRoomId());
            mDeviceBean.setRoomName(((DeviceBean) object).getRoomName());
        });
    }

    @Override
    protected void onStart() {
        // The check runs in onStart, not initData, so the version and red dot refresh after
        // returning from the upgrade screen.
        super.onStart();
        checkVersion();
    }

    private void checkVersion(){
        // On success the bean is kept for fireWareUpdate and the right text shows the installed
        // version. A non-empty new version adds a red dot, and 0 clears it. On failure nothing
        // changes, and the previous bean, if any, is kept.
        DetailApi.getApi().checkFirewareVerion(mDeviceId).subscribe(firmwareUpdateBean -> {
            this.firewareUpdateBean = firmwareUpdateBean;
            itemview_version.setItemRightText(firmwareUpdateBean.getOldDeviceVersion());
            if(!TextUtils.isEmpty(firewareUpdateBean.getNewDeviceVersion())){
                itemview_version.setItemRight(R.drawable.circle_red);
            }
            else {
                itemview_version.setItemRight(0);
            }
        },throwable -> {

        });
    }
    /**
     * Routes clicks by view id. Each case matches one of the listeners set in initData.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.itemview_name:
                deviceRename();
                break;
            case R.id.itemview_place:
                toTarget(RoomActivity.class);
                break;
            case R.id.itemview_permission:
                controlPermission();
                break;
            case R.id.itemview_sale:
                toTarget(ServiceAfterSaleActivity.class);
                break;
            case R.id.itemview_version:
                fireWareUpdate();
                break;
            case R.id.btn_unbind:
                unBind();
                break;
            case R.id.itemview_record:
                errorRecord();
                break;
        }
    }

    /** Lists the device's latest error records: when each was, and the errors reported. */
    private void errorRecord() {
        // Requests page 1 with up to 20 records. Each record becomes one line of its fields joined
        // by two spaces, each field shown as "key value", except dataTime, which shows only its
        // value. For example, {"dataTime":"t","code":"3"} gives "t  code 3". A request failure
        // shows the network error toast.
        AlarmApi.getInstance().getAlarmList(mDeviceId, 1, 20).subscribe(result -> {
            List<String> records = new ArrayList<>();
            for (JsonElement record : result.getData().getAsJsonArray("list")) {
                StringBuilder text = new StringBuilder();
                for (Map.Entry<String, JsonElement> field : record.getAsJsonObject().entrySet()) {
                    text.append(text.length() == 0 ? "" : "  ").append("dataTime".equals(field.getKey()) ? "" : field.getKey() + " ").append(field.getValue().getAsString());
                }
                records.add(text.toString());
            }
            new AlertDialog.Builder(this).setTitle(getString(R.string.device_record)).setItems(records.toArray(new String[0]), null).show();
        }, throwable -> CommonToast.showShortToast(this, getString(R.string.network_error)));
    }

    /**
     * Opens a custom dialog with the current name preselected at its end. The dialog object is
     * stored in renameDialog so the OK and Cancel listeners can dismiss it.
     */
    private void deviceRename() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = View.inflate(this, R.layout.dialog_rename, null);
        final EditText et_name = (EditText) view.findViewById(R.id.et_name);
        et_name.setText(mDeviceBean.getDeviceName());
        et_name.setSelection(mDeviceBean.getDeviceName().length());
        TextView tvOk = (TextView) view.findViewById(R.id.ok);
        tvOk.setOnClickListener(v -> {
            String deviceName = et_name.getText().toString().trim();
            // A name that is empty after trimming only shows a toast, and the dialog stays open
            // for correction.
            if(TextUtils.isEmpty(deviceName)){
                CommonToast.showShortToast(this, getString(R.string.name_is_empty));
            }else{
                renameDialog.dismiss();
                showDialog(getString(R.string.submit_now));
                // The current room id is sent back unchanged, so only the name is updated.
                // mDeviceBean and the views change only after the server succeeds, and the bean is
                // then posted so other lists can refresh.
                DetailApi.getApi().update(mDeviceId,deviceName,String.valueOf(mDeviceBean.getRoomId())).subscribe(updateBean -> {
                    hideDialog();
                    mDeviceBean.setDeviceName(deviceName);
                    tv_device_name.setText(deviceName);
                    itemview_name.setItemRightText(deviceName);
                    //更新列表数据
                    RxManage.getInstance().post("device_update",mDeviceBean);
                },throwable -> {
                    CommonToast.showShortToast(this,getString(R.string.update_fail));
                    hideDialog();
                });
            }
        });
        TextView cancel = (TextView) view.findViewById(R.id.cancel);
        cancel.setOnClickListener(v -> renameDialog.dismiss());

        builder.setView(view);
        renameDialog = builder.show();
    }

    /**
     * Passes the bean under "device_bean", the key used by the room and after-sale screens.
     */
    private void toTarget(Class<?> clazz){
        Bundle bundle = new Bundle();
        bundle.putSerializable("device_bean",mDeviceBean);
        jumpToTarget(clazz,bundle);
    }

    private void controlPermission(){
        Bundle bundle = new Bundle();
        // The permission list screen reads the bean under "DeviceBean", not "device_bean".
        bundle.putSerializable("DeviceBean",mDeviceBean);
        jumpToTarget(DevicePermissionListActivity.class,bundle);
    }

    private void fireWareUpdate(){
        // Before the first version check succeeds, a tap on the version entry is ignored.
        if(firewareUpdateBean!=null){
            if(!TextUtils.isEmpty(firewareUpdateBean.getNewDeviceVersion())){
                Bundle bundle = new Bundle();
                bundle.putSerializable("DeviceBean",mDeviceBean);
                bundle.putSerializable("FirewareUpdateBean",firewareUpdateBean);
                // The bean is put under both keys because the upgrade screen may read either name.
                bundle.putSerializable("device_bean",mDeviceBean);
                jumpToTarget(BleDeviceFirewareUpgradeActivity.class,bundle);
            }else {
                tips(getString(R.string.device_detail_rom_version_newer));
            }
        }
    }

    private void unBind(){
        // The unbind request depends on the share flag. A shared device (1) is unshared for the
        // logged-in user, and the user's own device (2) is unbound outright. Any other value does
        // nothing.
        new AlertDialog.Builder(this).setMessage(getString(R.string.sure_to_unbind))
                .setPositiveButton(getString(R.string.unbind_sure), (dialog, which) -> {
                    HetUserInfoBean userInfoBean = HetUserManager.getInstance().getUserModel();
                    int share = mDeviceBean.getShare();
                    if(share ==1){//分享设备
                        // Unsharing needs the user id, so without a logged-in user model it fails
                        // at once with a toast.
                        if(userInfoBean!=null){
                            DetailApi.getApi().unsharebind(mDeviceId,userInfoBean.getUserId()).subscribe(userManagerList -> {
                                // Posting "unbind" triggers the listener in initData, which
                                // finishes this screen.
                                RxManage.getInstance().post("unbind",userManagerList);
                                CommonToast.showShortToast(this,getString(R.string.unbind_success));
                            },throwable -> {
                                CommonToast.showShortToast(this,getString(R.string.unbind_fail));
                            });
                        }else {
                            CommonToast.showShortToast(this,getString(R.string.unbind_fail));
                        }

                    }else if(share == 2){//自己的设备
                        DetailApi.getApi().unbind(mDeviceId).subscribe(userManagerList -> {
                            RxManage.getInstance().post("unbind",userManagerList);
                            CommonToast.showShortToast(this,getString(R.string.unbind_success));
                        },throwable -> {
                            CommonToast.showShortToast(this,getString(R.string.unbind_fail));
                        });
                    }
                })
                .setNegativeButton(getString(R.string.unbind_cancel), null).show();
    }
}
