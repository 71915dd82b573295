/*
 * Shows one feedback thread as a chat: the original question from the "feedbackBean" intent extra
 * sits on top, followed by server replies fetched 20 per page, and the user can post a new reply.
 * initData fills the header from the feedback type, wires the list and its pull listener, then
 * loads page 1. getFeedbackDetail merges each fetched page into the adapter in one of two ways,
 * chosen by whether it is a refresh or an older page. curPage grows with each pull-down, drops
 * back by one on a failed request, and returns to 1 after a reply is sent. MyAdapter picks a
 * layout by comparing each reply's author with the signed-in user, and hides timestamps that sit
 * close to the previous item's.
 */
package com.calsalio.skindetection.ui.activity;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.manager.HetUserManager;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;
import com.calsalio.skindetection.R;
import com.calsalio.skindetection.api.FeedbackApi;
import com.calsalio.skindetection.manager.RecyclerViewManager;
import com.calsalio.skindetection.model.FeedbackBean;
import com.calsalio.skindetection.model.FeedbackReplyBean;
import com.calsalio.skindetection.model.FeedbackReplyListBean;
import com.calsalio.skindetection.utils.DateUtil;
import com.calsalio.ui.sdk.CommonToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import rx.functions.Action1;

/**
 * @className : FeedbackDetailActivity
 **/
public class FeedbackDetailActivity extends BaseActivity{

    private MyAdapter mAdapter;
    /**
     * Page number of the last request, starting at 1. It is raised before each pull-down request
     * and lowered again if that request fails, so the same page is asked for on the next pull.
     */
    private int curPage = 1;
    private final int TYPE_REFRESH = 1;
    private final int TYPE_LOAD_MORE= 2;
    private List<FeedbackReplyBean> mDataList = new ArrayList<>();
    /**
     * Latest response body, overwritten on every successful page. Its pager decides whether a
     * pull-down still has a next page; it stays null until the first response, and may be null
     * afterwards.
     */
    private FeedbackReplyListBean feedbackReplyListBean;
    private int feedbackId;
    private EditText etContent;
    private XRecyclerView mRecyclerView;

    private FeedbackBean feedbackBean;
    private HetUserInfoBean userInfoBean;

    @Override
    protected View initView(LayoutInflater inflater) {
        return View.inflate(this, R.layout.activity_feedback_detail,null);
    }

