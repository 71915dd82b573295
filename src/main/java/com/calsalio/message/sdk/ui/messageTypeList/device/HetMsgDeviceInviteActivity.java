/*
 * Screen for one device-share message, given as the serializable extra "deviceMsg". It shows the
 * message's icon, title and description, and replaces the name and icon when a DeviceDetailBean
 * arrives on the het_event_msg_get_device_detail event. Accepting calls deviceAgree with
 * businessParam. A success with action 1011 goes on to updateMsg. Any other success closes the
 * loading, posts the agree event with businessParam, shows a tip and finishes.
 */
package com.calsalio.message.sdk.ui.messageTypeList.device;

import android.net.Uri;
import android.widget.TextView;

import com.calsalio.basic.base.RxManage;
import com.calsalio.message.sdk.R;
import com.calsalio.message.sdk.bean.DeviceDetailBean;
import com.calsalio.message.sdk.bean.MessageBean;
import com.calsalio.message.sdk.ui.base.BaseHetMessageActivity;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * A device someone shares with the user (extra "deviceMsg"): the device, told by the device message
 * list once the cloud answers, and the agreement; once agreed the message is marked done and the
 * app told, so that the device list shows the device.
 */
public class HetMsgDeviceInviteActivity extends BaseHetMessageActivity<MsgDevicePresenter, MsgDeviceInviteModel>
        implements MsgDeviceContract.View {
    private MessageBean message;
    private SimpleDraweeView icon;
    private TextView name;

    @Override
    public int getLayoutId() {
        return R.layout.het_message_activity_device_invite;
    }

    @Override
    public void initView() {
        super.initView();
        setTopTitle(getString(R.string.common_msg_title_device));
        setUpNavigateMode();
        // The extra must be present; with a null message the icon line below throws.
        message = (MessageBean) getIntent().getSerializableExtra("deviceMsg");
        icon = (SimpleDraweeView) findViewById(R.id.sv_msg_item);
        name = (TextView) findViewById(R.id.tv_title);
        icon.setImageURI(Uri.parse(message.getIcon()));
        name.setText(message.getTitle());
        ((TextView) findViewById(R.id.tv_description)).setText(message.getDescription());
        findViewById(R.id.tv_accept).setOnClickListener(v -> {
            showLoading("");
            mPresenter.deviceAgree(message.getBusinessParam());
        });
        // The registration is keyed by the event name and removed in onDestroy. A payload of any
        // other type is ignored.
        RxManage.getInstance().register("het_event_msg_get_device_detail", detail -> {
            if (detail instanceof DeviceDetailBean) {
                name.setText(((DeviceDetailBean) detail).getDeviceName());
                icon.setImageURI(Uri.parse(((DeviceDetailBean) detail).getProductIcon()));
            }
        });
    }

    @Override
    public void success(int action) {
        // Action 1011 leads on to updateMsg with the message id while the loading stays shown; any
        // other success code ends the flow.
        if (action == 1011) {
            mPresenter.updateMsg(String.valueOf(message.getMessageId()));
        } else {
            dissmissLoading();
            RxManage.getInstance().post("het_event_msg_agree_device_invite_success", message.getBusinessParam());
            tips(getString(R.string.common_msg_agree_device_success));
            finish();
        }
    }

    @Override
    public void Failed(int action) {
        dissmissLoading();
        // Action 1012 shows the agree-failure text; every other action shows the update-failure
        // text.
        tips(getString(action == 1012 ? R.string.common_msg_agree_device_fail : R.string.common_msg_update_fail));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxManage.getInstance().unregister("het_event_msg_get_device_detail");
    }
}
