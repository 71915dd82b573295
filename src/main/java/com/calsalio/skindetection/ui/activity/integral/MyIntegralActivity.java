/*
 * Shows the user's point balance and a per-day points chart in a list header, with a paged list of
 * point records below it. Each onResume resets to page 1 and fetches both the balance and the
 * first page of records; pull-to-refresh refetches page 1 only. Load-more asks for the next page
 * only when the last response's pager reports one, and a failed load-more rolls the page index
 * back. A refresh replaces the adapter's rows and a load-more appends them. The adapter groups
 * rows by date, showing the date marker only where a row's date differs from the previous row's.
 */
package com.calsalio.skindetection.ui.activity.integral;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;
import com.calsalio.skindetection.R;
import com.calsalio.skindetection.api.integral.IntegralApi;
import com.calsalio.skindetection.manager.RecyclerViewManager;
import com.calsalio.skindetection.model.PagerBean;
import com.calsalio.skindetection.model.integral.IntegralRecordListModel;
import com.calsalio.skindetection.model.integral.IntegralRecordModel;
import com.calsalio.skindetection.model.integral.UserPointModel;
import com.calsalio.skindetection.ui.activity.BaseActivity;
import com.calsalio.skindetection.ui.widget.LinearScoreView;
import com.calsalio.skindetection.utils.DateUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class MyIntegralActivity extends BaseActivity {

    private TextView tvScore;
    private LinearScoreView linearScoreView;
    private XRecyclerView mRecyclerView;
    private List<IntegralRecordModel> modelList;
    private MyAdapter myAdapter;
    /**
     * One-based page number sent with a page size of 10; refresh, load-more and the error rollback
     * all change it.
     */
    private int pagerIndex;
    private final int TYPE_REFRESH=0x01;
    private final int TYPE_LOAD_MORE=0x02;
    /**
     * Pager from the last successful records response; it stays null until one arrives, so an
     * early load-more just ends its indicator.
     */
    private PagerBean mPager;
    private UserPointModel userPointModel;

    @Override
    protected View initView(LayoutInflater inflater) {
        return View.inflate(this, R.layout.activity_my_integral,null);
    }

    @Override
    protected void initData() {
        super.initData();
        mTitleView.setTitleText(getString(R.string.my_integral2));
        mTitleView.setRightOnClickListener(v -> toActivity(IntegralDescriptionActivity.class),R.mipmap.desc2);
        View headerView= View.inflate(this,R.layout.include_my_integral_header,null);
        tvScore=(TextView) headerView.findViewById(R.id.tv_score);
        Button goToMall=(Button) headerView.findViewById(R.id.go_to_mall);
        goToMall.setOnClickListener(v -> toActivity(IntegralMallActivity.class));
        linearScoreView=(LinearScoreView)headerView.findViewById(R.id.linearScoreView);
        mRecyclerView=(XRecyclerView)findViewById(R.id.integral_record);
        // From here on the instance returned by the manager is used, so the header, listener and
        // adapter are attached to it.
        mRecyclerView = new RecyclerViewManager().getXLinearInstance(this, mRecyclerView, true, true);
        mRecyclerView.addHeaderView(headerView);
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // A refresh always restarts at page 1, because its result replaces every row.
                pagerIndex = 1;
                getUserPointRecord(TYPE_REFRESH);
            }
            @Override
            public void onLoadMore() {
                // For example, after page 2 with another page pending, the index becomes 3;
                // without a pager or further pages, no request is sent.
                if (mPager != null && mPager.isHasNextPage()) {
                    pagerIndex += 1;
                    getUserPointRecord(TYPE_LOAD_MORE);
                } else {
                    mRecyclerView.loadMoreComplete();
                }
            }
        });
        modelList=new ArrayList<>();
        myAdapter=new MyAdapter(this);
        myAdapter.setListAll(modelList);
        mRecyclerView.setAdapter(myAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //请求服务器
        pagerIndex = 1;
        getUserPoint();
        getUserPointRecord(TYPE_REFRESH);
    }

    private void getUserPoint(){
        // Errors are ignored, so the balance and chart keep whatever they last showed.
        IntegralApi.getInstance().getUserPoint().subscribe(apiResult -> {
            userPointModel=apiResult.getData();
            refreshView();
        }, throwable -> {});
    }

    private void getUserPointRecord(final int type){
        IntegralApi.getInstance().getUserPointRecord(pagerIndex, 10).subscribe(apiResult -> {
            // The refresh indicator is stopped on both success and failure.
            mRecyclerView.refreshComplete();
            mPager = apiResult.getData().getPager();
            modelList=apiResult.getData().getList();
            // A null list leaves the rows as they were, though the pager has still been updated.
            if (modelList != null) {
                if (type == TYPE_REFRESH) {
                    myAdapter.setListAll(modelList);
                } else {
                    myAdapter.addItemsToLast(modelList);
                }
                mRecyclerView.setLoadingMoreEnabled(true);
            }
            myAdapter.notifyDataSetChanged();
        }, throwable -> {
            if (type == TYPE_LOAD_MORE) {
                // The page index is rolled back so the next load-more retries the same page: a
                // failed page 3 leaves the index at 2.
                pagerIndex -= 1;
            }
            mRecyclerView.refreshComplete();
        });
    }

    private void refreshView(){
        if(userPointModel!=null){
            tvScore.setText(String.valueOf(userPointModel.getPoint()));
            // The day points arrive as one comma-separated string, and each piece becomes one text
            // entry for the chart, so "3,0,5" gives three entries.
            String[] scoreArray=userPointModel.getDayPoints().split(",");
            linearScoreView.setScoreList(Arrays.asList(scoreArray));
        }
    }

    class MyAdapter extends HelperRecyclerViewAdapter<IntegralRecordModel>{

        public MyAdapter(Context context) {
            super(context, R.layout.item_my_integral);
        }

        @Override
        protected void HelperBindData(HelperRecyclerViewHolder viewHolder, int position, IntegralRecordModel itemData) {
            View circle=viewHolder.getView(R.id.circle);
            TextView tv_time=(TextView)viewHolder.getView(R.id.tv_time);
//            已经获取到的current的年月日
            String currentTime = DateUtil.format(new Date(itemData.getDate()), "yyyy年MM月dd日");//显示年月日
            // The timestamp is formatted to a year-month-day string and parsed back, which drops
            // the time of day, before DateUtil.getLocalDate and the final formatting.
            tv_time.setText(DateUtil.format(DateUtil.getLocalDate(DateUtil.parse(currentTime, "yyyy年MM月dd日")), "yyyy年MM月dd日"));
            //判断，如果遍历到第二个元素,就要向前看一个元素
            if(position>=1){
                // The raw date values of this row and the previous row are compared, so rows share
                // one date marker only when the values are exactly equal. Both branches set
                // visibility, because views are reused for other rows.
                if (itemData.getDate() == myAdapter.getList().get(position - 1).getDate()) {//如果日期相同则隐藏
                    circle.setVisibility(View.GONE);
                    tv_time.setVisibility(View.GONE);
                } else {//显示设置时间
                    circle.setVisibility(View.VISIBLE);
                    tv_time.setVisibility(View.VISIBLE);
                }
            } else {
                //第一个元素总是显示日期
                circle.setVisibility(View.VISIBLE);
                tv_time.setVisibility(View.VISIBLE);
            }
            TextView tv_taskName=(TextView)viewHolder.getView(R.id.tv_taskName);
            TextView tv_operatePoint=(TextView)viewHolder.getView(R.id.tv_operatePoint);
            TextView tv_operateTime=(TextView)viewHolder.getView(R.id.tv_operateTime);
            tv_taskName.setText(itemData.getTaskName());
            String point=itemData.getOperatePoint();
            // A leading "-" is shown as is. "0" is shown as "-0" in the same color as deductions.
            // Anything else gets a "+", so "5" shows as "+5" in the other color. A null point
            // leaves the view's text unchanged.
            if(point!=null){
                //如果point以负号开头，则表示点数减少。没有开头字符，则表示点数增加
                if(point.startsWith("-")){
                    tv_operatePoint.setText(point);
                    tv_operatePoint.setTextColor(Color.parseColor("#42a600"));
                }else if(point.equals("0")){
                    tv_operatePoint.setText("-"+0);
                    tv_operatePoint.setTextColor(Color.parseColor("#42a600"));
                }else{
                    tv_operatePoint.setText("+"+point);
                    tv_operatePoint.setTextColor(Color.parseColor("#ff803B"));
                }
            }

            // Same round trip as the date, but with "HH:mm", so only hours and minutes are kept.
            tv_operateTime.setText(DateUtil.format(DateUtil.getLocalDate(DateUtil.parse(DateUtil.format(new Date(itemData.getOperateTime()), "HH:mm"), "HH:mm")), "HH:mm"));
        }
    }
}
