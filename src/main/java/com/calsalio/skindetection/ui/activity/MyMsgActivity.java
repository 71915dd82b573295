/*
 * Message-center screen built on the message SDK's presenter/model base. Each resume asks
 * `mPresenter` for the message-type list and shows a loading indicator. The presenter answers
 * through `refreshSuccess` or `Failed`, which hide the indicator and switch between the list and
 * the empty layout. Tapping a row opens a list screen chosen by that row's message type.
 */
package com.calsalio.skindetection.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.calsalio.message.sdk.bean.MessageTypeBean;
import com.calsalio.message.sdk.ui.adapter.MsgMainAdapter;
import com.calsalio.message.sdk.ui.base.BaseHetMessageActivity;
import com.calsalio.message.sdk.ui.messageMain.MsgMainContract;
import com.calsalio.message.sdk.ui.messageMain.MsgMainModel;
import com.calsalio.message.sdk.ui.messageMain.MsgMainPresenter;
import com.calsalio.message.sdk.ui.messageTypeList.device.HetMsgDeviceActivity;
import com.calsalio.message.sdk.ui.messageTypeList.friends.HetMsgFriendActivity;
import com.calsalio.message.sdk.ui.messageTypeList.invitation.HetMsgInvitationActivity;
import com.calsalio.message.sdk.ui.messageTypeList.system.HetMsgSysActivity;
import com.calsalio.recyclerview.recycler.BaseRecyclerViewAdapter;
import com.calsalio.skindetection.R;

import java.util.List;

/**
 * 消息
 */
public class MyMsgActivity extends BaseHetMessageActivity<MsgMainPresenter, MsgMainModel> implements MsgMainContract.View {
    private RecyclerView mRecyclerView;
    /**
     * 数据列表适配器
     */
    private MsgMainAdapter mAdapter;

    /**
     * Empty-state layout, shown instead of the list when the adapter has no items.
     */
    private LinearLayout ll_nomsg;


    /**
     * Static launcher that starts this screen from any context.
     */
    public static void startMsgMainActivity(Context context) {
        Intent targetIntent = new Intent(context, MyMsgActivity.class);
        context.startActivity(targetIntent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_mymsg;
    }

    @Override
    public void initView() {
        super.initView();

        ll_nomsg = (LinearLayout)findViewById(R.id.ll_nomsg);
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_message_main);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);

        setTopTitle("消息中心");
        setUpNavigateMode();

        mAdapter = new MsgMainAdapter(this);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object item, int position) {
                MessageTypeBean messageTypeBean = ((MessageTypeBean) item);
                // Types 0 to 3 open the SDK's system, friend, device and invitation lists, and
                // type 5 opens `OperateMsgActivity`. Type 4 and any other value do nothing.
                switch (messageTypeBean.getMessageType()) {
                    case 0:
                        jumpToTarget(HetMsgSysActivity.class);
                        break;
                    case 1:
                        jumpToTarget(HetMsgFriendActivity.class);
                        break;
                    case 2:
                        jumpToTarget(HetMsgDeviceActivity.class);
                        break;
                    case 3:
                        jumpToTarget(HetMsgInvitationActivity.class);
                        break;
                    case 5:
                        jumpToTarget(OperateMsgActivity.class);
                        break;
                    default:

                        break;
                }


            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is fetched again on every resume, so coming back from a type list shows fresh
        // data; the loading indicator is hidden by either callback.
        mPresenter.getMsgTypeList();
        showLoading("");
    }

    /**
     * 获取消息主列表刷新成功
     */
    @Override
    public void refreshSuccess(List<MessageTypeBean> messageTypeBeans) {
        dissmissLoading();
        // Replaces all rows with the new list before the empty-state check reads the item count.
        mAdapter.setListAll(messageTypeBeans);
        dismissView();
    }

    @Override
    public void Failed(String e) {
        // On failure the previous rows stay, and the view switch depends on whatever the adapter
        // still holds.
        dissmissLoading();
        dismissView();
    }

    private void dismissView(){
        // Which view is shown depends only on the adapter's item count, not on whether the last
        // request succeeded.
        if(mAdapter.getItemCount() == 0){
            mRecyclerView.setVisibility(View.GONE);
            ll_nomsg.setVisibility(View.VISIBLE);
        }else{
            mRecyclerView.setVisibility(View.VISIBLE);
            ll_nomsg.setVisibility(View.GONE);
        }

    }



}