    @Override
    protected void initData() {
        super.initData();
        mTitleView.setTitleText(getString(R.string.feedback));
        userInfoBean = HetUserManager.getInstance().getUserModel();
        feedbackBean = (FeedbackBean) getIntent().getSerializableExtra("feedbackBean");
        feedbackId =  feedbackBean.getFeedbackId();
        // questionType and imgId are read at index feedbackType-1. For example, type 3 gives index
        // 2, the network icon and label. Type 2 takes its icon and name from the product instead,
        // so imgId[1] is never read.
        String [] questionType=new String[]{getString(R.string.suggestion_desc), getString(R.string.hardware_device), getString(R.string.network_rel), getString(R.string.suggestion_), "     "+getString(R.string.others)};
        int [] imgId= new int[]{R.mipmap.feedback_app,0, R.mipmap.feedback_network,R.mipmap.feedback_suggest,R.mipmap.feedback_other};

        SimpleDraweeView icon = (SimpleDraweeView) findViewById(R.id.icon);
        TextView name = (TextView) findViewById(R.id.name);

        int feedbackType = feedbackBean.getFeedbackType();

        // A feedbackType outside 1 to 5 leaves the icon and name as the layout defines them.
        switch (feedbackType) {
            case 1:
            case 3:
            case 4:
            case 5:
                icon.setImageResource(imgId[feedbackType-1]);
                name.setText(questionType[feedbackType-1]);
                break;

            case 2:
                icon.setImageURI(Uri.parse(feedbackBean.getProduct().getProductIcon()));
                name.setText(feedbackBean.getProduct().getProductName());
                break;
        }

        etContent = (EditText) findViewById(R.id.et_content);
        TextView tv_send = (TextView) findViewById(R.id.tv_send);
        tv_send.setOnClickListener(this);

        mRecyclerView = (XRecyclerView) findViewById(R.id.feedback_detail_list);
        mRecyclerView = new RecyclerViewManager().getXLinearInstance(this,mRecyclerView, true, false);
        mAdapter = new MyAdapter(this);
        mRecyclerView.setAdapter(mAdapter);
        // The adapter starts on the still-empty field list and is replaced once the first page
        // arrives.
        mAdapter.setListAll(mDataList);
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            // Pull-down is used to load older pages, because older messages belong above the
            // current ones. With no pager known yet, it still asks for the next page; with a pager
            // that reports no next page, it only stops the spinner.
            @Override
            public void onRefresh() {
                if (feedbackReplyListBean != null && feedbackReplyListBean.getPager() != null) {
                    boolean hasNextPage = feedbackReplyListBean.getPager().isHasNextPage();
                    if (hasNextPage) {
                        curPage += 1;
                        getFeedbackDetail(TYPE_LOAD_MORE);
                    }else {
                        mRecyclerView.refreshComplete();
                    }

                }else {
                    curPage += 1;
                    getFeedbackDetail(TYPE_LOAD_MORE);
                }

            }

            // Bottom load-more only closes its indicator, so all paging goes through pull-down.
            @Override
            public void onLoadMore() {
               mRecyclerView.loadMoreComplete();
            }
        });
        getFeedbackDetail(TYPE_REFRESH);
    }



    /**
     * type TYPE_REFRESH replaces the list, with the question on top. TYPE_LOAD_MORE inserts the
     * fetched page just below the first item of the current adapter list. The page number comes
     * from curPage, which callers set beforehand.
     */
    private void getFeedbackDetail(final int type) {
        FeedbackApi.getInstance().replylist(feedbackId,curPage,20).subscribe(new Action1<ApiResult<FeedbackReplyListBean>>() {
            @Override
            public void call(ApiResult<FeedbackReplyListBean> baseEntity) {
                hideDialog();
                // Runs on every successful response, including an empty one, so the pull spinner
                // never stays stuck.
                mRecyclerView.refreshComplete();
                feedbackReplyListBean = baseEntity.getData();

                if(feedbackReplyListBean!=null){
                    // The returned list is newest-first; it is reversed so the thread reads
                    // oldest-first. On refresh the original question is put on top; older pages are
                    // inserted just below it. This mutates the list from the response and replaces mDataList.
                    mDataList = feedbackReplyListBean.getList();
                    if(mDataList!=null){
                        // The question is wrapped as a reply item, so the adapter binds it like
                        // any other message. It is only added on refresh.
                        FeedbackReplyBean feedbackReplyBean = new FeedbackReplyBean();
                        feedbackReplyBean.setReplyContent(feedbackBean.getContent());
                        feedbackReplyBean.setReplyUser(feedbackBean.getUser());
                        feedbackReplyBean.setReplyTime(feedbackBean.getFeedbackTime());
                        Collections.reverse(mDataList);
                        if(type == TYPE_REFRESH){
                            mDataList.add(0, feedbackReplyBean);
                            mAdapter.setListAll(mDataList);
                        }else if(type == TYPE_LOAD_MORE){
                            // Example: the adapter holds [question, r3, r4] and the older page
                            // reversed is [r1, r2]. Inserting at index 1 gives [question, r1, r2,
                            // r3, r4]. Math.min puts the insertion at index 0 when the adapter
                            // list is empty.
                            List<FeedbackReplyBean> all = new ArrayList<>(mAdapter.getList());
                            all.addAll(Math.min(1, all.size()), mDataList);
                            mAdapter.setListAll(all);
                        }
                        // Scrolls toward the end of the list after either kind of load, including
                        // after an older page has been inserted above.
                        mRecyclerView.scrollToPosition(mAdapter.getItemCount());
                    }
                }
            }

        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                hideDialog();
                // Undoes the increment made before the request so the next pull retries the same
                // page.
                curPage -= 1;
                mRecyclerView.refreshComplete();
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Input that is empty or only whitespace shows a toast and sends nothing.
        final String str = etContent.getText().toString().trim();
        if(TextUtils.isEmpty(str)){
            CommonToast.showToast(this, getString(R.string.content_empty));
            return;
        }

        FeedbackApi.getInstance().reply(feedbackId,str).subscribe(new Action1<ApiResult<String>>() {
            @Override
            public void call(ApiResult<String> findPasswordSendPhoneBeanApiResult) {
                etContent.setText("");
                // After a successful reply, reloads the thread from the first page and
                // replaces the adapter list.
                curPage = 1;
                getFeedbackDetail(TYPE_REFRESH);
            }
        }, new Action1<Throwable>() {
            // On failure nothing happens, so the typed text stays in the box; only the success
            // path clears it.
            @Override
            public void call(Throwable throwable) {
            }
        });
    }

    /**
     * Two layouts, passed to the constructor in this order and chosen by checkLayout: index 0
     * (item_feedback_my) for the signed-in user's messages, index 1 (item_feedback_others) for
     * everyone else's.
     */
    class MyAdapter extends HelperRecyclerViewAdapter<FeedbackReplyBean>{

        public MyAdapter(Context context) {
            super(context, R.layout.item_feedback_my, R.layout.item_feedback_others);
        }

        @Override
        protected void HelperBindData(HelperRecyclerViewHolder viewHolder, int position, FeedbackReplyBean item) {
            List<FeedbackReplyBean> mList = getList();
            if(mList==null||mList.size()==0){
                return;
            }
            // getReplyUser() must be non-null. When its userId is null, nothing is bound at all,
            // so the row keeps whatever its recycled views held.
            String  userId = item.getReplyUser().getUserId();
            if(userId!=null){
                // The reply time and the current time are each cut to midnight by formatting and
                // re-parsing as yyyy-MM-dd. Replies from an earlier day then show the full date
                // and time, while today's replies show only HH:mm:ss.
                Date date = DateUtil.getLocalDate(DateUtil.parse(DateUtil.format(new Date(item.getReplyTime()), "yyyy-MM-dd"), "yyyy-MM-dd"));
                Date curDate = DateUtil.getLocalDate(DateUtil.parse(DateUtil.format(new Date(), "yyyy-MM-dd"), "yyyy-MM-dd"));

                boolean before = date.before(curDate);
                if(userId.equals(userInfoBean.getUserId())){
                    viewHolder.setText(R.id.my_send, item.getReplyContent())
                            .setImageUrl(R.id.my_icon,userInfoBean.getAvatar());
                }else{
                    viewHolder.setText(R.id.other_send, item.getReplyContent())
                            .setImageResource(R.id.other_icon,R.mipmap.xiaoc);
                }

                if(before){
                    String time = DateUtil.format(DateUtil.getLocalDate(DateUtil.parse(DateUtil.format(new Date(item.getReplyTime()), "yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd HH:mm:ss")), "yyyy-MM-dd HH:mm:ss");
                    viewHolder.setText(R.id.tv_time,time);
                }else {
                    String time = DateUtil.format(DateUtil.getLocalDate(DateUtil.parse(DateUtil.format(new Date(item.getReplyTime()), "HH:mm:ss"), "HH:mm:ss")), "HH:mm:ss");
                    viewHolder.setText(R.id.tv_time,time);
                }
                // Visibility is reset first because holders are recycled and may arrive with the
                // time hidden.
                viewHolder.setVisible(R.id.tv_time, true);
                // 与上一条同一天且相隔不足一小时则隐藏时间
                if(position>0){
                    Calendar beforeCal = Calendar.getInstance();
                    Date date1 = DateUtil.getLocalDate(DateUtil.parse(DateUtil.
                            format(new Date(mList.get(position - 1).getReplyTime()), "yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd HH:mm:ss"));
                    beforeCal.setTime(date1);

                    Calendar curCal = Calendar.getInstance();
                    Date date2 = DateUtil.getLocalDate(DateUtil.parse(
                            DateUtil.format(new Date(item.getReplyTime()), "yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd HH:mm:ss"));
                    curCal.setTime(date2);
                    if(curCal.get(Calendar.YEAR)==beforeCal.get(Calendar.YEAR)&& curCal.get(Calendar.MONTH)==beforeCal.get(Calendar.MONTH)&& curCal.get(Calendar.DAY_OF_MONTH)==beforeCal.get(Calendar.DAY_OF_MONTH)){
                        // Both times become minutes since midnight. Example: previous 10:15 (615)
                        // and current 11:05 (665) differ by 50, so the time is hidden; 10:15
                        // against 11:20 gives 65, so it stays shown. For position 1, the previous
                        // item is the question.
                        int beforeTime = beforeCal.get(Calendar.HOUR_OF_DAY)*60+beforeCal.get(Calendar.MINUTE);
                        int curTime = curCal.get(Calendar.HOUR_OF_DAY)*60+curCal.get(Calendar.MINUTE);
                        int distance = curTime - beforeTime;
                        if(distance<60){
                            viewHolder.setVisible(R.id.tv_time, false);
                        }
                    }

                }

            }

        }

        @Override
        public int checkLayout(FeedbackReplyBean item, int position) {
            String  userId = item.getReplyUser().getUserId();
            // Must agree with HelperBindData's author test, or a row would be bound with ids from
            // the other layout.
            if(userId.equals(userInfoBean.getUserId())){
                return 0;
            }else {
                return 1;
            }

        }

    }

}
