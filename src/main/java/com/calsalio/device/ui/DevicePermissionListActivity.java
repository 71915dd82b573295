/*
 * Shows the users authorised for the device passed in the intent. The list is fetched once in
 * initView through DeviceApi and shown in a swipe-menu list. Deleting from a swipe asks for
 * confirmation, then sends the user id and device id to the delete API. The row is removed locally
 * only when the result code is 0; any other code shows the server message. The title bar's right
 * icon opens DeviceShareActivity with the same device. Errors from either call are only printed.
 */
package com.calsalio.device.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.device.adpter.DevicePermissionAdapter;
import com.calsalio.device.base.BaseDeviceActivity;
import com.calsalio.device.logic.bean.DeviceAuthUserBean;
import com.calsalio.device.logic.control.DeviceApi;
import com.calsalio.recyclerview.swipemenu.SwipeMenuRecyclerView;
import com.calsalio.ui.sdk.BaseAbstractDialog;
import com.calsalio.ui.sdk.CommonDialog;

import java.util.List;

import rx.functions.Action1;

/**
 * <pre>
 *     desc   : 设备权限
 * </pre>
 */

public class DevicePermissionListActivity extends BaseDeviceActivity implements DevicePermissionAdapter.ISwipeMenuClickListener {

    private DevicePermissionAdapter adpter;
    private SwipeMenuRecyclerView mRecyclerView;
    private DeviceBean deviceBean;
    @Override
    public int getLayoutId() {
        return R.layout.device_permission_list_activity;
    }

    @Override
    public void initView() {
        super.initView();
        // This may be null; getDeviceAuthUsers then skips the fetch and the list stays empty.
        deviceBean= (DeviceBean) getIntent().getSerializableExtra("DeviceBean");
        setTopTitle(getResources().getString(R.string.device_permission_title));
        setRightIcon(R.drawable.device_permission_right_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("DeviceBean", deviceBean);
                jumpToTarget(DeviceShareActivity.class, bundle);
            }
        });
        // The adapter is attached before the request starts, so the asynchronous result always has
        // a list to fill.
        initSwip();
        getDeviceAuthUsers();
    }

    private void initSwip() {
        mRecyclerView = (SwipeMenuRecyclerView) findViewById(R.id.permission_recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);

        // With refresh and load-more off, the list is loaded only by the call in initView.
        mRecyclerView.setPullRefreshEnabled(false);
        mRecyclerView.setLoadingMoreEnabled(false);
        mRecyclerView.setSwipeDirection(1);
        adpter = new DevicePermissionAdapter(DevicePermissionListActivity.this);
        adpter.setISwipeMenuClickListener(this);
        mRecyclerView.setAdapter(adpter);
    }
    /**
     * 删除授权用户
     */
    private void delAuthUser(final int pos) {
        // The item is looked up by position when the user confirms; a null item sends no request.
        final DeviceAuthUserBean item=adpter.getData(pos);
        if(item!=null){
            DeviceApi.getApi().del(item.getUserId(),deviceBean.getDeviceId())
                    .subscribe(new Action1<ApiResult>() {
                        @Override
                        public void call(ApiResult s) {
                            if (s.getCode() == 0) {
                                // The row is removed by item rather than by position, so a shift
                                // in the list after the lookup still removes the right user.
                                if(adpter.getItemCount()!=0){
                                    adpter.remove(item);
                                }
                            }else{
                                tips(s.getMsg());
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    });
        }
    }
    @Override
    public void onDeleteBtnCilck(DeviceAuthUserBean messageBean, final int position) {
        // The "yes" text becomes the confirm button and the "no" text the cancel button. Only
        // confirm acts, using the position captured when the swipe button was clicked.
        showTitleMsgTwoButtonAlertDialog(getResources().getString(R.string.device_permission_delete_content), getResources().getString(R.string.device_permission_delete_yes), getResources().getString(R.string.device_permission_delete_no), new BaseAbstractDialog.CommonDialogCallBack() {
            @Override
            public void onCancelClick() {

            }

            @Override
            public void onConfirmClick(String... message) {
                //删除
                delAuthUser(position);
            }
        });
    }

    /**
     * The dialog shows only a title and cannot be dismissed by touching outside, so the user must
     * pick one of the two buttons.
     */
    private void showTitleMsgTwoButtonAlertDialog(String msg, String rightbutstring, String leftbutstring, BaseAbstractDialog.CommonDialogCallBack commonDialogCallBack) {
        CommonDialog dialog = new CommonDialog(this);

        dialog.setDialogType(CommonDialog.DialogType.OnlyTitle);
        dialog.setTitle(msg);
        dialog.setConfirmText(rightbutstring);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancleText(leftbutstring);
        dialog.setCommonDialogCallBack(commonDialogCallBack);
        dialog.show();
    }

    /**
     * 获取设备授权用户列表
     */
    private void getDeviceAuthUsers() {
        // Without a device or device id, no request is made.
        if(deviceBean!=null&& !TextUtils.isEmpty(deviceBean.getDeviceId())) {
            DeviceApi.getApi().getDeviceAuthUser(deviceBean.getDeviceId())
                    .subscribe(new Action1<ApiResult<List<DeviceAuthUserBean>>>() {
                        @Override
                        public void call(ApiResult<List<DeviceAuthUserBean>> listApiResult) {
                            // A null result or a non-zero code leaves the list unchanged and shows
                            // nothing, unlike the delete path.
                            if (listApiResult != null && listApiResult.getCode() == 0) {
                                adpter.setListAll(listApiResult.getData());
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    });
        }
    }
}
