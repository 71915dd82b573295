/*
 * Shows one device's detail screen: a header with icon, device name, room name and MAC address,
 * plus three row lists built from built-in columns and from columns supplied by
 * DeviceDetailSdkManager. The device passed in the intent drives everything. initView builds the
 * rows and subscribes to presenter events. onResume refetches device info and, when flagged, the
 * firmware version. The version row opens the upgrade screen once a newer version is known.
 * Unbinding asks for confirmation, calls unsharebind or unbind depending on the share flag, then
 * notifies listeners and closes. SDK callbacks receive the missing-device error and, on destroy,
 * the last fetched device.
 */
package com.calsalio.device.ui;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.basic.base.RxBus;
import com.calsalio.basic.data.http.retrofit2.exception.ApiException;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.device.base.BaseDeviceActivity;
import com.calsalio.device.logic.bean.ModuleType;
import com.calsalio.device.logic.detail.DetailApi;
import com.calsalio.device.logic.detail.DeviceDetailContract;
import com.calsalio.device.logic.detail.DeviceDetailModel;
import com.calsalio.device.logic.detail.DeviceDetailPresent;
import com.calsalio.device.logic.detail.bean.FirmwareUpdateBean;
import com.calsalio.device.logic.detail.upgrade.DeviceUpgradeManager;
import com.calsalio.device.logic.detail.upgrade.wifi.WiFiModuleUpgrade;
import com.calsalio.device.sdk.DeviceDetailSdkManager;
import com.calsalio.device.sdk.bean.DetailColumn;
import com.calsalio.device.sdk.callback.IDetailCallback;
import com.calsalio.device.sdk.callback.IDetailUnBindEvent;
import com.calsalio.ui.sdk.BaseAbstractDialog;
import com.calsalio.ui.sdk.CommonDialog;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/**
 * 设备管理详情界面
 */

