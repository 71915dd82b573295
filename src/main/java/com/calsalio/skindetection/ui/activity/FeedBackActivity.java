/*
 * Shows the signed-in user's feedback threads in a paged, pull-to-refresh list. From the list the
 * user can open a thread's detail screen, delete a thread after confirming, or go to the add
 * screen. Every onResume reloads page 1. The loading listener either resets curPage or advances
 * it, then calls getFeedbackList, which replaces or appends the adapter's list and switches
 * between the list and the empty-state layout. Binding a row merges the thread's replies with the
 * original post and shows at most one message from the current user and one from anyone else.
 */
package com.calsalio.skindetection.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.manager.HetUserManager;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.recyclerview.recycler.BaseRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.Divider;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;
import com.calsalio.skindetection.R;
import com.calsalio.skindetection.api.FeedbackApi;
import com.calsalio.skindetection.manager.RecyclerViewManager;
import com.calsalio.skindetection.model.FeedbackBean;
import com.calsalio.skindetection.model.FeedbackListBean;
import com.calsalio.skindetection.model.FeedbackReplyBean;
import com.calsalio.skindetection.utils.DateUtil;
import com.calsalio.ui.sdk.CommonToast;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import rx.functions.Action1;

/***
 * 意见反馈
 */
public class FeedBackActivity extends BaseActivity {

    private XRecyclerView mRecyclerView;
    private MyAdapter mAdapter;

    /**
     * Starts as an empty list handed to the adapter; each successful response reassigns it to that
     * page's list only, so the complete list lives in the adapter.
     */
    private List<FeedbackBean> mDataList;
    /**
     * Read once in initData; its user id is compared with each reply's user id to split the
     * current user's messages from everyone else's.
     */
    private HetUserInfoBean userInfoBean;

    /**
     * One-based page number sent with a page size of 10; shared by refresh, load-more and the
     * error rollback.
     */
    private int curPage = 1;
    private final int TYPE_REFRESH = 1;
    private final int TYPE_LOAD_MORE = 2;
    /**
     * Latest page response; its pager tells onLoadMore whether another page exists.
     */
    private FeedbackListBean mListBean;

    /**
     * Empty-state layout, shown instead of the list when the adapter holds no rows.
     */
    private LinearLayout mLayout;



    @Override
    protected View initView(LayoutInflater inflater) {
        return View.inflate(this, R.layout.activity_feedback, null);
    }

