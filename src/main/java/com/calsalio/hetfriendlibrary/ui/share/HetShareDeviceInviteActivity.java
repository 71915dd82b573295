/*
 * Lets the user choose devices not yet shared with a friend and invite that friend to them.
 * initParams reads the friend id and asks for the unshared devices; reply type 1018 fills the
 * checkable adapter. The invite button collects the adapter's checked ids and sends one
 * multiDeviceInvite request, answered as type 1020. inviteDeviceClickable blocks repeat invites
 * while a request is pending and is reset by either reply. dismissView switches between the list
 * and the empty view based on the adapter's item count.
 */
package com.calsalio.hetfriendlibrary.ui.share;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.calsalio.hetfriendlibrary.R;
import com.calsalio.hetfriendlibrary.base.HetFriendBaseActivity;
import com.calsalio.hetfriendlibrary.bean.AuthDeviceBean;
import com.calsalio.hetfriendlibrary.ui.adpter.ShareDeviceInviteAdapter;
import com.calsalio.ui.sdk.CommonTopBar;

import java.util.List;

/**
 * 分享设备给好友  
 */

public class HetShareDeviceInviteActivity extends HetFriendBaseActivity<ShareDevicePersenter, ShareDeviceModel> implements ShareDeviceConstract.View {

    CommonTopBar commonTitle;
    private LinearLayout ll_nomsg;
    private RelativeLayout rl_invite;
    private Button deviceInviteBtn;
    /**
     * Goes false when an invite request is sent and back to true on a 1020 reply, whether it
     * succeeded or failed.
     */
    private boolean inviteDeviceClickable = true;
    private RecyclerView mRecyclerView;
    private ShareDeviceInviteAdapter mAdapter;
    private String friendId;



    /**
     * FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing instance in the task instead
     * of stacking a second copy.
     */
    public static void startHetShareDeviceInviteActivity(Context context,String friendId) {
        Intent intent = new Intent(context, HetShareDeviceInviteActivity.class);
        intent.putExtra("HetFriendId", friendId);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.het_friend_activity_share_device_invite;
    }

    @Override
    public void initView() {
        super.initView();
        // mContext is assigned before the adapter is built, because the adapter constructor
        // receives it.
        mContext = this;
        ll_nomsg = (LinearLayout) findViewById(R.id.ll_nomsg);
        rl_invite =  (RelativeLayout) findViewById(R.id.rl_invite);
        deviceInviteBtn = (Button) findViewById(R.id.btn_device_invite);
        deviceInviteBtn.setOnClickListener(this);

        mRecyclerView = (RecyclerView) findViewById(R.id.rv_device_invite);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);

        mAdapter = new ShareDeviceInviteAdapter(mContext);
        mRecyclerView.setAdapter(mAdapter);

        setTopTitle(getString(R.string.common_friend_add_device));
        setUpNavigateMode();
    }

    @Override
    public void initParams() {
        // A missing extra becomes "", so both the list request and the later invite always get a
        // non-null friend id.
        friendId = getIntent().getStringExtra("HetFriendId") == null ? "" : getIntent().getStringExtra("HetFriendId");
        mPresenter.getNotAuthFriendDevice(friendId);
        showLoading("");
    }

    @Override
    public void success(int type, Object content, int postion) {
        dissmissLoading();
        // Type 1018 replaces the whole list with the unshared devices, then dismissView picks the
        // list or the empty view.
        if (type == 1018) {
            List<AuthDeviceBean> list = (List<AuthDeviceBean>) content;
            mAdapter.setListAll(list);
            dismissView();
        }else if (type == 1020) {
            inviteDeviceClickable = true;
            tips(getString(R.string.common_message_send_success));
            closeActivity();
        }
    }

    @Override
    public void Failed(int type, String msg) {
        dissmissLoading();
        // A failure of any type re-checks the empty view against the current adapter; for example,
        // a failed first load leaves 0 items and shows the no-data view.
        dismissView();
        if (type == 1020) {
            inviteDeviceClickable = true;
        }
        tips(msg);
    }


    /**
     * 列表为空时显示无数据视图
     */
    private void dismissView(){
        if(mAdapter.getItemCount() == 0){
            rl_invite.setVisibility(View.GONE);
            ll_nomsg.setVisibility(View.VISIBLE);
        }else {
            rl_invite.setVisibility(View.VISIBLE);
            ll_nomsg.setVisibility(View.GONE);
        }
    }

    /**
     * 邀请设备
     */
    private void inviteDevices() {
        if (mAdapter != null) {
            // A null or empty selection only shows a hint; no request is sent and the guard stays
            // true.
            if (mAdapter.getcheckDeviceIdList() == null || mAdapter.getcheckDeviceIdList().size() <= 0) {
                tips(getString(R.string.common_friend_check_share_device));
            } else {
                inviteDeviceClickable = false;
                List<String> inviteDeviceList = mAdapter.getcheckDeviceIdList();
                // List.toArray fills the array it is given when that array is large enough, so the
                // presized array is the one returned.
                String[] deviceIdArray = new String[inviteDeviceList.size()];
                deviceIdArray = inviteDeviceList.toArray(deviceIdArray);
                // The friend id goes out as the "account" parameter of the invite.
                mPresenter.multiDeviceInvite(deviceIdArray, friendId);
                showLoading("");
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_device_invite) {
            // Clicks made while an invite is pending are dropped here, before inviteDevices runs.
            if (inviteDeviceClickable) {
                inviteDevices();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mAdapter.clearCheckDeviceIdList();
    }
}
