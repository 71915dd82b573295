/*
 * Shows a paged list of common questions and opens a detail screen for the tapped one. curPage is
 * the shared cursor: pull-to-refresh resets it to 1 and replaces the rows, load-more advances it
 * and appends, and both call getCommonProblemList after a 1000 ms delay. The pager from the last
 * reply decides whether load-more asks the server at all, and a failed load-more steps curPage
 * back. When there are no entries to show, a no-record layout takes the list's place.
 */
package com.calsalio.skindetection.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;
import com.calsalio.skindetection.R;
import com.calsalio.skindetection.api.CommonProblemApi;
import com.calsalio.skindetection.manager.RecyclerViewManager;
import com.calsalio.skindetection.model.CommonProblemBean;
import com.calsalio.skindetection.model.CommonProblemListBean;
import com.calsalio.ui.sdk.CommonToast;

import java.util.ArrayList;
import java.util.List;

public class CommonProblemActivity extends BaseActivity {
    private MyAdapter mAdapter;

    /**
     * Last reply's list bean, whose pager onLoadMore reads to decide whether to ask for more.
     */
    CommonProblemListBean mCommonProblemListBean;
    private List<CommonProblemBean> mDataList;
    XRecyclerView mRecyclerView;
    private LinearLayout mLayout;
    int curPage = 1; ////  请求页码
    private final int TYPE_REFRESH = 0X01;     //// 刷新数据 返回数据
    private final int TYPE_LOAD_MORE = 0X02;   //// 加载跟多 返回数据

    @Override
    protected View initView(LayoutInflater inflater) {
        return View.inflate(this, R.layout.activity_common_problem, null);
    }

    @Override
    protected void initData() {
        super.initData();
        mTitleView.setTitleText(getString(R.string.common_problem));
        mLayout = (LinearLayout) findViewById(R.id.ll_no_record);
        mCommonProblemListBean = new CommonProblemListBean();
        mDataList = new ArrayList<>();
        mRecyclerView = (XRecyclerView) findViewById(R.id.problem_list);
        // The view returned by RecyclerViewManager replaces the one found in the layout, so the
        // listener and adapter below are set on that instance.
        mRecyclerView = new RecyclerViewManager().getXLinearInstance(this, mRecyclerView, true, true);
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                new Handler().postDelayed(() -> {
                    curPage = 1;
                    getCommonProblemList(TYPE_REFRESH);
                }, 1000);
            }

            @Override
            public void onLoadMore() {
                // Only a known pager with no next page blocks the request; before any reply, or
                // when the reply had no pager, load-more still asks for the next page.
                if (mCommonProblemListBean != null && mCommonProblemListBean.getPager() != null && !mCommonProblemListBean.getPager().isHasNextPage()) {
                    CommonToast.showShortToast(CommonProblemActivity.this, getString(R.string.no_more_data));
                    mRecyclerView.loadMoreComplete();
                } else {
                    new Handler().postDelayed(() -> {
                        // The page advances before the call, for example from 2 to 3.
                        curPage = curPage + 1;
                        getCommonProblemList(TYPE_LOAD_MORE);
                    }, 1000);
                }
            }
        });
        mAdapter = new MyAdapter(this);
        mRecyclerView.setAdapter(mAdapter);
        // Starts the adapter on the empty list; the first reply fills it.
        mAdapter.setListAll(mDataList);
        // Looks the bean up by position in the adapter's current data and passes its faqId to the
        // detail screen.
        mAdapter.setOnItemClickListener((view, item, position) -> {
            CommonProblemBean bean = mAdapter.getData(position);
            Intent intent = new Intent(CommonProblemActivity.this, CommonProblemDetailActivity.class);
            intent.putExtra("faqId", bean.getFaqId());
            startActivity(intent);
        });
        // The request is sent before the dialog appears; both the success and error callbacks hide
        // it.
        getCommonProblemList(TYPE_REFRESH);
        showDialog(getString(R.string.data_getting));
    }

    /**
     * reqType ： 请求类型 TYPE_REFRESH:刷新数据 ,TYPE_LOAD_MORE:加载跟多 返回数据
     */
    final void getCommonProblemList(int reqType) {
        // Asks for page curPage with 10 items per page.
        CommonProblemApi.getInstance().getCommonProblemList(curPage, 10)
                .subscribe(o -> {
                    ApiResult apiResult = (ApiResult) o;
                    hideDialog();
                    mCommonProblemListBean = (CommonProblemListBean) apiResult.getData();
                    if (mCommonProblemListBean != null) {
                        // mDataList now holds only this page, not every row shown.
                        mDataList = mCommonProblemListBean.getList();
                        if (mDataList != null) {
                            if (mDataList.size() > 0) {
                                if (reqType == TYPE_REFRESH) {
                                    mAdapter.setListAll(mDataList);
                                } else if (reqType == TYPE_LOAD_MORE) {
                                    // Load-more appends the page after the rows already shown.
                                    mAdapter.addItemsToLast(mDataList);
                                }
                                mLayout.setVisibility(View.GONE);
                                mRecyclerView.setVisibility(View.VISIBLE);
                                mRecyclerView.refreshComplete();
                                // Load-more is switched back on after each non-empty page.
                                mRecyclerView.setLoadingMoreEnabled(true);
                            } else if (mDataList.size() <= 0) {
                                mLayout.setVisibility(View.VISIBLE);
                                mRecyclerView.setVisibility(View.GONE);
                            }
                        }
                    }
                }, e -> {
                    hideDialog();
                    // Undoes the page advance so a retry requests the same page. A failed
                    // refresh leaves curPage at 1.
                    if (reqType == TYPE_LOAD_MORE) {
                        curPage--;
                    }
                    mRecyclerView.refreshComplete();
                    // After an error the no-record layout appears only when the adapter has
                    // nothing to show; rows already loaded stay visible.
                    if (mAdapter.getItemCount() == 0) {
                        mLayout.setVisibility(View.VISIBLE);
                        mRecyclerView.setVisibility(View.GONE);
                    }
                });
    }
    /**
     * Binds each row from the item_common_problem layout.
     */
    class MyAdapter extends HelperRecyclerViewAdapter<CommonProblemBean> {

        public MyAdapter(Context context) {
            super(context, R.layout.item_common_problem);
        }

        @Override
        protected void HelperBindData(HelperRecyclerViewHolder viewHolder, int position, CommonProblemBean item) {
            // The title is set only when the item exists and its title is non-empty; otherwise the
            // row's text view is left as it was.
            if (item != null && !TextUtils.isEmpty(item.getTitle())) {
                viewHolder.setText(R.id.item_title, item.getTitle());
            }
        }
    }
}
