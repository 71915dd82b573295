/*
 * Shows the user found by the share lookup and lets the owner send the share invite. Its three
 * intent extras are the ones DeviceShareActivity puts in its bundle. The avatar, nickname and
 * share flag fill the screen, and onAuthClick sends DeviceApi.invite for the stored account and
 * device id.
 */
package com.calsalio.device.ui;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.basic.dlg.HetProgressDlg;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.device.base.BaseDeviceActivity;
import com.calsalio.device.logic.bean.DeviceShareUserBean;
import com.calsalio.device.logic.control.DeviceApi;

import rx.functions.Action1;

/**
 * 被分享用户信息页面
 */
public class DeviceShareUserInfoActivity extends BaseDeviceActivity {


    private SimpleDraweeView header;
    private TextView nickname;
    private Button authorizationBtn;
    private DeviceShareUserBean deviceShareUserBean;
    private String mAccount;
    private DeviceBean deviceBean;

    @Override
    public int getLayoutId() {
        return R.layout.device_share_user_info_activity;
    }

    @Override
    public void initView() {
        super.initView();
        // Any of the three extras may be null; onAuthClick checks all three before sending.
        deviceShareUserBean = ((DeviceShareUserBean) getIntent().getSerializableExtra("DeviceShareUserBean"));
        deviceBean = ((DeviceBean) getIntent().getSerializableExtra("DeviceBean"));
        mAccount = getIntent().getStringExtra("Account");

        setTopTitle(getResources().getString(R.string.device_permission_shared_user_info));
        header = (SimpleDraweeView) findViewById(R.id.device_share_header);
        nickname = (TextView) findViewById(R.id.device_share_user);

        authorizationBtn = ((Button) findViewById(R.id.button_authorization));


        if (deviceShareUserBean != null) {
            // An empty avatar string leaves the image view showing whatever the layout sets.
            if (!TextUtils.isEmpty(deviceShareUserBean.getAvatar())) {
                Uri uri = Uri.parse(deviceShareUserBean.getAvatar());
                header.setImageURI(uri);
            }
            nickname.setText(deviceShareUserBean.getUserName());


            // Share flag 1 enables the button with the share title, and 2 disables it with an
            // already-shared title; any other value leaves the button as the layout defines it.
            if (deviceShareUserBean.getShare() == 1) {
                authorizationBtn.setText(getString(R.string.device_permission_share_title));
                authorizationBtn.setEnabled(true);
            } else if (deviceShareUserBean.getShare() == 2) {
                authorizationBtn.setText(getString(R.string.device_permission_alreadly_share_title));
                authorizationBtn.setEnabled(false);
            }
        }
    }

    /**
     * 授权分享
     * @param view
     */
    public void onAuthClick(View view) {

        // Only the account and device id are sent, but the user bean is also required, so a screen
        // opened without it cannot invite.
        if (deviceShareUserBean == null  || deviceBean == null || mAccount == null) {
            return;
        }

        HetProgressDlg.getProgressDlg().show(this, getResources().getString(R.string.device_permission_share_ing));

        DeviceApi.getApi().invite(mAccount, deviceBean.getDeviceId()).subscribe(new Action1<ApiResult<String>>() {
            @Override
            public void call(ApiResult<String> s) {
                HetProgressDlg.getProgressDlg().hide();
                // Code 0 counts as success; in both cases the server message is preferred, and the
                // local string is used only when that message is empty.
                if (s.getCode() == 0) {
                    tips(TextUtils.isEmpty(s.getMsg()) ? getResources().getString(R.string.device_permission_share_sucess) : s.getMsg());
                } else {
                    tips(TextUtils.isEmpty(s.getMsg()) ? getResources().getString(R.string.device_permission_share_failed) : s.getMsg());
                }

            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {

                if (throwable != null) {
                    throwable.printStackTrace();
                    if (!TextUtils.isEmpty(throwable.getMessage())) {
                        tips(throwable.getMessage());
                    }
                }
                // Hidden after the error handling so the dialog closes on failure too, as it does
                // on success.
                HetProgressDlg.getProgressDlg().hide();
            }
        });
    }
}