public class DeviceDetailActivity extends BaseDeviceActivity<DeviceDetailPresent, DeviceDetailModel>
        implements DeviceDetailContract.View, View.OnClickListener {

    private SimpleDraweeView deviceIcon;
    private TextView deviceDetailName, deviceDetailNickname, deviceDetailRoom;
    /**
     * Row lists for the three LinearLayout sections; built once by initChildView and turned into
     * views by addChildView, so later changes to these lists are not shown.
     */
    private List<DetailColumn> firstColumn = new ArrayList<>();
    private List<DetailColumn> secondColumn = new ArrayList<>();
    private List<DetailColumn> thirdColumn = new ArrayList<>();
    /**
     * Kept as fields so click handlers and the firmware event handler can reach the rows after
     * they are built; romVersion exists even when its row is never added.
     */
    private DetailColumn ctrlPremisson;
    private DetailColumn romVersion;
    /**
     * deviceBean is the device from the intent and supplies the id for every request;
     * deviceDetailBean is the latest copy fetched from the server and may stay null until a fetch
     * succeeds.
     */
    private DeviceBean deviceBean;
    private DeviceBean deviceDetailBean;
    private FirmwareUpdateBean firmwareUpdateBean;
    private LinearLayout firstView, secondView, thirdView;
    /**
     * Starts true so the first resume checks the firmware version; the version row sets it again
     * before opening the upgrade screen.
     */
    private boolean needCheckRom = true;
    private DetailColumn sale;


    @Override
    public int getLayoutId() {
        return R.layout.activity_device_detail;
    }

    /**
     * Columns that supply their own view are added as they are. Only inflated rows get mValueTv
     * and mArrowImg bound here, and those two references are what the firmware handler later
     * updates.
     */
    private void addChildView(LinearLayout parentView, List<DetailColumn> columnList) {
        for (DetailColumn item : columnList) {
            View childLay = item.getView();
            if (item.getView() == null) {
                childLay = getLayoutInflater().inflate(R.layout.device_detail_clum_item, parentView, false);
                TextView name = (TextView) childLay.findViewById(R.id.device_detail_item_name);
                item.mValueTv = (TextView) childLay.findViewById(R.id.device_detail_item_value);
                item.mArrowImg = (ImageView) childLay.findViewById(R.id.device_detail_item_arrow);
                View tvRightConter = childLay.findViewById(R.id.device_detail_use_count);
                // The column's click listener goes on the device_detail_use_count child, not on
                // the whole row layout.
                tvRightConter.setOnClickListener(item.getColumnOnClick());
                // Empty name, value or a zero arrow resource leaves the inflated layout's defaults
                // in place.
                if (!TextUtils.isEmpty(item.getColumnName())) {
                    name.setText(item.getColumnName());
                }
                if (!TextUtils.isEmpty(item.getColumnValue())) {
                    item.mValueTv.setText(item.getColumnValue());
                }
                if (item.getColumnArrowResId() != 0) {
                    item.mArrowImg.setImageResource(item.getColumnArrowResId());
                }
            }
            if (childLay != null)
                parentView.addView(childLay);
        }
    }

    private void initChildView() {
        //设备管理权限列
        ctrlPremisson = new DetailColumn();
        ctrlPremisson.setColumnName(getString(R.string.device_detail_ctrl));
        ctrlPremisson.setColumnOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tips(getString(R.string.device_detail_ctrl));
                Bundle bundle = new Bundle();
                bundle.putSerializable("DeviceBean", deviceBean);
                jumpToTarget(DevicePermissionListActivity.class, bundle);
            }
        });

        if (DeviceDetailSdkManager.getInstance().isDeviceControlOpen()) {
            firstColumn.add(ctrlPremisson);
        }

        //固件固件版本列
        romVersion = new DetailColumn();
        romVersion.setColumnName(getString(R.string.device_detail_rom_version));
        romVersion.setColumnOnClick(new View.OnClickListener() {
            // Does nothing until a firmware check has stored firmwareUpdateBean. After that, the
            // click opens the upgrade screen, reports the version is current, or reports the
            // module is missing. The module-missing case happens when no upgrade handler is
            // registered for this module id.
            @Override
            public void onClick(View v) {
                if (firmwareUpdateBean != null) {
                    if (deviceBean != null && DeviceUpgradeManager.getInstance().isModuleExist(deviceBean.getModuleId())) {
                        if (!TextUtils.isEmpty(firmwareUpdateBean.getNewDeviceVersion())) {
                            // Flags a recheck so the next onResume queries the version again after
                            // the upgrade screen returns.
                            needCheckRom = true;
                            tips(getString(R.string.device_detail_rom_version));
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("DeviceBean", deviceBean);
                            bundle.putSerializable("FirewareUpdateBean", firmwareUpdateBean);
                            jumpToTarget(DeviceFirewareUpgradeActivity.class, bundle);
                        } else {
                            tips(getString(R.string.device_detail_rom_version_newer));
                        }
                    } else {
                        tips(getResources().getString(R.string.device_fireware_upgrade_nomudule));
                    }

                }
            }
        });

        // romVersion is added only when ROM update is enabled; otherwise it is never inflated and
        // its mValueTv and mArrowImg stay null.
        if (DeviceDetailSdkManager.getInstance().isDeviceRomUpdate()) {
            secondColumn.add(romVersion);
        }
        List<DetailColumn> fcolumn = DeviceDetailSdkManager.getInstance().getFirstColumn();
        // A null or empty SDK list adds nothing.
        if (fcolumn != null && fcolumn.size() > 0) {
            firstColumn.addAll(fcolumn);
        }
        List<DetailColumn> scolumn = DeviceDetailSdkManager.getInstance().getSecondColumn();
        if (scolumn != null && scolumn.size() > 0) {
            secondColumn.addAll(scolumn);
        }
        List<DetailColumn> tcolumn = DeviceDetailSdkManager.getInstance().getThirdColumn();
        if (tcolumn != null && tcolumn.size() > 0) {
            thirdColumn.addAll(tcolumn);
        }
    }


    /**
     * Modal notice with no cancel button and no dismissal by outside touch. On confirm, the error
     * goes to the registered detail callback, and the activity closes only when such a callback
     * exists.
     */
    private void deviceNoExit(final ApiResult error) {
        CommonDialog myDialog = new CommonDialog.Builder(this)
                .setDialogType(CommonDialog.DialogType.TitleWithMes)
                .setMessageGravity(Gravity.CENTER)
                .setCancleVisiable(View.GONE)
                .setCommonDialogCallBack(new BaseAbstractDialog.CommonDialogCallBack() {
                    @Override
                    public void onConfirmClick(String... inputs) {
                        IDetailCallback callCb = DeviceDetailSdkManager.getInstance().getDetailCb();
                        if (callCb != null) {
                            callCb.onResult(error);
                            closeActivity();
                        }
                    }

                    @Override
                    public void onCancelClick() {

                    }
                })
                .setTitle(getResources().getString(R.string.device_not_exist))
                .setMessage(getResources().getString(R.string.device_not_exist_prompt))
                .create();
        myDialog.setCanceledOnTouchOutside(false);
        myDialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Checks firmware when no result has arrived yet or a recheck was flagged. It then clears
        // the flag, so plain resumes do not repeat the check.
        if (deviceBean != null && (firmwareUpdateBean == null || needCheckRom)) {
            mPresenter.checkFirewareVerion(deviceBean.getDeviceId());
            needCheckRom = false;
        }
        // Device info is requested again on every resume, not only the first, and the header is
        // refilled from the result.
        DetailApi.getApi().
                getDeviceInfo(deviceBean.getDeviceId())
                .subscribe(new Action1<DeviceBean>() {
                    @Override
                    public void call(DeviceBean deviceBean) {
                        // The lambda parameter shadows the deviceBean field; here it is the
                        // fetched result, stored in deviceDetailBean.
                        deviceDetailBean = deviceBean;
                        if (deviceDetailBean != null) {
                            Uri iconUri = Uri.parse(deviceDetailBean.getProductIcon());
                            deviceIcon.setImageURI(iconUri);
                            deviceDetailName.setText(deviceDetailBean.getDeviceName());
                            // The nickname view shows the room name and the room view shows the
                            // MAC address.
                            deviceDetailNickname.setText(deviceDetailBean.getRoomName());
                            deviceDetailRoom.setText(deviceDetailBean.getMacAddress());
                        } else {
                            // A null result is turned into an ApiResult with the same code
                            // 100022000 that the error branch checks, so both lead to
                            // deviceNoExit.
                            ApiResult error = new ApiResult();
                            error.setCode(100022000);
                            deviceNoExit(error);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Only an ApiException carrying code 100022000 is handled; any other
                        // failure leaves the header unchanged without notice.
                        if (throwable instanceof ApiException) {
                            ApiException e = (ApiException) throwable;
                            if (e.getCode() == 100022000) {
                                ApiResult error = new ApiResult();
                                error.setCode(e.getCode());
                                error.setMsg(e.getMessage());
                                deviceNoExit(error);
                            }
                        }
                    }
                });
    }

    private void processDetail() {
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void initView() {
        super.initView();
        setTopTitle(getString(R.string.device_detail_top_title));
        // deviceBean comes from the "DeviceBean" extra and is used unchecked below when the module
        // type is read.
        deviceBean = (DeviceBean) getIntent().getSerializableExtra("DeviceBean");
        deviceIcon = (SimpleDraweeView) findViewById(R.id.device_detail_icon);
        deviceDetailName = (TextView) findViewById(R.id.device_detail_name);
        deviceDetailNickname = (TextView) findViewById(R.id.device_detail_nickname);
        deviceDetailRoom = (TextView) findViewById(R.id.device_detail_room);

        firstView = (LinearLayout) findViewById(R.id.device_detail_first_info);
        secondView = (LinearLayout) findViewById(R.id.device_detail_second_info);
        thirdView = (LinearLayout) findViewById(R.id.device_detail_third_info);
        initChildView();
        // Each section is filled in list order: first, second, third.
        addChildView(firstView, firstColumn);
        addChildView(secondView, secondColumn);
        addChildView(thirdView, thirdColumn);

        // Same header fill as the onResume success path, driven by a presenter event instead; a
        // null payload is ignored.
        mPresenter.mRxManage.on("GETDEVICEINFO", new Action1<Object>() {
            @Override
            public void call(Object o) {
                if (o != null) {
                    deviceDetailBean = (DeviceBean) o;
                    if (deviceDetailBean != null) {
                        Uri iconUri = Uri.parse(deviceDetailBean.getProductIcon());
                        deviceIcon.setImageURI(iconUri);
                        deviceDetailName.setText(deviceDetailBean.getDeviceName());
                        deviceDetailNickname.setText(deviceDetailBean.getRoomName());
                        deviceDetailRoom.setText(deviceDetailBean.getMacAddress());
                    }
                }
            }
        });

        mPresenter.mRxManage.on("CHECKFIREWAREVERION", new Action1<Object>() {
            @Override
            public void call(Object o) {
                // Payloads that are not a FirmwareUpdateBean are ignored and leave the previous
                // result in place.
                if (o instanceof FirmwareUpdateBean) {
                    firmwareUpdateBean = (FirmwareUpdateBean) o;
                    // the version column is only inflated when ROM update is enabled
                    if (romVersion != null && romVersion.mValueTv != null) {
                        romVersion.mValueTv.setText(extraDisplayVersion(firmwareUpdateBean));
                    }

                    // A non-empty new version string marks the row with a red point. Otherwise the
                    // arrow becomes INVISIBLE, which keeps its space in the row layout.
                    if (!TextUtils.isEmpty(firmwareUpdateBean.getNewDeviceVersion())) {
                        if (romVersion != null && romVersion.mArrowImg != null) {
                            romVersion.mArrowImg.setVisibility(View.VISIBLE);
                            romVersion.mArrowImg.setImageResource(R.drawable.device_red_point);
                        }
                    } else {
                        if (romVersion != null && romVersion.mArrowImg != null) {
                            romVersion.mArrowImg.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            }
        });
        // onUnbind posts the same "unbind" key on RxBus after a successful unbind.
        mPresenter.mRxManage.on("unbind", new Action1<Object>() {
            @Override
            public void call(Object o) {
                closeActivity();
            }
        });

        //Wi-Fi模块升级
        if(deviceBean.getModuleType() == ModuleType.WIFI.getType()){
            DeviceUpgradeManager.getInstance().register(deviceBean.getModuleId(), new WiFiModuleUpgrade());
        }
    }

    /**
     * Two-button confirmation dialog built with setters instead of the builder; touching outside
     * does not dismiss it.
     */
    private void showTitleMsgTwoButtonAlertDialog(String title, String content, String positiveTxt,
                                                  String negativeTxt, BaseAbstractDialog.CommonDialogCallBack
                                                          dialogCallBack) {
        CommonDialog dialog = new CommonDialog(this);
        dialog.setDialogType(CommonDialog.DialogType.TitleWithMes);
        dialog.setTitle(title);
        dialog.setMessage(content);
        dialog.setMessageGravity(Gravity.CENTER);
        dialog.setConfirmText(positiveTxt);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancleText(negativeTxt);

        dialog.setCommonDialogCallBack(dialogCallBack);
        dialog.show();
    }


    public void onUnbind(View view) {
        // Returns without a dialog when the device id is empty.
        if (TextUtils.isEmpty(deviceBean.getDeviceId())) {
            return;
        }
        // The format string receives the device name as its single argument.
        String showContent = String.format(getResources().getString(R.string.device_detail_unbind_detail), deviceBean.getDeviceName());
        showTitleMsgTwoButtonAlertDialog(getString(R.string.device_detail_unbind),
                showContent, getString(R.string.device_fireware_sure),
                getString(R.string.device_fireware_cancel), new BaseAbstractDialog.CommonDialogCallBack() {
                    @Override
                    public void onConfirmClick(String... inputs) {
                        // A share flag of 1 takes the unsharebind path with an empty second
                        // argument; any other value takes unbind. Both success handlers then run
                        // the same steps.
                        if (deviceBean.getShare() == 1) {
                            DetailApi.getApi().unsharebind(deviceBean.getDeviceId(), "")
                                    .subscribe(new Action1<String>() {
                                        @Override
                                        public void call(String s) {
                                            // Shows the server message only when non-empty, but
                                            // the event, the RxBus post and the close run either
                                            // way.
                                            if (!TextUtils.isEmpty(s))
                                                tips(s);
                                            IDetailUnBindEvent event = DeviceDetailSdkManager.getInstance().getDetailEvent();
                                            if (event != null) {
                                                event.onEvent(s);
                                            }
                                            // Posting "unbind" lets this screen's own "unbind"
                                            // subscription, and any other subscriber, react.
                                            RxBus.getInstance().post("unbind", s);
                                            closeActivity();
                                        }
                                    }, new Action1<Throwable>() {
                                        @Override
                                        public void call(Throwable throwable) {
                                            // Failures only show the error message, when one
                                            // exists, and keep the screen open.
                                            if (throwable != null && throwable.getMessage() != null) {
                                                tips(throwable.getMessage());
                                            }
                                        }
                                    });
                        } else {
                            DetailApi.getApi().unbind(deviceBean.getDeviceId())
                                    .subscribe(new Action1<String>() {
                                        @Override
                                        public void call(String s) {
                                            if (!TextUtils.isEmpty(s))
                                                tips(s);
                                            IDetailUnBindEvent event = DeviceDetailSdkManager.getInstance().getDetailEvent();
                                            if (event != null) {
                                                event.onEvent(s);
                                            }
                                            RxBus.getInstance().post("unbind", s);
                                            closeActivity();
                                        }
                                    }, new Action1<Throwable>() {
                                        @Override
                                        public void call(Throwable throwable) {
                                            if (throwable != null && throwable.getMessage() != null) {
                                                tips(throwable.getMessage());
                                            }
                                        }
                                    });

                        }
                    }

                    @Override
                    public void onCancelClick() {

                    }
                });
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Only the name layout is handled. It passes both the intent device and the fetched
        // detail, which is null if no fetch has succeeded yet.
        if (i == R.id.device_detail_name_lay) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("DeviceBean", deviceBean);
            bundle.putSerializable("DeviceDetailBean", deviceDetailBean);
            jumpToTarget(DeviceRoomSettingActivity.class, bundle);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Uses getDetailCallback, a different getter from the getDetailCb used in deviceNoExit,
        // and reports the last fetched device, possibly null.
        IDetailCallback callback = DeviceDetailSdkManager.getInstance().getDetailCallback();
        if (callback != null) {
            callback.onResult(deviceDetailBean);
        }
    }

    /**
     * Derives the displayed version from the old version string. It reformats only when one or
     * both of filePath and pcbFilePath are null; when both are set, the raw string is returned.
     */
    private String extraDisplayVersion(FirmwareUpdateBean fireware) {
        String version = fireware.getOldDeviceVersion();
        if (version == null) {
            version = "";
        }
        if (fireware.getFilePath() == null || fireware.getPcbFilePath() == null) {
            try {
                // With only pcbFilePath set, everything from the first "(" is dropped: "1.0(123)"
                // becomes "1.0".
                if (fireware.getPcbFilePath() != null) {
                    if (version.contains("(")) {
                        version = version.substring(0, version.indexOf("("));
                    }
                } else {
                    // With pcbFilePath null, the text between the parentheses is turned into a
                    // dotted version: "1.0(123)" gives "123", then "12.3", "1.2.3", and "V1.2.3".
                    // Inserting at index 2 before index 1 keeps both positions relative to the
                    // original characters.
                    version = version.substring(version.indexOf("(") + 1, version.indexOf(")"));
                    StringBuffer sb = new StringBuffer(version);
                    sb.insert(2, "." );
                    sb.insert(1, ".");
                    sb.insert(0, "V");
                    version = sb.toString();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return version;
    }
}
