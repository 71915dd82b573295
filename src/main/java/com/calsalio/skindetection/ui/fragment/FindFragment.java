/*
 * Shows a discovery screen: a header with a banner and three tiles that open other activities,
 * above a paged news list. Each resume resets curPage to 1 and requests both the banner and the
 * list, and pull-to-refresh requests page 1 of the list. A response with code 0 is cached under a
 * key built from the request and passed to success. A non-zero code or an error falls back to the
 * cached copy for the same key through dealCacheData, and only when nothing is cached does Failed
 * run. A boolean sends each result to the banner adapter or the list adapter, and the shared
 * curPage decides whether the list is replaced or appended to.
 */
package com.calsalio.skindetection.ui.fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.log.Logc;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.recyclerview.recycler.BaseRecyclerViewAdapter;
import com.calsalio.skindetection.R;
import com.calsalio.skindetection.adapter.FindBannerAdapter;
import com.calsalio.skindetection.adapter.FindNewsAdapter;
import com.calsalio.skindetection.api.FindApi;
import com.calsalio.skindetection.app.ApplianceApplication;
import com.calsalio.skindetection.manager.BuildManager;
import com.calsalio.skindetection.manager.RecyclerViewManager;
import com.calsalio.skindetection.model.FindNewsBean;
import com.calsalio.skindetection.model.FindNewsListBean;
import com.calsalio.skindetection.ui.activity.NewsDetailActivity;
import com.calsalio.skindetection.ui.activity.integral.IntegralMallActivity;
import com.calsalio.skindetection.ui.activity.mall.MallPageActivity;
import com.calsalio.skindetection.ui.activity.menu.MenuPageActivity;
import com.calsalio.skindetection.ui.widget.FindItemView;
import com.calsalio.ui.sdk.CommonBanner;
import com.calsalio.ui.sdk.CommonToast;

import java.io.Serializable;

/**
 * 描述：发现
 */

