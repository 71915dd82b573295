/*
 * Lists the user's exchange records in a pull-to-refresh list and opens a detail screen for the
 * tapped record. initData wires an adapter holding an empty list and fetches page 1. Refresh
 * resets the page counter and reloads, while load-more advances the counter only when the last
 * response's pager reports a next page. getUserExchangeRecords requests ten records per page,
 * replaces or appends them, and then shows either the list or the empty-state layout depending on
 * whether the adapter holds any items; a failed request shows the empty state.
 */
package com.calsalio.skindetection.ui.activity.integral;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.recyclerview.recycler.BaseRecyclerViewAdapter;
import com.calsalio.recyclerview.swipemenu.SwipeMenuRecyclerView;
import com.calsalio.skindetection.R;
import com.calsalio.skindetection.adapter.integral.ExchangeRecordAdapter;
import com.calsalio.skindetection.api.integral.IntegralApi;
import com.calsalio.skindetection.model.integral.ExchangeRecordListModel;
import com.calsalio.skindetection.model.integral.ExchangeRecordModel;
import com.calsalio.skindetection.ui.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class ExchangeIntegralRecordActivity extends BaseActivity implements XRecyclerView.LoadingListener, BaseRecyclerViewAdapter.OnItemClickListener {
    private SwipeMenuRecyclerView superSwipeMenuRecyclerView;
    private LinearLayout ll_no_record;
    private ExchangeRecordAdapter exchangeRecordAdapter;
    /**
     * Data of the last response with code 0; onLoadMore reads its pager to decide whether another
     * page exists.
     */
    private ExchangeRecordListModel exchangeRecordListModel;

    /**
     * One-based page requested next; onRefresh resets it to 1 and onLoadMore increments it before
     * fetching.
     */
    private int pageIndex = 1;
    /**
     * Matches the resultType 1 that getUserExchangeRecords treats as replacing the list.
     */
    private final int TYPE_REFRESH = 1;

    @Override
    protected View initView(LayoutInflater inflater) {
        return View.inflate(this, R.layout.activity_exchange_record, null);
    }

    @Override
    protected void initData() {
        super.initData();
        mTitleView.setTitleText(getString(R.string.exchange_record));

        List<ExchangeRecordModel> exchangeRecordModels = new ArrayList<>();

        ll_no_record = (LinearLayout) findViewById(R.id.ll_no_record);

        initRecyclerView();
        exchangeRecordAdapter = new ExchangeRecordAdapter(this, R.layout.adapter_exchange_record_layout);
        exchangeRecordAdapter.setListAll(exchangeRecordModels);
        superSwipeMenuRecyclerView.setAdapter(exchangeRecordAdapter);
        exchangeRecordAdapter.setOnItemClickListener(this);
        getUserExchangeRecords(TYPE_REFRESH);
    }

    private void initRecyclerView() {
        superSwipeMenuRecyclerView = (SwipeMenuRecyclerView) findViewById(R.id.exchange_record_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        superSwipeMenuRecyclerView.setLayoutManager(linearLayoutManager);
        superSwipeMenuRecyclerView.setPullRefreshEnabled(true);
        superSwipeMenuRecyclerView.setLoadingMoreEnabled(false);
        superSwipeMenuRecyclerView.setLoadingListener(this);
        superSwipeMenuRecyclerView.setRefreshProgressStyle(0);
        superSwipeMenuRecyclerView.setLoadingMoreProgressStyle(0);
        superSwipeMenuRecyclerView.setArrowImageView(R.mipmap.iconfont_downgrey);
        superSwipeMenuRecyclerView.setSwipeDirection(1);
    }

    // resultType 1 replaces the list, any other value appends the page
    private void getUserExchangeRecords(int resultType) {
        IntegralApi.getInstance().getUserExchangeRecords(pageIndex, 10)
                .subscribe(getShopResultApiResult -> {
                    // Stops the refresh indicator first, whatever the outcome.
                    superSwipeMenuRecyclerView.refreshComplete();
                    // A null result or a nonzero code changes nothing beyond stopping the
                    // indicator.
                    if (null != getShopResultApiResult
                            && getShopResultApiResult.getCode() == 0) {

                        exchangeRecordListModel = getShopResultApiResult.getData();
                        // An empty or missing page leaves the adapter's items unchanged, so a
                        // refresh that returns nothing keeps the earlier items on screen.
                        if (null != exchangeRecordListModel && null != exchangeRecordListModel.getList() && exchangeRecordListModel.getList().size() > 0) {
                            if (resultType == 1) {
                                exchangeRecordAdapter.setListAll(exchangeRecordListModel.getList());
                            } else {
                                exchangeRecordAdapter.addItemsToLast(exchangeRecordListModel.getList());
                            }
                        }
                        exchangeRecordAdapter.notifyDataSetChanged();
                        // Visibility follows the adapter's whole list, not the page just received;
                        // for example, appending an empty page 3 after 20 items still shows the
                        // list.
                        if (exchangeRecordAdapter.getList().size() == 0) {
                            setViewShow(2);
                        } else {
                            setViewShow(1);
                        }

                    }
                }, e -> {
                    superSwipeMenuRecyclerView.refreshComplete();
                    e.printStackTrace();
                    // Any error switches to the empty state, even if items were loaded earlier.
                    setViewShow(2);
                });
    }

    private void setViewShow(int which) {
        // 1 shows the list; every other value shows the no-record layout.
        if (which == 1) {
            superSwipeMenuRecyclerView.setVisibility(View.VISIBLE);
            ll_no_record.setVisibility(View.GONE);
        } else {
            superSwipeMenuRecyclerView.setVisibility(View.GONE);
            ll_no_record.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onRefresh() {
        pageIndex = 1;
        getUserExchangeRecords(TYPE_REFRESH);
    }

    @Override
    public void onLoadMore() {
        if (null != exchangeRecordListModel) {
            // pageIndex advances only when another page exists; for example, after page 2 with
            // hasNextPage true it fetches page 3 and appends it with type 2.
            if (null != exchangeRecordListModel.getPager() && exchangeRecordListModel.getPager().isHasNextPage()) {
                pageIndex++;
                getUserExchangeRecords(2);
            } else {
                // With no next page, or no response yet, only the loading indicator is ended.
                superSwipeMenuRecyclerView.refreshComplete();
            }
        } else {
            superSwipeMenuRecyclerView.refreshComplete();
        }
    }

    @Override
    public void onItemClick(View view, Object data, int position) {
        Intent intent = new Intent(ExchangeIntegralRecordActivity.this, ExchangeRecordDetailActivity.class);
        // Casts each clicked item to ExchangeRecordModel and passes its id to the detail screen
        // under the key "id".
        intent.putExtra("id",((ExchangeRecordModel)data).getId());
        startActivity(intent);
    }
}