    @Override
    protected void initData() {
        super.initData();
        mTitleView.setTitleText(getString(R.string.feedback));
        mTitleView.setRightText(getString(R.string.add), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toActivity(FeedbackAddActivity.class);
            }
        });

        userInfoBean = HetUserManager.getInstance().getUserModel();
        mLayout = (LinearLayout) findViewById(R.id.ll_no_record);
        mDataList = new ArrayList<FeedbackBean>();
        mRecyclerView = (XRecyclerView) findViewById(R.id.feedback_list);
        // The manager's returned view replaces the one found by id, so every later call goes
        // through that returned instance.
        mRecyclerView = new RecyclerViewManager().getXLinearInstance(this, mRecyclerView, true, true);

        // A one-unit white divider with margins separates the rows.
        Divider divider = new Divider(new ColorDrawable(Color.parseColor("#ffffff")), 1);
        divider.setMargin(20, 10, 20, 10);
        mRecyclerView.addItemDecoration(divider);

        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Going back to page 1 makes the response replace the whole list instead of
                // appending.
                curPage = 1;
                getFeedbackList(TYPE_REFRESH);
            }

            @Override
            public void onLoadMore() {
                // Only a pager that reports no next page stops the request; with no response or no
                // pager yet, load-more still asks for the next page.
                if (mListBean != null && mListBean.getPager() != null) {
                    if (!mListBean.getPager().isHasNextPage()) {
                        mRecyclerView.loadMoreComplete();
                        return;
                    }
                }
                // The page is advanced before the request, and the error callback steps it back,
                // so a retry asks for the same page again.
                curPage = curPage + 1;
                getFeedbackList(TYPE_LOAD_MORE);
            }
        });

        mAdapter = new MyAdapter(this);
        mRecyclerView.setAdapter(mAdapter);
        // The adapter starts empty; rows arrive only through getFeedbackList.
        mAdapter.setListAll(mDataList);
        mAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener<FeedbackBean>() {
            @Override
            public void onItemClick(View view, FeedbackBean bean, int position) {
                Intent intent = new Intent(FeedBackActivity.this, FeedbackDetailActivity.class);
                // The clicked bean travels to the detail screen under the key feedbackBean.
                intent.putExtra("feedbackBean", bean);
                startActivity(intent);
            }
        });

        mAdapter.setOnItemLongClickListener(new BaseRecyclerViewAdapter.OnItemLongClickListener<FeedbackBean>() {
            @Override
            public void onItemLongClick(View view, final FeedbackBean bean, int position) {
                showDeleteAlertDialog(bean);
            }
        });

    }

    /**
     * Reloads page 1 each time the screen becomes visible, including on return from the add or
     * detail screens. Both callbacks of the request hide the loading dialog opened below.
     */
    @Override
    protected void onResume() {
        super.onResume();
        curPage = 1;
        getFeedbackList(TYPE_REFRESH);
        showDialog(getString(R.string.data_getting));
    }

    /**
     * Removes the row locally only after the server reports a successful delete; on failure the
     * row stays and a failure toast is shown.
     */
    private void showDeleteAlertDialog(final FeedbackBean bean) {
        new AlertDialog.Builder(this).setMessage(getString(R.string.delete_confirm)).setPositiveButton(getString(R.string.delete_sure), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                FeedbackApi.getInstance().delete(bean.getFeedbackId()).subscribe(new Action1() {
                    @Override
                    public void call(Object object) {
                        ApiResult apiResult = (ApiResult) object;
                        if (mAdapter != null) {
                            mAdapter.remove(bean);
                            mAdapter.notifyDataSetChanged();

                        }
                        CommonToast.showToast(FeedBackActivity.this, getString(R.string.delete_success));
                    }
                }, new Action1() {
                    @Override
                    public void call(Object object) {
                        Throwable throwable = (Throwable) object;
                        CommonToast.showToast(FeedBackActivity.this, getString(R.string.delete_fail));
                    }
                });
            }
        }).setNegativeButton(getString(R.string.delete_cancel), null).show();
    }

    /**
     * Requests page curPage with 10 items; refreshType decides whether the result replaces the
     * adapter's list or is appended to it.
     */
    private void getFeedbackList(final int refreshType) {
        FeedbackApi.getInstance().getFeedbackList(curPage, 10).subscribe(new Action1() {
            @Override
            public void call(Object object) {
                ApiResult apiResult = (ApiResult) object;
                hideDialog();
                mRecyclerView.refreshComplete();
                // If the response has no data or no list, the adapter and the visibility of the
                // empty state are left as they were.
                mListBean = (FeedbackListBean) apiResult.getData();
                if (mListBean != null) {
                    mDataList = mListBean.getList();
                    if (mDataList != null) {

                        if (refreshType == TYPE_REFRESH) {
                            mAdapter.setListAll(mDataList);
                        } else if (refreshType == TYPE_LOAD_MORE) {
                            mAdapter.addItemsToLast(mDataList);
                        }

                        // The check uses the adapter's full list, not just this page, so an empty
                        // page reached by load-more keeps the existing rows visible.
                        if (mAdapter.getList().size() > 0) {
                            mLayout.setVisibility(View.GONE);
                            mRecyclerView.setVisibility(View.VISIBLE);
                            mRecyclerView.setLoadingMoreEnabled(true);
                        } else {
                            mLayout.setVisibility(View.VISIBLE);
                            mRecyclerView.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }, new Action1() {
            @Override
            public void call(Object o) {
                Throwable throwable = (Throwable) o;
                hideDialog();
                // Undoes the increment made in onLoadMore so the failed page is requested again
                // next time.
                if (refreshType == TYPE_LOAD_MORE) {
                    curPage--;
                }
                mRecyclerView.refreshComplete();
            }
        });

    }

    /**
     * Binds each FeedbackBean to item_feedback, choosing its header icon and name by type, then
     * building a small conversation out of its messages.
     */
    class MyAdapter extends HelperRecyclerViewAdapter<FeedbackBean> {

        public MyAdapter(Context context) {
            super(context, R.layout.item_feedback);
        }

        @Override
        protected void HelperBindData(HelperRecyclerViewHolder viewHolder, int position, FeedbackBean itemData) {
            // Both arrays are indexed by feedbackType - 1, so type 1 takes the first entries and
            // type 5 the last; type 2 is handled from the product instead, and types outside 1 to
            // 5 would index outside the arrays.
            String[] questionType = new String[]{getString(R.string.suggestion_desc), getString(R.string.hardware_device), getString(R.string.network_rel),
                    getString(R.string.suggestion_), "     " + getString(R.string.others)};
            int imgId[] = new int[]{R.mipmap.feedback_app, 0, R.mipmap.feedback_network, R.mipmap.feedback_suggest, R.mipmap.feedback_other};

            SimpleDraweeView simpleDraweeView = (SimpleDraweeView) viewHolder.getView(R.id.icon);

            int feedbackType = itemData.getFeedbackType();

            // Type 2 shows the product's icon and name; without a product, neither is set for this
            // row.
            if (feedbackType == 2) {
                if (itemData.getProduct() != null) {
                    simpleDraweeView.setImageURI(Uri.parse(itemData.getProduct().getProductIcon()));
                    viewHolder.setText(R.id.name, itemData.getProduct().getProductName());
                }
            } else {
                simpleDraweeView.setImageResource(imgId[feedbackType - 1]);
                viewHolder.setText(R.id.name, questionType[feedbackType - 1]);
            }

            /**
             * 开始动态添加item
             */
            LinearLayout ll_msg = (LinearLayout) viewHolder.getView(R.id.ll_msg);
            // Row views are recycled, so message views added for an earlier item must be cleared
            // first.
            ll_msg.removeAllViews();

            // The original post is appended after the replies as one more reply, so it takes part
            // in the same my/other split and time ordering.
            List<FeedbackReplyBean> feedbackReplies = new ArrayList<FeedbackReplyBean>();
            feedbackReplies.clear();
            feedbackReplies.addAll(itemData.getFeedbackReplies());
            FeedbackReplyBean replyBean = new FeedbackReplyBean();
            replyBean.setReplyContent(itemData.getContent());
            replyBean.setReplyTime(itemData.getFeedbackTime());
            replyBean.setReplyUser(itemData.getUser());
            feedbackReplies.add(replyBean);

            if (feedbackReplies.size() > 0) {
                int iMyId = -1;
                int iOtehrId = -1;
                int iSize = feedbackReplies.size();
                // Walking from the end to the start leaves each index at the lowest position for
                // its side. For example, [mine, other, mine, post by me] gives iMyId 0 and
                // iOtehrId 1; with no reply from me, iMyId ends on the appended post.
                for (int i = iSize - 1; i >= 0; i--) {
                    FeedbackReplyBean feedbackReplyBean = feedbackReplies.get(i);
                    String replayUseID = feedbackReplyBean.getReplyUser().getUserId();
                    // A reply with no user id ends binding for this row, leaving the message area
                    // empty and the header time unchanged.
                    if (replayUseID == null) {
                        return;
                    }
                    if (replayUseID.equals(userInfoBean.getUserId())) {
                        iMyId = i;
                    } else {
                        iOtehrId = i;
                    }
                }

                // The header time comes from the entry at index 0, which is the first reply, or
                // the post when there are no replies. It is formatted, parsed back, passed through
                // DateUtil.getLocalDate and formatted again as yyyy-MM-dd HH:mm:ss.
                String currentTime = DateUtil.format(DateUtil.getLocalDate(DateUtil.parse(DateUtil.format(new Date(feedbackReplies.get(0).getReplyTime()), "yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd HH:mm:ss")), "yyyy-MM-dd HH:mm:ss");
                viewHolder.setText(R.id.time, currentTime);

                // Stays 0 when the current user has no message, which makes the ordering below put
                // the other side's view first.
                long myTime = 0l;
                View myView = null;
                if (iMyId != -1) {
                    myView = View.inflate(FeedBackActivity.this, R.layout.item_feedback_my, null);
                    TextView tvDesc = (TextView) myView.findViewById(R.id.my_send);
                    tvDesc.setText(feedbackReplies.get(iMyId).getReplyContent());
                    SimpleDraweeView sdvAvatar = (SimpleDraweeView) myView.findViewById(R.id.my_icon);
                    sdvAvatar.setImageURI(Uri.parse(feedbackReplies.get(iMyId).getReplyUser().getAvatar()));
                    TextView timeView = (TextView) myView.findViewById(R.id.tv_time);
                    timeView.setVisibility(View.GONE);
                    myTime = feedbackReplies.get(iMyId).getReplyTime();
                }
                long othersTime = 0l;
                View othersView = null;
                if (iOtehrId != -1) {
                    othersView = View.inflate(FeedBackActivity.this, R.layout.item_feedback_others, null);
                    TextView tvDesc = (TextView) othersView.findViewById(R.id.other_send);
                    tvDesc.setText(feedbackReplies.get(iOtehrId).getReplyContent());
                    SimpleDraweeView sdvAvatar = (SimpleDraweeView) othersView.findViewById(R.id.other_icon);
                    sdvAvatar.setImageResource(R.mipmap.xiaoc);
                    TextView timeView = (TextView) othersView.findViewById(R.id.tv_time);
                    timeView.setVisibility(View.GONE);
                    // The header time is shown only when someone other than the current user has a
                    // message.
                    viewHolder.setVisible(R.id.time, true);
                    othersTime = feedbackReplies.get(iOtehrId).getReplyTime();
                } else {
                    viewHolder.setVisible(R.id.time, false);
                }

                // The current user's message comes first only when it is strictly earlier. For
                // example, myTime 1000 and othersTime 2000 put mine on top, while equal times, or
                // no message from others (othersTime 0), put the other side's view first or leave
                // mine alone.
                if (myTime < othersTime) {
                    if (myView != null) {
                        ll_msg.addView(myView);
                    }
                    if (othersView != null) {
                        ll_msg.addView(othersView);
                    }
                } else {
                    if (othersView != null) {
                        ll_msg.addView(othersView);
                    }
                    if (myView != null) {
                        ll_msg.addView(myView);
                    }
                }
            }

        }
    }
}
