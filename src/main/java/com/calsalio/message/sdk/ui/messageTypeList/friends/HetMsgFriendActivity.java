/*
 * Shows a paged list of friend-request messages and lets the user delete a message or accept a
 * request from its row. The presenter does all requests: refreshList fetches the first page, and
 * loadList fetches the page after the last loaded message. Results come back through success and
 * Failed, and a numeric code tells which request finished. A delete records its message in
 * mPendingDeletes until the success callback removes it. Accepting takes two round trips:
 * agreeFriend, then updateMsg, then the row's status changes.
 */
package com.calsalio.message.sdk.ui.messageTypeList.friends;

import android.support.v7.widget.LinearLayoutManager;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.calsalio.message.sdk.R;
import com.calsalio.message.sdk.bean.MessageBean;
import com.calsalio.message.sdk.ui.adapter.MsgFriendAdapter;
import com.calsalio.message.sdk.ui.base.BaseHetMessageActivity;
import com.calsalio.message.sdk.ui.messageTypeList.MsgListContract;
import com.calsalio.message.sdk.ui.messageTypeList.MsgListModel;
import com.calsalio.message.sdk.ui.messageTypeList.MsgListPresenter;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.recyclerview.swipemenu.SwipeMenuRecyclerView;

import java.util.List;

/**
 * 添加好友通知集合
 */
public class HetMsgFriendActivity extends BaseHetMessageActivity<MsgListPresenter, MsgListModel>
        implements MsgListContract.View,
        XRecyclerView.LoadingListener,
        MsgFriendAdapter.OnAcceptListener,
        MsgFriendAdapter.ISwipeMenuClickListener {


    private MsgFriendAdapter mAdapter;
    private SwipeMenuRecyclerView mRecyclerView;
    private LinearLayout ll_nomsg;
    /**
     * Messages waiting for a delete result, keyed by the position passed to deleteMessage; case
     * 1005 looks the message up here by the position it receives instead of reading that adapter
     * slot again.
     */
    private final SparseArray<MessageBean> mPendingDeletes = new SparseArray<>();
    /**
     * Page size sent as the third argument of every refresh and load-more request, so each call
     * asks for 10 messages.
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
        mRecyclerView = (SwipeMenuRecyclerView) findViewById(R.id.swipeMenuRecyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setPullRefreshEnabled(true);
        mRecyclerView.setLoadingMoreEnabled(true);
        mRecyclerView.setLoadingListener(this);
        mRecyclerView.setSwipeDirection(1);
        setTopTitle(getString(R.string.common_msg_title_friend));
        setUpNavigateMode();
        mAdapter = new MsgFriendAdapter(mContext);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setISwipeMenuClickListener(this);
        mAdapter.setOnAcceptListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs every time the screen returns to the foreground, not only on first launch, so the
        // list is always reloaded from the first page; the empty first argument means no cursor,
        // unlike loadList.
        mPresenter.refreshList("","1",String.valueOf(pageRow));
        // Both the pull header and the loading dialog stay up until the refresh ends in case 1001
        // or code 1002.
        mRecyclerView.setRefreshing(true);
        showLoading("");

    }

    @Override
    public void success(int type, List<MessageBean> list, int position) {
        switch (type){
            // 刷新成功
            case 1001:
                dissmissLoading();
                mRecyclerView.refreshComplete();
                // Replaces the whole list, so pages loaded earlier through load-more are dropped.
                mAdapter.setListAll(list);
                dismissView();
                break;

            // 加载更多成功
            case 1003:
                mRecyclerView.loadMoreComplete();
                // Appending moves the end of the list, so the next onLoadMore uses the last
                // message of this page as its cursor.
                mAdapter.addItemsToLast(list);
                dismissView();
                break;

            // 删除成功
            case 1005:
                // Guards remove against an already empty adapter; position keys the message
                // recorded when the delete was requested.
                MessageBean deleted = mPendingDeletes.get(position);
                mPendingDeletes.remove(position);
                if (deleted != null && mAdapter.getItemCount() != 0) {
                    mAdapter.remove(deleted);
                    Toast.makeText(mContext, getString(R.string.common_msg_delete_success),
                            Toast.LENGTH_SHORT).show();
                }
                // Deleting the last loaded row would leave an empty screen while the server may
                // hold more, so a fresh first page is requested.
                if (mAdapter.getItemCount() == 0) {
                    mPresenter.refreshList("", "1", String.valueOf(pageRow));
                }
                dismissView();
                break;

            // 同意好友成功，更新消息
            case 1007:
                // Second step of accepting: after agreeFriend succeeds, the message at the same
                // position is updated on the server, and its result comes back as 1009 or 1010.
                mPresenter.updateMsg(String.valueOf(mAdapter.getData(position).getMessageId()),position);
                break;

            // 消息更新成功
            case 1009:
                mAdapter.getData(position).setStatus(2);
                // Redraws every row so the changed status shows in the accepted row.
                mAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void Failed(int type, String msg) {
        // Each failure code is one above its success code: 1002 refresh, 1004 load more, 1006
        // delete, 1008 accept, 1010 update. Only the first two need their spinners stopped; the
        // rest just show a tip.
        if (type == 1002) {
            dissmissLoading();
            mRecyclerView.refreshComplete();
        } else if (type == 1004) {
            mRecyclerView.loadMoreComplete();
        } else if (type == 1006) {
            tips(getString(R.string.common_msg_delete_fail));
        } else if(type == 1008) {
            tips(getString(R.string.common_msg_agree_friend_fail));
        } else if(type == 1010) {
            tips(getString(R.string.common_msg_update_fail));
        }
    }

    @Override
    public void onRefresh() {
        mPresenter.refreshList("", "1", String.valueOf(pageRow));
    }

    @Override
    public void onLoadMore() {
        // The last loaded message's id is the cursor: if the bottom row has id 57, the request is
        // loadList("57", "1", "10").
        mPresenter.loadList(String.valueOf(mAdapter.getData(mAdapter.getItemCount()-1).getMessageId()),
                "1", String.valueOf(pageRow));
    }

    @Override
    public void onDeleteBtnCilck(MessageBean bean, int position) {
        // Recorded before the request is sent, so the entry exists when the success callback looks
        // it up.
        mPendingDeletes.put(position, bean);
        mPresenter.deleteMessage(String.valueOf(bean.getMessageId()),position);
    }

    @Override
    public void onAccept(MessageBean messageBean, int position) {
        // The message's business parameter identifies the request to accept; position travels
        // along so case 1007 can find the same row.
        mPresenter.agreeFriend(messageBean.getBusinessParam(),position);
    }

    /**
     * Shows the empty placeholder instead of the list when the adapter holds no items; it runs
     * after every success that changes the list contents.
     */
    private void dismissView(){
        if (mAdapter.getItemCount() == 0) {
            mRecyclerView.setVisibility(View.GONE);
            ll_nomsg.setVisibility(View.VISIBLE);
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            ll_nomsg.setVisibility(View.GONE);
        }
    }
}
