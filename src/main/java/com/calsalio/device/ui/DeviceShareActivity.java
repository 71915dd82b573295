/*
 * Collects an account to share a device with, checks it, and looks the user up through
 * DeviceApi.getUserByAccount. On success it opens DeviceShareUserInfoActivity with the device, the
 * found user and the typed account under the keys "DeviceBean", "DeviceShareUserBean" and
 * "Account", which that screen reads back.
 */
package com.calsalio.device.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.calsalio.basic.dlg.HetProgressDlg;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.Validator;
import com.calsalio.device.base.BaseDeviceActivity;
import com.calsalio.device.logic.bean.DeviceShareUserBean;
import com.calsalio.device.logic.control.DeviceApi;

import rx.functions.Action1;

/**
 * <b>功能描述：</b>设备分享，填写手机号、邮箱账户
 */
public class DeviceShareActivity extends BaseDeviceActivity {

    private DeviceBean deviceBean;
    private EditText device_share_edittext;

    @Override
    public int getLayoutId() {
        return R.layout.device_share_activity;
    }

    @Override
    public void initView() {
        super.initView();
        setTopTitle(getResources().getString(R.string.device_permission_share_title));
        // Read with getSerializableExtra, so a missing extra leaves it null and the invite click
        // returns early.
        deviceBean = (DeviceBean) getIntent().getSerializableExtra("DeviceBean");
        device_share_edittext = (EditText) findViewById(R.id.device_share_edittext);
    }

    @Override
    public void onBackPressed() {
        // Hides the loading dialog in case a lookup is still running when the user leaves.
        super.onBackPressed();
        hideLoadingDialog();
    }

    /**
     * 点击邀请按钮
     *
     * @param view
     */
    public void onInvisitClick(View view) {
        final String account = device_share_edittext.getText().toString();
        if (TextUtils.isEmpty(account)) {
            tips(getResources().getString(R.string.device_permission_shared_validate_account1));
            return;
        }

        // The account must pass as either an email or a mobile number; each failed check shows its
        // own tip and stops.
        if (!Validator.isEmail(account) && !Validator.isMobile(account)) {
            tips(getResources().getString(R.string.device_permission_shared_validate_account2));
            return;
        }

        /** 获取被邀请人的信息 */
        if (deviceBean == null || TextUtils.isEmpty(deviceBean.getDeviceId())) {
            // Without a device id the click ends silently, with no tip and no request.
            return;
        }
        showLoadingDialog(getResources().getString(R.string.device_permission_invisit_ing));
        DeviceApi.getApi().getUserByAccount(account, deviceBean.getDeviceId()).subscribe(new Action1<ApiResult<DeviceShareUserBean>>() {
            @Override
            public void call(ApiResult<DeviceShareUserBean> s) {
                // Both the shared progress dialog and the loading dialog are hidden before moving
                // on.
                HetProgressDlg.getProgressDlg().hide();
                Bundle bundle = new Bundle();
                bundle.putSerializable("DeviceBean", deviceBean);
                bundle.putSerializable("DeviceShareUserBean",
                        s.getData());
                bundle.putString("Account", account);
                jumpToTarget(DeviceShareUserInfoActivity.class, bundle);
                hideLoadingDialog();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                hideLoadingDialog();
                if (throwable != null) {
                    throwable.printStackTrace();
                    if (TextUtils.isEmpty(throwable.getMessage())) {
                        // An error without a message is printed but shows no tip.
                        return;
                    }
                    tips(throwable.getMessage());
                }
            }
        });
    }
}
