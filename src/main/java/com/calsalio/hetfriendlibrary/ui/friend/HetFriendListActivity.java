/*
 * Shows the friend list in a pull-to-refresh swipe-menu list and lets the user delete a friend or
 * open a friend's shared devices. onResume and pull-to-refresh ask the presenter for the list. The
 * presenter answers through success or Failed, which stop the refresh state and the loading
 * indicator, then switch between the list and the empty layout through dismissView. A delete goes
 * through a confirm dialog, and a later success with type 1006 removes the row at the returned
 * position. showDialog and dismissDialog share one dialog field, and a new dialog is built after
 * each dismissal.
 */
package com.calsalio.hetfriendlibrary.ui.friend;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.calsalio.hetfriendlibrary.R;
import com.calsalio.hetfriendlibrary.base.HetFriendBaseActivity;
import com.calsalio.hetfriendlibrary.bean.FriendBean;
import com.calsalio.hetfriendlibrary.ui.adpter.FriendListAdapter;
import com.calsalio.hetfriendlibrary.ui.share.HetShareDeviceListActivity;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.recyclerview.recycler.BaseRecyclerViewAdapter;
import com.calsalio.recyclerview.swipemenu.SwipeMenuRecyclerView;
import com.calsalio.ui.sdk.BaseAbstractDialog;
import com.calsalio.ui.sdk.CommonDialog;

import java.util.List;

/**
 *  好友列表
 */

