/*
 * Shows the signed-in user's collected news in a paged list: page one is reloaded on every resume,
 * and later pages are appended on load-more. getFavoriteList requests the page held in curPage. A
 * successful response is cached under a URL-shaped key and handed to success. An error code or a
 * thrown error goes to dealCacheData, which shows the cached copy of that page if there is one and
 * otherwise calls Failed. success and Failed both end the list's refresh state, hide the progress
 * dialog and call dismissView, which chooses between the list and the empty-state layout.
 */
package com.calsalio.skindetection.ui.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.manager.HetUserManager;
import com.calsalio.log.Logc;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.skindetection.R;
import com.calsalio.skindetection.adapter.FindNewsAdapter;
import com.calsalio.skindetection.api.FindApi;
import com.calsalio.skindetection.app.ApplianceApplication;
import com.calsalio.skindetection.manager.RecyclerViewManager;
import com.calsalio.skindetection.model.FindNewsListBean;
import com.calsalio.skindetection.ui.activity.NewsDetailActivity;
import com.calsalio.ui.sdk.CommonToast;

import java.io.Serializable;

/**
 * 功能：新闻收藏
 */
public class NewsCollectFragment extends BaseFragment implements XRecyclerView.LoadingListener {

    private FindNewsAdapter mFindNewsAdapter;
    private XRecyclerView mCollectList;
    private RelativeLayout noCollectRel;
    private FindNewsListBean mFindNewsListBean;
    /**
     * 1-based page index, shared by every loading path; onLoadMore raises it before requesting,
     * and Failed lowers it again so a failed page is requested again next time.
     */
    private int curPage = 1;


    public static NewsCollectFragment newInstance() {
        return new NewsCollectFragment();
    }


    @Override
    protected View initView(LayoutInflater inflater) {

        View view = inflater.inflate(R.layout.fragment_collect_list, null);
        initRecyclerView(view);
        return view;
    }

    private void initRecyclerView(View rootView) {

        mCollectList = (XRecyclerView) rootView.findViewById(R.id.collect_list);
        noCollectRel = (RelativeLayout) rootView.findViewById(R.id.nocollect_rel);
        TextView noCollectTv = (TextView) rootView.findViewById(R.id.tv_nocollect);
        noCollectTv.setText(getTextString(R.string.no_news_collect));

        // The configured view returned here is stored back into mCollectList, so the listener and
        // adapter below are attached to the returned instance.
        mCollectList = new RecyclerViewManager().getXLinearInstance(getActivity(), mCollectList, false, true);
        mCollectList.setLoadingListener(this);


        mFindNewsAdapter = new FindNewsAdapter(getActivity(), R.layout.item_find_list);
        mCollectList.setAdapter(mFindNewsAdapter);
        // Clicking a row opens the detail screen for the clicked item.
        mFindNewsAdapter.setOnItemClickListener((view, item, position) -> {

            NewsDetailActivity.startNewsDetailActivity(getActivity(), item);

        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reloads from the first page every time the fragment resumes, so changes made on the detail
        // screen show up when the user returns.
        curPage = 1;
        getFavoriteList();
    }


    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // More pages are refused only when an earlier response carried a pager reporting no next
        // page; with no response yet, or no pager, the next page is requested. Example: after page
        // 2 arrives with hasNextPage false, another pull shows the toast and ends loading without
        // touching curPage.
        if (mFindNewsListBean != null && mFindNewsListBean.getPager() != null && !mFindNewsListBean.getPager().isHasNextPage()) {
            CommonToast.showShortToast(getActivity(), getTextString(R.string.no_more_con));
            mCollectList.refreshComplete();
        } else {
            curPage++;
            getFavoriteList();
        }
    }

    private void getFavoriteList() {
        // With no user model, nothing is requested and no dialog is shown.
        HetUserInfoBean userInfoBean = HetUserManager.getInstance().getUserModel();
        if (userInfoBean != null) {

            // The key carries the page and user id, so every page of every user gets its own cache
            // entry; for example, page 2 of user u is stored under a key containing pageIndex=2
            // and userId=u.
            String key ="/v1/app/cms/news/getCollectNewsList?pageIndex=" + curPage + "&pageRows=20&userId=" + userInfoBean.getUserId();

            FindApi.getInstance().getCollectNewsList(curPage, 10).subscribe(o -> {
                ApiResult s = (ApiResult) o;
                // Any non-zero code is a failure and falls back to the cached copy of the same
                // page.
                if (s.getCode() != 0) {
                    Logc.e("getFavoriteList e =" + s.getMsg());
                    dealCacheData(key, s.getMsg());
                } else {
                    // The fresh page is cached before it is displayed, so a later failed request
                    // for the same key can show it.
                    ApplianceApplication.saveCacheData(key, (Serializable) s.getData(), -1);
                    success(s.getData());
                }

            }, e -> {
                Logc.e("getFavoriteList e =" + e.getMessage());
                dealCacheData(key, e.getMessage());

            });
            // The dialog is shown right after subscribing; success and Failed are the only places
            // that hide it.
            showDialog(getTextString(R.string.data_getting));

        }

    }

    private void dealCacheData(String key, String msg) {
        Serializable cacheData = ApplianceApplication.getCacheData(key);
        if (cacheData == null) {
            Failed(msg);
        } else {
            Logc.i("Cache:Data=" + GsonUtil.getInstance().toJson(cacheData));
            success(cacheData);
        }

    }

    private void success(Object content) {
        mCollectList.refreshComplete();
        // The cast assumes the content is a FindNewsListBean; when it is null or has no list, the
        // adapter is left unchanged, but the dialog is still hidden and the empty state rechecked.
        FindNewsListBean findNewsListBean = (FindNewsListBean) content;
        if (findNewsListBean != null && findNewsListBean.getList() != null) {
            // Page 1 replaces all rows, so a resume never duplicates items; later pages are
            // appended.
            if (curPage == 1) {
                mFindNewsAdapter.setListAll(findNewsListBean.getList());
            } else {
                mFindNewsAdapter.addItemsToLast(findNewsListBean.getList());
            }

            mFindNewsListBean = findNewsListBean;

            // Load-more is switched off once the last page arrives, and back on when a later
            // response reports a next page.
            if (mFindNewsListBean.getPager() != null && !mFindNewsListBean.getPager().isHasNextPage()) {
                mCollectList.setLoadingMoreEnabled(false);
            } else if (mFindNewsListBean.getPager() != null) {
                mCollectList.setLoadingMoreEnabled(true);
            }
        }

        hideDialog();
        dismissView();
    }


    private void Failed(String msg) {
        mCollectList.refreshComplete();
        // Rolls back a failed load-more; page 1 never drops below 1. Example: a request for page 3
        // fails, so curPage returns to 2.
        if (curPage > 1)
            curPage--;
        CommonToast.showShortToast(getActivity(), msg);
        dismissView();
        hideDialog();
    }


    private void dismissView() {
        // An empty adapter hides the list and shows the no-collection layout; otherwise the
        // reverse.
        if (mFindNewsAdapter.getItemCount() == 0) {
            mCollectList.setVisibility(View.GONE);
            noCollectRel.setVisibility(View.VISIBLE);
        } else {
            mCollectList.setVisibility(View.VISIBLE);
            noCollectRel.setVisibility(View.GONE);
        }

    }
}