public class FindFragment extends BaseFragment implements XRecyclerView.LoadingListener,
        BaseRecyclerViewAdapter.OnItemClickListener<FindNewsBean> {

    /**
     * Reassigned in initRecyclerView to the instance RecyclerViewManager returns, and the header,
     * listener and adapter are attached to that instance.
     */
    private XRecyclerView mRecyclerView;
    /**
     * One-based index of the last requested news page. It is raised before each load-more request,
     * set back to 1 on resume or refresh, and lowered again when a later page fails with no cache.
     */
    private int curPage = 1;
    private FindNewsAdapter mFindNewsAdapter;
    private FindBannerAdapter mFindBannerAdapter;
    /**
     * Last news page received from the network or the cache, and its pager tells onLoadMore
     * whether another page exists. It stays null until the first list result, so the first
     * load-more skips that check.
     */
    private FindNewsListBean mFindNewsListBean;

    public static FindFragment newInstance() {
        return new FindFragment();
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_find, null);
        BuildManager.setStatusTrans(getActivity(), 2, view.findViewById(R.id.find_title));
        initRecyclerView(view);
        return view;
    }

    private void initRecyclerView(View rootView) {
        mRecyclerView = (XRecyclerView) rootView.findViewById(R.id.find_list);
        //初始化
        mRecyclerView = new RecyclerViewManager().getXLinearInstance(getActivity(), mRecyclerView, true, true);
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.header_find, null);
        mRecyclerView.addHeaderView(headerView);
        // Creates mFindBannerAdapter, which success uses when banner data arrives.
        initHeaderView(headerView);
        mRecyclerView.setLoadingListener(this);
        mFindNewsAdapter = new FindNewsAdapter(getActivity(), R.layout.item_find_list);
        mRecyclerView.setAdapter(mFindNewsAdapter);
        mFindNewsAdapter.setOnItemClickListener(this);
    }

    private void initHeaderView(View rootView) {
        CommonBanner mFindBanner = (CommonBanner) rootView.findViewById(R.id.find_banner);
        FindItemView mFindItemMenu = (FindItemView) rootView.findViewById(R.id.finditemview_menu);
        FindItemView mFindItemMall = (FindItemView) rootView.findViewById(R.id.finditemview_mall);
        FindItemView mFindItemIntegral = (FindItemView) rootView.findViewById(R.id.finditemview_integral);
        mFindBannerAdapter = new FindBannerAdapter(getActivity());
        mFindBanner.setAdapter(mFindBannerAdapter);
        // Each tile starts its activity with a plain intent that carries no extras.
        mFindItemMenu.setOnClickListener(view -> {
            Intent intent = new Intent(getActivity(), MenuPageActivity.class);
            getActivity().startActivity(intent);
        });
        mFindItemMall.setOnClickListener(view -> {
            Intent intent = new Intent(getActivity(), MallPageActivity.class);
            getActivity().startActivity(intent);
        });
        mFindItemIntegral.setOnClickListener(view -> {
            Intent intent = new Intent(getActivity(), IntegralMallActivity.class);
            getActivity().startActivity(intent);
        });
    }

    @Override
    public void onRefresh() {
        // Page 1 makes success replace the whole list instead of appending to it.
        curPage = 1;
        getFindNewsList();
    }

    @Override
    public void onLoadMore() {
        // With no page received yet, or no pager, the check is skipped and the next page is
        // requested.
        if (mFindNewsListBean != null && mFindNewsListBean.getPager() != null) {
            // On the last page, the toast shows and refreshComplete stops the load-more spinner,
            // and curPage stays unchanged.
            if (!mFindNewsListBean.getPager().isHasNextPage()) {
                CommonToast.showShortToast(getActivity(), getTextString(R.string.no_more_con));
                mRecyclerView.refreshComplete();
                return;
            }
        }
        // Raised before the request: after page 1, load-more asks for page 2, and if that fails
        // with nothing cached, Failed steps back to 1.
        curPage++;
        getFindNewsList();
    }

    @Override
    public void onItemClick(View view, FindNewsBean item, int position) {
        NewsDetailActivity.startNewsDetailActivity(getActivity(), item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning to this fragment reloads page 1, so any pages loaded beyond the first are
        // replaced.
        curPage = 1;
        getBannerList();
        getFindNewsList();
    }

    private void getBannerList() {
        // This string is only a cache key. The same key is written on success and read by
        // dealCacheData on failure.
        String key = "/v1/app/cms/news/getNewsList?recommend=1" + "pageIndex=1&pageRows=6";
        FindApi.getInstance().getNewsList(1, 1, 6)
                .subscribe(o -> {
                    ApiResult s = (ApiResult) o;
                    // The data is cached before it is shown, so a later failure can replay it.
                    if (s.getCode() == 0) {
                        // 存入缓存
                        ApplianceApplication.saveCacheData(key, (Serializable) s.getData(), -1);
                        success(true, s.getData());
                    } else {
                        Logc.e("getFavoriteList e =" + s.getMsg());
                        // A non-zero code is handled like a thrown error, by falling back to the
                        // cache.
                        dealCacheData(true, key, s.getMsg());
                    }
                }, e -> {
                    Logc.e("getFavoriteList e =" + e.getMessage());
                    dealCacheData(true, key, e.getMessage());
                });
    }

    private void getFindNewsList() {
        // curPage is part of the key, so each page is cached separately: a failed page 3 can only
        // replay a cached page 3.
        String key = "/v1/app/cms/news/getNewsList?" + "pageIndex=" + curPage + "&pageRows=20";
        FindApi.getInstance().getNewsList(-1, curPage, 10)
                .subscribe(o -> {
                    ApiResult s = (ApiResult) o;
                    if (s.getCode() == 0) {
                        // 存入缓存
                        ApplianceApplication.saveCacheData(key, (Serializable) s.getData(), -1);
                        success(false, s.getData());
                    } else {
                        Logc.e("getFavoriteList e =" + s.getMsg());
                        dealCacheData(false, key, s.getMsg());
                    }
                }, e -> {
                    Logc.e("getFavoriteList e =" + e.getMessage());
                    dealCacheData(false, key, e.getMessage());
                });
    }

    /**
     * Feeds cached data through success as if it came from the network. For the banner, finding no
     * cache has no visible effect because Failed ignores banner requests.
     */
    private void dealCacheData(boolean isBanner, String key, String msg) {
        Serializable o = ApplianceApplication.getCacheData(key);
        if (null != o) {
            Logc.i("Cache:Data=" + GsonUtil.getInstance().toJson(o));
            success(isBanner, o);
        } else {
            Failed(isBanner);
        }
    }

    /**
     * The banner branch only updates the banner adapter and leaves refresh state and curPage
     * untouched. The list branch stops the refresh animation first, even when content is null.
     */
    private void success(boolean isBanner, Object content) {
        if (isBanner) {
            FindNewsListBean findNewsListBean = (FindNewsListBean) content;
            if (findNewsListBean != null && findNewsListBean.getList() != null) {
                mFindBannerAdapter.notifyAdvertise(findNewsListBean.getList());
            }
        } else {
            // 停止刷新动作
            mRecyclerView.refreshComplete();
            FindNewsListBean findNewsListBean = (FindNewsListBean) content;
            if (findNewsListBean != null && findNewsListBean.getList() != null) {
                // Page 1 replaces the items and enables load-more again. A later page, for example
                // page 2 with 10 items, is appended after the existing ones.
                if (curPage == 1) { // 第一页
                    mFindNewsAdapter.setListAll(findNewsListBean.getList());
                    mRecyclerView.setLoadingMoreEnabled(true);
                } else {
                    mFindNewsAdapter.addItemsToLast(findNewsListBean.getList());
                }
                // Stored only when the list is non-null, so a response without a list keeps the
                // previous pager for onLoadMore.
                mFindNewsListBean = findNewsListBean;
                if (mFindNewsListBean.getPager() != null) {
                    if (!mFindNewsListBean.getPager().isHasNextPage()) {
                        // Off at the last page; page 1 (a refresh or a return) turns it on again.
                        mRecyclerView.setLoadingMoreEnabled(false);
                    }
                }
            }
        }
    }

    /**
     * Only list failures react here: the refresh stops, the page rolls back and a generic
     * network-error toast shows, whatever the message was.
     */
    private void Failed(boolean isBanner) {
        if (!isBanner) {
            // 停止刷新动作
            mRecyclerView.refreshComplete();
            // 失败后回退刷新的页码
            if (curPage > 1) {
                // The next load-more asks for the same page again, and page 1 is never lowered.
                curPage--;
            }
            CommonToast.showShortToast(getActivity(), getTextString(R.string.network_error));
        }
    }
}