public class HetFriendListActivity extends HetFriendBaseActivity<FriendPersenter,FriendModel>
        implements FriendConstract.View, XRecyclerView.LoadingListener, FriendListAdapter.ISwipeMenuClickListener,BaseRecyclerViewAdapter.OnItemClickListener<FriendBean> {
    private SwipeMenuRecyclerView mRecyclerView;
    private FriendListAdapter mAdapter;
    private LinearLayout ll_nomsg;

    private CommonDialog mCommonDialog;

    public static void startHetFriendListActivity(Context context) {
        // FLAG_ACTIVITY_CLEAR_TOP clears the activities above an instance already in the task,
        // rather than stacking another copy on top.
        Intent intent = new Intent(context, HetFriendListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }


    @Override
    public int getLayoutId() {
        return R.layout.het_friend_activity_friendlist_main;
    }


    @Override
    public void initView() {
        super.initView();

        // mContext must be set before the adapter is built, because FriendListAdapter and the
        // dialog are both created with it.
        mContext = this;

        ll_nomsg = (LinearLayout) findViewById(R.id.ll_nomsg);

        mRecyclerView = (SwipeMenuRecyclerView) findViewById(R.id.swipeMenuRecyclerView);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(llm);
        mRecyclerView.setPullRefreshEnabled(true);
        // Loading more is turned off, so onLoadMore has nothing to do.
        mRecyclerView.setLoadingMoreEnabled(false);
        mRecyclerView.setLoadingListener(this);
        mRecyclerView.setSwipeDirection(1);

        mAdapter = new FriendListAdapter(mContext);
        mRecyclerView.setAdapter(mAdapter);
        // The adapter sends row taps to onItemClick and delete-button taps to onDeleteBtnCilck.
        mAdapter.setOnItemClickListener(this);
        mAdapter.setISwipeMenuClickListener(this);


        setTopTitle(getString(R.string.common_friend_list));
        setUpNavigateMode();
        setRightIcon(R.drawable.icon_add_clife, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToTarget(HetFriendAddActivity.class);
            }
        });
    }

    @Override
    public void initParams() {

    }

    @Override
    protected void onResume() {
        super.onResume();

        // The list is fetched again on every resume, for example after returning from the add
        // screen. setRefreshing(true) keeps the refresh state shown until success or Failed calls
        // refreshComplete.
        mPresenter.getFriendList();

        if (mRecyclerView != null) {
            mRecyclerView.setRefreshing(true);
        }
    }

    @Override
    public void onRefresh() {
        mPresenter.getFriendList();
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onDeleteBtnCilck(final FriendBean messageBean, final int position) {
        //删除好友
        showDialog(getString(R.string.common_friend_delete_friend), getString(R.string.common_friend_delete_share_info), new BaseAbstractDialog.CommonDialogCallBack() {
            @Override
            public void onCancelClick() {
                dismissDialog();
            }

            @Override
            public void onConfirmClick(String... msg) {
                // The friend id and row position are captured from the swiped row; the loading
                // indicator stays up until success or Failed dismisses it.
                mPresenter.deleteFriend(messageBean.getFriendId(), position);
                showLoading("");
                dismissDialog();
            }
        });
    }

    @Override
    public void onItemClick(View view, FriendBean item,int position) {
        // Opens the shared-device list for that friend, passing the friend id and authorized
        // device count.
        HetShareDeviceListActivity.startHetShareDeviceListActivity(HetFriendListActivity.this, item.getFriendId(), item.getAuthDeviceCount());
    }

    @Override
    public void success(int type, Object msg, int postion) {
        mRecyclerView.refreshComplete();
        dissmissLoading();

        if (1004 == type) {
            // The unchecked cast relies on the presenter sending a List<FriendBean> for type 1004;
            // the adapter's whole contents are replaced with it.
            List<FriendBean> list = (List<FriendBean>) msg;
            mAdapter.setListAll(list);
            dismissView();
        }

        if (type == 1006) {
            // Example: with 3 friends and position 1, the second row is removed and 2 remain, so
            // no reload happens and dismissView keeps the list visible.
            if (mAdapter.getItemCount() != 0) {
                mAdapter.remove(mAdapter.getData(postion));
                Toast.makeText(mContext, getString(R.string.common_friend_delete_success), Toast.LENGTH_SHORT).show();
            }

            // When the last friend has just been removed, the list is fetched again; until that
            // reply arrives, dismissView shows the empty layout.
            if (mAdapter.getItemCount() == 0) {
                mPresenter.getFriendList();
            }

            dismissView();
        }
    }

    @Override
    public void Failed(int type, String message) {
        // Calling refreshComplete first stops the refresh state when a pull-to-refresh fails.
        mRecyclerView.refreshComplete();
        // Failed closes any open confirm dialog, dismisses the loading indicator and updates the
        // empty view.
        dissmissLoading();
        dismissDialog();
        dismissView();
    }

    /**
     * A count of zero hides the list and shows ll_nomsg; any other count does the opposite.
     */
    private void dismissView() {
        //判断是否有数据
        if (mAdapter.getItemCount() == 0) {
            mRecyclerView.setVisibility(View.GONE);
            ll_nomsg.setVisibility(View.VISIBLE);
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            ll_nomsg.setVisibility(View.GONE);
        }
    }

    /**
     * 显示dialog
     */
    public void showDialog(String title, String message, BaseAbstractDialog.CommonDialogCallBack callback) {
        // While the dialog is open the same instance is reused. Its title, message and callback
        // are set again on every call, so it always reflects the latest delete request.
        if (mCommonDialog == null) {
            mCommonDialog = new CommonDialog(mContext);
        }
        mCommonDialog.setDialogType(CommonDialog.DialogType.TitleWithMes);
        mCommonDialog.setTitle(title);
        mCommonDialog.setMessage(message);
        mCommonDialog.setMessageGravity(Gravity.CENTER_HORIZONTAL);
        mCommonDialog.setCommonDialogCallBack(callback);

        mCommonDialog.show();
    }

    /**
     * 关闭dialog
     */
    public void dismissDialog() {
        // Setting the field to null makes the next showDialog build a new dialog. While the
        // activity is finishing, the dialog is neither dismissed nor cleared.
        if (mCommonDialog != null && !isFinishing()) {
            mCommonDialog.dismiss();
            mCommonDialog = null;
        }
    }

}
