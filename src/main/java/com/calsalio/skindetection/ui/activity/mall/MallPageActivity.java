/*
 * Shows the mall page: a load-more product grid whose header holds a search entry, a category
 * button and a horizontal recommendation strip. initEvent wires the header and both adapters, then
 * fires the first recommendation and product requests through the presenter. success and Failed
 * route each answer by its type code. The page counters are shared between the request helpers and
 * these callbacks, and Failed steps them back so that a retry asks for the same page again.
 */
package com.calsalio.skindetection.ui.activity.mall;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.skindetection.R;
import com.calsalio.skindetection.adapter.mall.MallListAdapter;
import com.calsalio.skindetection.adapter.mall.MallRecommandAdapter;
import com.calsalio.skindetection.manager.RecyclerViewManager;
import com.calsalio.skindetection.model.mall.MallBean;
import com.calsalio.skindetection.model.mall.MallListBean;
import com.calsalio.skindetection.ui.activity.BaseActivity;
import com.calsalio.ui.sdk.CommonToast;

/**
 * 描述:商城列表Activity
 */
public class MallPageActivity extends BaseActivity<MallPersenter, FindMallModel> implements XRecyclerView.LoadingListener, MallConstract.View {

    private XRecyclerView mGridView;
    private RecyclerView mRecommandListView;
    private MallRecommandAdapter mRecommandAdapter;
    private MallListAdapter mMallListAdapter;
    /**
     * Page numbers start at 1. listIndex is raised in onLoadMore and lowered again in Failed.
     */
    private int recommendIndex = 1;
    private int listIndex = 1;
    /**
     * Holds the last mall page whose list was non-null; onLoadMore reads its pager to decide
     * whether another page exists.
     */
    private MallListBean mListBean;

    @Override
    protected View initView(LayoutInflater inflater) {
        mView = View.inflate(this, R.layout.activity_mall_page, null);
        mGridView = (XRecyclerView) mView.findViewById(R.id.mall_gridView);
        return mView;
    }

    @Override
    protected void initData() {
        super.initData();
        initTitle();
    }

    private void initTitle() {
        mTitleView.setTitleText(getString(R.string.mall));
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        View headerView = LayoutInflater.from(this).inflate(R.layout.item_mall_header, null);
        TextView mSearchTv = (TextView) headerView.findViewById(R.id.mall_search_tv);
        ImageView mTypeImg = (ImageView) headerView.findViewById(R.id.mall_type_img);
        mRecommandListView = (RecyclerView) headerView.findViewById(R.id.mall_recommend_listview);
        mSearchTv.setOnClickListener(this);
        mTypeImg.setOnClickListener(this);
        // The strip and both adapters are set up before the first requests are sent, so a reply
        // always finds its adapter in place.
        initRecommandListView();
        mGridView.addHeaderView(headerView);
        initGridRecyclerView();
        // One dialog covers both requests, and the first success or Failed callback hides it.
        showDialog();
        getRecommendList();
        getMallList();
    }

    /**
     * 加载Recommand列表内容
     */
    private void initRecommandListView() {
        mRecommandListView = new RecyclerViewManager().getHorizontalLinear(this, mRecommandListView);
        mRecommandAdapter = new MallRecommandAdapter(this, R.layout.item_mall_recommand_grid);
        mRecommandListView.setAdapter(mRecommandAdapter);
        mRecommandAdapter.setOnItemClickListener(((view, item, position) -> {
            shouldNavigate(item);
        }));

    }

    private void initGridRecyclerView() {
        mGridView = new RecyclerViewManager().getXGridInstance(this, mGridView, 2, false, true);
        mGridView.setLoadingListener(this);
        mMallListAdapter = new MallListAdapter(this, R.layout.item_mall_grid);
        mGridView.setAdapter(mMallListAdapter);
        mMallListAdapter.setOnItemClickListener(((view, item, position) -> {
            shouldNavigate(item);
        }));
    }

    private void shouldNavigate(MallBean mallModel) {
        // Only a null link address is treated as missing.
        if (mallModel.getLinkAddress() != null) {
            MallWebViewActivity.startWebViewActivity(this, mallModel);
        } else {
            CommonToast.showShortToast(this, getString(R.string.address_empty));
        }
    }

    /**
     * 获取推荐列表
     */
    private void getRecommendList() {
        // Recommendations request 1000 rows per page, while getMallList requests 8.
        mPresenter.getRecommendList(recommendIndex, 1000);
    }

    /**
     * 获取商城列表
     */
    private void getMallList() {
        mPresenter.getMallList(listIndex, 8);
    }

    @Override
    public void onClick(android.view.View v) {
        // Only the two header views registered in initEvent are handled; any other id is ignored.
        switch (v.getId()) {
            case R.id.mall_search_tv:
                toActivity(MallSearchActivity.class);
                break;
            case R.id.mall_type_img:
                toActivity(MallTypeActivity.class);
                break;
        }
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // If no page is stored yet, or it has no pager, the next page is requested anyway; only an
        // explicit "no next page" answer stops the request here.
        if (mListBean != null && mListBean.getPager() != null) {
            if (!mListBean.getPager().isHasNextPage()) {
                CommonToast.showShortToast(this, getString(R.string.no_more_con));
                mGridView.refreshComplete();
                return;
            }
        }
        // Example: after page 1 has loaded, listIndex becomes 2 and getMallList asks for page 2
        // with 8 rows.
        listIndex++;
        getMallList();
    }

    @Override
    public void success(int type, Object content, int postion) {
        hideDialog();
        // 1010: 推荐列表
        if (1010 == type) {
            MallListBean listModels = (MallListBean) content;
            if (listModels != null && listModels.getList() != null) {
                if (recommendIndex == 1) {
                    mRecommandAdapter.setListAll(listModels.getList());
                } else {
                    mRecommandAdapter.addItemsToLast(listModels.getList());
                }
            }
        }
        // 1006: 商城列表
        if (1006 == type) {
            // This runs before the null check, so the grid leaves its loading state even when the
            // reply carries no list.
            mGridView.refreshComplete();
            MallListBean listModels = (MallListBean) content;
            if (listModels != null && listModels.getList() != null) {
                mListBean = listModels;
                // Page 1 replaces the grid's items, and later pages are appended after the items
                // already shown.
                if (listIndex == 1) {
                    mMallListAdapter.setListAll(listModels.getList());
                } else {
                    mMallListAdapter.addItemsToLast(listModels.getList());
                }
                if (mListBean != null && mListBean.getPager() != null) {
                    if (!mListBean.getPager().isHasNextPage()) {
                        // Once the server reports no next page, load-more is switched off.
                        mGridView.setLoadingMoreEnabled(false);
                    }
                }
            }
        }

    }

    @Override
    public void Failed(int type, String msg) {
        hideDialog();
        // A failed recommendation request adjusts only its counter and shows no toast; only a
        // product list failure shows one.
        if (1010 == type) {
            if (recommendIndex > 1) {
                recommendIndex--;
            }
        }
        if (1006 == type) {
            mGridView.refreshComplete();
            // Example: a failed request for page 2 resets listIndex to 1, and the next onLoadMore
            // raises it to 2 again; page 1 is never lowered.
            if (listIndex > 1) {
                listIndex--;
            }
            CommonToast.showShortToast(this, getString(R.string.network_error));
        }
    }
}
