/*
 * Shows a paged list of system messages. A tap can open a message in a web view, and a long press
 * asks for confirmation before deleting it. Every refreshList and loadList call passes the second
 * argument "0". A refresh replaces the list, and a load-more appends the page after the last
 * loaded message. A confirmed delete sends the message id and the row position. When the delete
 * succeeds, the adapter entry at that position is removed. The no-message placeholder then shows
 * if the list is empty.
 */
package com.calsalio.message.sdk.ui.messageTypeList.system;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.calsalio.basic.utils.StringUtils;
import com.calsalio.message.sdk.R;
import com.calsalio.message.sdk.bean.MessageBean;
import com.calsalio.message.sdk.ui.adapter.MsgSysAdapter;
import com.calsalio.message.sdk.ui.base.BaseHetMessageActivity;
import com.calsalio.message.sdk.ui.base.MsgWebViewActivity;
import com.calsalio.message.sdk.ui.messageTypeList.MsgListContract;
import com.calsalio.message.sdk.ui.messageTypeList.MsgListModel;
import com.calsalio.message.sdk.ui.messageTypeList.MsgListPresenter;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.recyclerview.recycler.BaseRecyclerViewAdapter;
import com.calsalio.ui.sdk.BaseAbstractDialog;
import com.calsalio.ui.sdk.CommonDialog;

import java.util.List;

/**
 * 系统消息
 */
public class HetMsgSysActivity extends BaseHetMessageActivity<MsgListPresenter, MsgListModel>
        implements MsgListContract.View,
        XRecyclerView.LoadingListener,
        BaseRecyclerViewAdapter.OnItemClickListener<MessageBean>,
        BaseRecyclerViewAdapter.OnItemLongClickListener<MessageBean> {

    /**
     * Holds the loaded messages; onLoadMore reads its last item, and a successful delete reads the
     * item at the returned position.
     */
    private MsgSysAdapter mAdapter;
    private XRecyclerView xRecyclerView;
    private LinearLayout ll_nomsg;
    /**
     * The delete confirmation shown last; only one exists at a time because showDeleteDialog
     * closes the previous one before creating another.
     */
    private CommonDialog dialog;
    /**
     * Page size for every refresh and load-more call, so each request asks for 10 messages.
     */
    private final int pageRow = 10;

    @Override
    public int getLayoutId() {
        return R.layout.het_message_activity_message_sys;
    }

    @Override
    public void initView() {
        super.initView();
        mContext = this;
        ll_nomsg = (LinearLayout) findViewById(R.id.ll_nomsg);
        xRecyclerView = (XRecyclerView) findViewById(R.id.xRecyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        xRecyclerView.setLayoutManager(layoutManager);
        xRecyclerView.setPullRefreshEnabled(true);
        xRecyclerView.setLoadingMoreEnabled(true);
        xRecyclerView.setLoadingListener(this);
        setTopTitle(getString(R.string.common_msg_title_sys));
        setUpNavigateMode();
        mAdapter = new MsgSysAdapter(mContext);
        xRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnItemLongClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning to this screen always reloads the first page and
        // drops any appended pages.
        mPresenter.refreshList("","0",String.valueOf(pageRow));
        xRecyclerView.setRefreshing(true);
        showLoading("");

    }

    @Override
    public void success(int type, List<MessageBean> list, int position) {
        switch (type){
            // 刷新成功
            case 1001:
                dissmissLoading();
                mAdapter.setListAll(list);
                xRecyclerView.refreshComplete();
                // Load-more is switched on again after each refresh, so paging works from the new
                // first page.
                xRecyclerView.setLoadingMoreEnabled(true);
                dismissView();
                break;

            // 加载更多成功
            case 1003:
                mAdapter.addItemsToLast(list);
                xRecyclerView.loadMoreComplete();
                // Also switched on again after each appended page, so scrolling to the bottom can
                // request the next one.
                xRecyclerView.setLoadingMoreEnabled(true);
                dismissView();
                break;

            // 删除成功
            case 1005:
                // Unlike the swipe lists, the removed message is read from the adapter at the
                // returned position, which was captured when the row was long-pressed.
                if (mAdapter.getItemCount() != 0) {
                    mAdapter.remove(mAdapter.getData(position));
                    Toast.makeText(mContext, getString(R.string.common_msg_delete_success),
                            Toast.LENGTH_SHORT).show();
                }
                // When the last row is deleted, the first page is requested again instead of
                // leaving an empty screen.
                if (mAdapter.getItemCount() == 0) {
                    mPresenter.refreshList("", "0", String.valueOf(pageRow));
                }
                dismissView();
                break;
        }

    }

    @Override
    public void Failed(int type, String msg) {
        // Only refresh (1002) and load-more (1004) failures are handled; other codes leave the
        // screen as it is, and any loading dialog from that request stays open.
        if (type == 1002) {
            dissmissLoading();
            xRecyclerView.refreshComplete();
        } else if (type == 1004) {
            xRecyclerView.loadMoreComplete();
        }

    }

    @Override
    public void onRefresh() {
        mPresenter.refreshList("", "0", String.valueOf(pageRow));
    }

    @Override
    public void onLoadMore() {
        // The last loaded message id is the cursor; for a bottom row with id 88 the call is
        // loadList("88", "0", "10").
        mPresenter.loadList(String.valueOf(mAdapter.getData(mAdapter.getItemCount() - 1).getMessageId()),
                "0", String.valueOf(pageRow));
    }

    /**
     * Switches between the list and the no-message placeholder by item count; it runs after each
     * success that changes the list.
     */
    private void dismissView() {
        if (mAdapter.getItemCount() == 0) {
            xRecyclerView.setVisibility(View.GONE);
            ll_nomsg.setVisibility(View.VISIBLE);
        } else {
            xRecyclerView.setVisibility(View.VISIBLE);
            ll_nomsg.setVisibility(View.GONE);
        }
    }

    /**
     * 显示删除弹框
     */
    private void showDeleteDialog(Context context, final String messageId, final int position) {
        // Closes any earlier dialog before creating a new one, so repeated long presses leave only
        // the newest on screen.
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = new CommonDialog(context);
        dialog.setTitle(getString(R.string.common_msg_is_delete_msg));
        dialog.setConfirmText(getString(R.string.common_msg_sure));
        dialog.setCancleText(getString(R.string.common_msg_cancel));
        dialog.setCommonDialogCallBack(new BaseAbstractDialog.CommonDialogCallBack() {
            @Override
            public void onCancelClick() {
                dismissDialog();
            }

            @Override
            public void onConfirmClick(String... strings) {
                // The id and position captured at long-press time go out with the request; the
                // position comes back to success case 1005 to pick the row to remove.
                mPresenter.deleteMessage(messageId, position);
                dismissDialog();
            }
        });

        dialog.show();
    }

    private void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }


    @Override
    public void onItemClick(View view, MessageBean item, int position) {
        // Opens the web view only when readonly is 1 and the business parameter is not blank; that
        // parameter is passed as the page to load, with the system-message title.
        if (item.getReadonly()==1&&!StringUtils.isBlank(item.getBusinessParam())){
            MsgWebViewActivity.startMsgWebViewActivity(mContext, getString(R.string.common_msg_title_sys), item.getBusinessParam());
        }
    }

    @Override
    public void onItemLongClick(View view, MessageBean item, int position) {
        // A long press only opens the confirmation dialog; no delete request is sent until the
        // user confirms.
        showDeleteDialog(mContext,String.valueOf(item.getMessageId()),position);
    }
}
