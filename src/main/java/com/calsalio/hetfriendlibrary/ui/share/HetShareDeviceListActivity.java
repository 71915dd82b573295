/*
 * Lists the devices already shared with a friend, with pull-to-refresh and swipe-to-delete, and
 * opens the invite screen from a top-bar icon. Each onResume and each pull refresh asks for the
 * shared list; reply type 1014 refills the adapter. A delete tap records the device under its row
 * position in pendingDeletes and sends deviceAuthDel. The 1016 reply uses its position to remove
 * that recorded device. showNoDataView switches between the list and the empty view and also
 * changes the title.
 */
package com.calsalio.hetfriendlibrary.ui.share;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.calsalio.hetfriendlibrary.R;
import com.calsalio.hetfriendlibrary.base.HetFriendBaseActivity;
import com.calsalio.hetfriendlibrary.bean.AuthDeviceBean;
import com.calsalio.hetfriendlibrary.ui.adpter.ShareDeviceAdapter;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.recyclerview.swipemenu.SwipeMenuRecyclerView;

import java.util.List;

/**
 * 分享设备给好友
 */

public class HetShareDeviceListActivity extends HetFriendBaseActivity<ShareDevicePersenter, ShareDeviceModel> implements ShareDeviceConstract.View, XRecyclerView.LoadingListener, ShareDeviceAdapter.ISwipeMenuClickListener {

    private LinearLayout ll_nomsg;
    private SwipeMenuRecyclerView mRecyclerView;
    private ShareDeviceAdapter mAdapter;
    private String friendId;
    /**
     * Row position mapped to the device whose delete is in flight. A second delete at the same
     * position before the reply replaces the first entry, and Failed leaves entries in place.
     */
    private final SparseArray<AuthDeviceBean> pendingDeletes = new SparseArray<>();


    /**
     * The device count travels as a string and is parsed with Integer.parseInt in initParams.
     */
    public static void startHetShareDeviceListActivity(Context context, String friendId, String AuthDeviceCount) {
        Intent intent = new Intent(context, HetShareDeviceListActivity.class);
        intent.putExtra("HetFriendId", friendId);
        intent.putExtra("AuthDeviceCount", AuthDeviceCount);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.het_friend_activity_share_device_list;
    }


    @Override
    public void initView() {
        super.initView();
        mContext = this;
        ll_nomsg = (LinearLayout) findViewById(R.id.ll_nomsg);

        mRecyclerView = (SwipeMenuRecyclerView) findViewById(R.id.rv_share_device_main);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);

        mRecyclerView.setPullRefreshEnabled(true); //下拉刷新
        mRecyclerView.setLoadingMoreEnabled(true); //上拉加载
        mRecyclerView.setLoadingListener(this);
        mRecyclerView.setSwipeDirection(1);

        mAdapter = new ShareDeviceAdapter(mContext);
        mRecyclerView.setAdapter(mAdapter);
        // The adapter reports swipe-menu delete taps back through onDeleteBtnCilck.
        mAdapter.setISwipeMenuClickListener(this);
    }

    @Override
    public void initParams() {
        friendId = getIntent().getStringExtra("HetFriendId") == null ? "" : getIntent().getStringExtra("HetFriendId");
        setUpNavigateMode();
        // Opens the invite screen for the same friend. When the user comes back, onResume reloads
        // the list, so newly shared devices appear.
        setRightIcon(R.drawable.icon_add_clife, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HetShareDeviceInviteActivity.startHetShareDeviceInviteActivity(HetShareDeviceListActivity.this, friendId);

            }
        });
        // The first empty-or-list state comes from the caller's count before any data loads. For
        // example, "0" shows the permission-management title and the empty view until the 1014
        // reply decides again.
        int AuthDeviceCount = Integer.parseInt(getIntent().getStringExtra("AuthDeviceCount"));
        if (AuthDeviceCount == 0) {
            showNoDataView(true);
        } else {
            showNoDataView(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is reloaded on every resume, including the first display and the return from
        // the invite screen; setRefreshing shows the pull indicator while it loads.
        mPresenter.getAuthFriendDevice(friendId);
        if (mRecyclerView != null) {
            mRecyclerView.setRefreshing(true);
        }
    }

    @Override
    public void success(int type, Object content, int postion) {
        // The refresh indicator is stopped for every reply type, not only for list loads.
        mRecyclerView.refreshComplete();
        if (type == 1014) {
            List<AuthDeviceBean> list = (List<AuthDeviceBean>) content;
            mAdapter.setListAll(list);
            // After a load, the view state follows the count actually received, not the count
            // given at launch.
            if (mAdapter.getItemCount() == 0) {
                showNoDataView(true);
            } else {
                showNoDataView(false);
            }
        } else if (type == 1016) {
            // The device removed is the one captured when the delete was tapped, so an earlier
            // delete or a refresh in between does not take another row.
            AuthDeviceBean deleted = pendingDeletes.get(postion);
            // The entry is removed even when no device was recorded for this position.
            pendingDeletes.remove(postion);
            if (deleted != null && mAdapter.getItemCount() != 0) {
                mAdapter.remove(deleted);
                Toast.makeText(mContext, getString(R.string.common_friend_delete_success), Toast.LENGTH_SHORT).show();
            }
            // When the last row has been removed, the list is asked for again and the empty view
            // is shown while that request runs.
            if (mAdapter.getItemCount() == 0) {
                mPresenter.getAuthFriendDevice(friendId);
                showNoDataView(true);
            } else {
                showNoDataView(false);
            }
        }
    }

    @Override
    public void Failed(int type, String msg) {
        // A failed delete leaves the rows and pendingDeletes unchanged; only the refresh indicator
        // and a message change.
        mRecyclerView.refreshComplete();
        tips(msg);
    }

    @Override
    public void onRefresh() {
        // A pull refresh sends the same request as onResume.
        mPresenter.getAuthFriendDevice(friendId);
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onDeleteBtnCilck(AuthDeviceBean messageBean, int position) {
        pendingDeletes.put(position, messageBean);
        // An empty userId is left out of the request by the model. The position is passed so the
        // 1016 reply's postion can find the recorded device again.
        mPresenter.deviceAuthDel(messageBean.getDeviceId(), "", position);
    }

    /**
     * The title changes along with visibility: permission management when empty, share device when
     * the list has rows.
     */
    private void showNoDataView(boolean showNoDataView) {
        if (showNoDataView) {
            setTopTitle(getString(R.string.common_friend_device_premission_management));
            mRecyclerView.setVisibility(View.GONE);
            ll_nomsg.setVisibility(View.VISIBLE);
        } else {
            setTopTitle(getString(R.string.common_friend_share_device));
            mRecyclerView.setVisibility(View.VISIBLE);
            ll_nomsg.setVisibility(View.GONE);

        }
    }
}
