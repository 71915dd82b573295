/*
 * Shows a pull-to-refresh, load-more list of messages fetched through MsgListPresenter, where rows
 * can be swiped to delete or tapped to open OperateMsgDetailActivity. initView wires up the
 * recycler view, the adapter and the listeners, then asks the presenter for the first page. Every
 * presenter reply comes back through success or Failed with an action code that picks the branch.
 * Deletes pass through mPendingDeletes: onDeleteBtnCilck stores the swiped message under its
 * position, and the matching success call takes it back out. dismissView runs after rows are set,
 * added or removed, to swap between the list and the empty-message layout.
 */
package com.calsalio.skindetection.ui.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.calsalio.message.sdk.bean.MessageBean;
import com.calsalio.message.sdk.ui.base.BaseHetMessageActivity;
import com.calsalio.message.sdk.ui.messageTypeList.MsgListContract;
import com.calsalio.message.sdk.ui.messageTypeList.MsgListModel;
import com.calsalio.message.sdk.ui.messageTypeList.MsgListPresenter;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.recyclerview.recycler.BaseRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.Divider;
import com.calsalio.recyclerview.swipemenu.SwipeMenuRecyclerView;
import com.calsalio.skindetection.R;
import com.calsalio.skindetection.adapter.OperateMsgAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OperateMsgActivity extends
        BaseHetMessageActivity<MsgListPresenter, MsgListModel> implements
        MsgListContract.View,
        XRecyclerView.LoadingListener, OperateMsgAdapter.ISwipeMenuClickListener, BaseRecyclerViewAdapter.OnItemClickListener<MessageBean> {

    private SwipeMenuRecyclerView mRecyclerView;
    /**
     * 没有消息
     */
    private LinearLayout ll_nomsg;
    private OperateMsgAdapter mAdapter;
    /**
     * Rows whose delete request is still waiting for a result, keyed by the position sent with it
     */
    private final Map<Integer, MessageBean> mPendingDeletes = new HashMap<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_operatemsg;
    }

    @Override
    public void initView() {
        super.initView();

        mContext = this;

        ll_nomsg = (LinearLayout) findViewById(R.id.ll_nomsg);

        mRecyclerView = (SwipeMenuRecyclerView) findViewById(R.id.swipeMenuRecyclerView);
        Divider itemDecoration = new Divider(new ColorDrawable(Color.parseColor("#ffffff")), 1);
        itemDecoration.setMargin(20, 5, 20, 5);
        mRecyclerView.addItemDecoration(itemDecoration);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setPullRefreshEnabled(true);
        mRecyclerView.setLoadingMoreEnabled(true);
        // This activity receives onRefresh from the pull gesture and onLoadMore from scrolling to
        // the end.
        mRecyclerView.setLoadingListener(this);
        mRecyclerView.setSwipeDirection(1);
        setTopTitle(getString(R.string.yunying));
        setUpNavigateMode();

        mAdapter = new OperateMsgAdapter(mContext);
        mRecyclerView.setAdapter(mAdapter);
        //左滑注册
        mAdapter.setISwipeMenuClickListener(this);

        // Swipe-delete clicks and row taps both come back to this activity, which forwards them to
        // the presenter or to the detail screen.
        mAdapter.setOnItemClickListener(this);

        // The first page uses the same arguments as onRefresh. The loading dialog shown next is
        // hidden again in the 1001 branch of success or the 1002 branch of Failed.
        mPresenter.refreshList("",
                "5",
                    String.valueOf(10));

        showLoading("");
    }

    @Override
    public void success(int action, List<MessageBean> data, int position) {
        switch (action) {
            case 1001:
                dissmissLoading();
                mRecyclerView.refreshComplete();

                mAdapter.setListAll(data);
                dismissView();
                break;
            case 1003:
                mRecyclerView.loadMoreComplete();

                mAdapter.addItemsToLast(data);
                dismissView();
                break;
            case 1005:
                // The row is only removed when the list still has items; the swiped message is looked
                // up by its id, so a shifted or refreshed list does not lose the wrong row.
                MessageBean deleted = mPendingDeletes.remove(position);
                // Example: a swipe on row 3 stored message A under key 3. If a refresh has since
                // moved A to row 0, the id scan below still finds and removes A. A reply with no
                // stored entry removes nothing and shows no toast.
                if (deleted != null && mAdapter.getItemCount() != 0){
                    String deletedId = String.valueOf(deleted.getMessageId());
                    for (int i = 0; i < mAdapter.getItemCount(); i++) {
                        if (deletedId.equals(String.valueOf(mAdapter.getData(i).getMessageId()))) {
                            mAdapter.remove(mAdapter.getData(i));
                            break;
                        }
                    }
                    Toast.makeText(mContext, getString(R.string.delete_success), Toast.LENGTH_SHORT).show();
                }

                // When the list has become empty, the first page is requested again with the
                // onRefresh arguments instead of leaving it empty.
                if (mAdapter.getItemCount() == 0){
                    mPresenter.refreshList("",
                            "5",
                            String.valueOf(10));
                }
                dismissView();
                break;
            case 1007:
                // The 1007 branch passes the row at position to updateMsg. The 1009 branch sets
                // that row's status to 2 and redraws the whole list.
                mPresenter.updateMsg(String.valueOf(mAdapter.getData(position).getMessageId()),position);
                break;
            case 1009:
                mAdapter.getData(position).setStatus(2);
                mAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    @Override
    public void Failed(int action, String errMsg) {
        // Only the 1002 and 1004 codes stop the loading indicators. errMsg is not shown, and every
        // other code is ignored.
        if (action == 1002) {
            dissmissLoading();
            mRecyclerView.refreshComplete();
        } else if (action == 1004) {
            mRecyclerView.loadMoreComplete();
        }
    }

    //-------------------------刷新回调-------------------------

    @Override
    public void onRefresh() {
        // A refresh sends an empty string as the first argument, where onLoadMore sends the id of
        // the last row.
        mPresenter.refreshList("",
                "5",
                String.valueOf(10));
    }

    @Override
    public void onLoadMore() {
        // The id of the adapter's last row goes in the first argument, so the request depends on
        // the rows already shown.
        mPresenter.loadList(String.valueOf(mAdapter.getData(mAdapter.getItemCount() - 1).getMessageId()),
                "5",
                String.valueOf(10));
    }

    @Override
    public void onDeleteBtnCilck(MessageBean messageInfo, int Position) {
        //左滑消息后删除数据
        mPendingDeletes.put(Position, messageInfo);
        // The position sent here is the key that the 1005 branch of success looks up in
        // mPendingDeletes.
        mPresenter.deleteMessage(String.valueOf(messageInfo.getMessageId()), Position);
    }

    @Override
    public void onItemClick(View view, MessageBean data, int position) {
        // Only the message id is handed over, and the detail screen loads everything else from it.
        OperateMsgDetailActivity.startAty(OperateMsgActivity.this, data.getMessageId());
    }

    /**
     * Exactly one of the list and ll_nomsg is visible after each call.
     */
    private void dismissView() {
        if (0 == mAdapter.getItemCount()) {
            mRecyclerView.setVisibility(View.GONE);
            ll_nomsg.setVisibility(View.VISIBLE);
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            ll_nomsg.setVisibility(View.GONE);
        }
    }
}
