/*
 * Shows a paged list of invitation messages, with swipe-to-delete on each row. Every refreshList
 * and loadList call passes the second argument "3". A refresh replaces the list and a load-more
 * appends to it, using the last message's id as a cursor. A delete stores the clicked message in
 * mPendingDeletes under its position, and the success callback removes that message. dismissView
 * switches between the list and the empty placeholder after each change.
 */
package com.calsalio.message.sdk.ui.messageTypeList.invitation;

import android.support.v7.widget.LinearLayoutManager;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.calsalio.message.sdk.R;
import com.calsalio.message.sdk.bean.MessageBean;
import com.calsalio.message.sdk.ui.adapter.MsgInvitationAdapter;
import com.calsalio.message.sdk.ui.base.BaseHetMessageActivity;
import com.calsalio.message.sdk.ui.messageTypeList.MsgListContract;
import com.calsalio.message.sdk.ui.messageTypeList.MsgListModel;
import com.calsalio.message.sdk.ui.messageTypeList.MsgListPresenter;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.recyclerview.swipemenu.SwipeMenuRecyclerView;

import java.util.List;

/**
 * 邀请消息
 */

public class HetMsgInvitationActivity extends BaseHetMessageActivity<MsgListPresenter, MsgListModel>
        implements MsgListContract.View,
        MsgInvitationAdapter.ISwipeMenuClickListener,
        XRecyclerView.LoadingListener {
    private MsgInvitationAdapter mAdapter;
    private SwipeMenuRecyclerView mSwipeMenuRecyclerView;
    private LinearLayout ll_nomsg;
    /**
     * Messages waiting for a delete result, keyed by the row position passed to deleteMessage and
     * read back by case 1005.
     */
    private final SparseArray<MessageBean> mPendingDeletes = new SparseArray<>();
    /**
     * Page size sent with every refresh and load-more request, so each request asks for 10
     * messages.
     */
    private final int pageRow = 10;

    @Override
    public int getLayoutId() {
        return R.layout.het_message_activity_message_list;
    }

    @Override
    public void initView() {
        super.initView();
        mContext = this;
        ll_nomsg = (LinearLayout) findViewById(R.id.ll_nomsg);
        mSwipeMenuRecyclerView = (SwipeMenuRecyclerView) findViewById(R.id.swipeMenuRecyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mSwipeMenuRecyclerView.setLayoutManager(layoutManager);
        mSwipeMenuRecyclerView.setPullRefreshEnabled(true);
        mSwipeMenuRecyclerView.setLoadingMoreEnabled(true);
        mSwipeMenuRecyclerView.setLoadingListener(this);
        mSwipeMenuRecyclerView.setSwipeDirection(1);
        setTopTitle(getString(R.string.common_msg_title_invitation));
        setUpNavigateMode();
        mAdapter = new MsgInvitationAdapter(mContext);
        mSwipeMenuRecyclerView.setAdapter(mAdapter);
        mAdapter.setISwipeMenuClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back to this screen always reloads the first page.
        mPresenter.refreshList("","3",String.valueOf(pageRow));
        mSwipeMenuRecyclerView.setRefreshing(true);
        showLoading("");
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh uses the same request as onResume, so case 1001 replaces the whole list.
        mPresenter.refreshList("","3",String.valueOf(pageRow));
    }

    @Override
    public void onLoadMore() {
        // Uses the bottom row's message id as the cursor, so for a last id of 120 the call is
        // loadList("120", "3", "10").
        mPresenter.loadList(String.valueOf(mAdapter.getData(mAdapter.getItemCount()-1).getMessageId()),
                "3", String.valueOf(pageRow));
    }

    @Override
    public void onDeleteBtnCilck(View view, int position) {
        // The message is read from the adapter at click time and kept under the position passed
        // along, so the success callback removes the same message.
        mPendingDeletes.put(position, mAdapter.getData(position));
        mPresenter.deleteMessage(String.valueOf(mAdapter.getData(position).getMessageId()),position);
    }

    @Override
    public void success(int type, List<MessageBean> list, int position) {
        switch (type){
            // 刷新成功
            case 1001:
                dissmissLoading();

                mAdapter.setListAll(list);
                mSwipeMenuRecyclerView.refreshComplete();
                // Load-more is switched on again after each refresh, so paging works again after a
                // fresh first page.
                mSwipeMenuRecyclerView.setLoadingMoreEnabled(true);
                dismissView();
                break;
            // 加载更多成功
            case 1003:
                mSwipeMenuRecyclerView.loadMoreComplete();
                mAdapter.addItemsToLast(list);
                // Also switched on again after each appended page, so the next scroll to the
                // bottom can request another page.
                mSwipeMenuRecyclerView.setLoadingMoreEnabled(true);
                dismissView();
                break;
            // 删除成功
            case 1005:
                MessageBean deleted = mPendingDeletes.get(position);
                mPendingDeletes.remove(position);
                if (deleted != null && mAdapter.getItemCount() != 0) {
                    mAdapter.remove(deleted);
                    Toast.makeText(mContext, getString(R.string.common_msg_delete_success),
                            Toast.LENGTH_SHORT).show();
                }
                // When the last row is deleted, the first page is fetched again instead of leaving
                // the placeholder up.
                if (mAdapter.getItemCount() == 0) {
                    mPresenter.refreshList("", "3", String.valueOf(pageRow));
                }
                // Runs whether or not anything was removed, so the placeholder always matches the
                // adapter's count.
                dismissView();
                break;
        }
    }

    @Override
    public void Failed(int type, String msg) {
        // Codes 1002 and 1004 only stop the refresh or load-more spinner and keep the current
        // rows; 1006 tells the user the delete failed, and the row stays in the list.
        if (type == 1002) {
            dissmissLoading();
            mSwipeMenuRecyclerView.refreshComplete();
        } else if (type == 1004) {
            mSwipeMenuRecyclerView.loadMoreComplete();
        } else if (type == 1006) {
            Toast.makeText(mContext, getString(R.string.common_msg_delete_fail), Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Hides the list and shows the empty placeholder when the adapter is empty, and does the
     * reverse otherwise.
     */
    private void dismissView(){
        if (mAdapter.getItemCount() == 0) {
            mSwipeMenuRecyclerView.setVisibility(View.GONE);
            ll_nomsg.setVisibility(View.VISIBLE);
        } else {
            mSwipeMenuRecyclerView.setVisibility(View.VISIBLE);
            ll_nomsg.setVisibility(View.GONE);
        }
    }
}
