/*
 * Shows the paged list of device messages, type "2", and forwards each user action to
 * MsgListPresenter, which answers through success and Failed with an integer action code. Refresh
 * fetches the first page, and load more appends the page that follows the last loaded message id.
 * A swipe delete is recorded in mPendingDeletes before the request is sent. Tapping an item opens
 * HetMsgDeviceInviteActivity with that message.
 */
package com.calsalio.message.sdk.ui.messageTypeList.device;

import android.os.Bundle;
import android.util.SparseArray;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.calsalio.message.sdk.R;
import com.calsalio.message.sdk.bean.MessageBean;
import com.calsalio.message.sdk.ui.adapter.MsgDeviceAdapter;
import com.calsalio.message.sdk.ui.base.BaseHetMessageActivity;
import com.calsalio.message.sdk.ui.messageTypeList.MsgListContract;
import com.calsalio.message.sdk.ui.messageTypeList.MsgListModel;
import com.calsalio.message.sdk.ui.messageTypeList.MsgListPresenter;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.recyclerview.recycler.BaseRecyclerViewAdapter;
import com.calsalio.recyclerview.swipemenu.SwipeMenuRecyclerView;

import java.util.List;

public class HetMsgDeviceActivity extends BaseHetMessageActivity<MsgListPresenter, MsgListModel> implements MsgListContract.View, XRecyclerView.LoadingListener, MsgDeviceAdapter.ISwipeMenuClickListener, BaseRecyclerViewAdapter.OnItemClickListener<MessageBean> {
    private final int pageRow = 10;
    private SwipeMenuRecyclerView mRecyclerView;
    private MsgDeviceAdapter mAdapter;
    private LinearLayout ll_nomsg;
    /**
     * Messages whose delete request is still in flight, keyed by the adapter position passed to
     * deleteMessage; the presenter hands that position back with action 1005, so the right message
     * can be removed.
     */
    private final SparseArray<MessageBean> mPendingDeletes = new SparseArray<>();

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

        setTopTitle(getString(R.string.common_msg_title_device));
        setUpNavigateMode();

        mAdapter = new MsgDeviceAdapter(mContext);
        mAdapter.setISwipeMenuClickListener(this);
        mAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void onResume() {
        // Runs each time the screen comes back to the foreground, including on return from the
        // invite screen, so the first page is reloaded every time.
        super.onResume();
        // The loading dialog and refresh indicator stay up until the presenter reports 1001 or
        // 1002.
        showLoading("");
        mRecyclerView.setRefreshing(true);
        // message type "2" is the device message list
        mPresenter.refreshList("", "2", String.valueOf(pageRow));
    }

    @Override
    public void onRefresh() {
        mPresenter.refreshList("", "2", String.valueOf(pageRow));
    }

    @Override
    public void onLoadMore() {
        // next page starts after the id of the last loaded message
        mPresenter.loadList(String.valueOf(mAdapter.getData(mAdapter.getItemCount() - 1).getMessageId()), "2", String.valueOf(pageRow));
    }

    @Override
    public void onDeleteBtnCilck(MessageBean msg, int position) {
        // The message is recorded before the request because only the position travels through the
        // presenter, and the success callback needs the message itself.
        mPendingDeletes.put(position, msg);
        mPresenter.deleteMessage(String.valueOf(msg.getMessageId()), position);
    }

    @Override
    public void onItemClick(View view, MessageBean item, int position) {
        mPresenter.getBydeviceId(item.getBusinessParam() == null ? "" : item.getBusinessParam());
        Bundle bundle=new Bundle();
        bundle.putSerializable("deviceMsg",item);
        jumpToTarget(HetMsgDeviceInviteActivity.class, bundle);
    }

    @Override
    public void success(int action, List<MessageBean> list, int position) {
        switch (action) {
            case 1001:
                dissmissLoading();
                mRecyclerView.refreshComplete();
                // Action 1001 is a finished refresh: the first page replaces everything in the
                // adapter.
                mAdapter.setListAll(list);
                dismissView();
                break;
            case 1003:
                // Action 1003 is a finished load more: the page is appended after the existing
                // items.
                mRecyclerView.loadMoreComplete();
                mAdapter.addItemsToLast(list);
                dismissView();
                break;
            // 1005 is delete success; position comes back from deleteMessage and keys the
            // message captured when delete was tapped.
            case 1005:
                MessageBean deleted = mPendingDeletes.get(position);
                mPendingDeletes.remove(position);
                // Nothing is removed when no pending message is recorded for this position or the
                // list is already empty.
                if (deleted != null && mAdapter.getItemCount() != 0) {
                    mAdapter.remove(deleted);
                    Toast.makeText(mContext, getString(R.string.common_msg_delete_success), Toast.LENGTH_SHORT).show();
                }
                // If the delete emptied the list, the first page is fetched again so that messages
                // not yet loaded can show.
                if (mAdapter.getItemCount() == 0) {
                    mPresenter.refreshList("", "2", String.valueOf(pageRow));
                }
                dismissView();
                break;
            default:
                break;
        }
    }

    @Override
    public void Failed(int action, String msg) {
        // Failure codes pair with the success ones: 1002 is refresh, 1004 is load more and 1006 is
        // delete, and other codes are ignored; the list keeps its current contents.
        if (action == 1002) {
            dissmissLoading();
            mRecyclerView.refreshComplete();
        } else if (action == 1004) {
            mRecyclerView.loadMoreComplete();
        } else if (action == 1006) {
            Toast.makeText(mContext, getString(R.string.common_msg_delete_fail), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows the empty-list placeholder in place of the list when the adapter holds no items, and
     * the list otherwise.
     */
    private void  dismissView(){
        if (mAdapter.getItemCount() == 0) {
            mRecyclerView.setVisibility(View.GONE);
            ll_nomsg.setVisibility(View.VISIBLE);
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            ll_nomsg.setVisibility(View.GONE);
        }
    }
}
