/*
 * Paged list of the user's favourite news items. `curPage` is the shared cursor: each resume
 * resets it to 1, and load-more increments it before `getFavoriteList` requests that page. A
 * successful response is cached under a URL-like key. A failed response or error falls back to the
 * cached copy for the same key and otherwise goes to `Failed`. `success` replaces the list on page
 * 1 and appends on later pages, and `Failed` steps the cursor back so the same page is requested
 * again.
 */
package com.calsalio.skindetection.ui.activity;

import android.content.Context;
import android.content.Intent;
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
import com.calsalio.recyclerview.recycler.BaseRecyclerViewAdapter;
import com.calsalio.skindetection.R;
import com.calsalio.skindetection.adapter.FindNewsAdapter;
import com.calsalio.skindetection.api.FindApi;
import com.calsalio.skindetection.app.ApplianceApplication;
import com.calsalio.skindetection.manager.RecyclerViewManager;
import com.calsalio.skindetection.model.FindNewsBean;
import com.calsalio.skindetection.model.FindNewsListBean;
import com.calsalio.ui.sdk.CommonToast;

import java.io.Serializable;

import rx.functions.Action1;

/**
 * 我的收藏
 */
public class NewCollActivity extends BaseActivity implements XRecyclerView.LoadingListener {
    private XRecyclerView mCollectList;
    private RelativeLayout noCollectRel;
    /**
     * One-based page index: increased before a load-more request and decreased again when that
     * request fails.
     */
    private int curPage = 1;
    private FindNewsAdapter mFindNewsAdapter;
    /**
     * The last page received; its pager decides whether load-more may continue.
     */
    private FindNewsListBean mFindNewsListBean;


    /**
     * 启动我的收藏页面
     *
     * @param context 当前页面
     */
    public static void startNewCollActivity(Context context) {
        Intent intent = new Intent(context, NewCollActivity.class);
        // With `CLEAR_TOP`, an instance already on the back stack is brought forward and the
        // activities above it are closed.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.activity_new_coll, null);
        initRecyclerView(view);

        return view;
    }


    private void initRecyclerView(View view) {
        mCollectList = (XRecyclerView) view.findViewById(R.id.collect_list);
        noCollectRel = (RelativeLayout) view.findViewById(R.id.nocollect_rel);
        TextView tvNoCollect = (TextView)view.findViewById(R.id.tv_nocollect);
        tvNoCollect.setText(getString(R.string.no_news_collect));
        // The manager returns the configured recycler view, which replaces the reference found in
        // the layout.
        mCollectList = new RecyclerViewManager().getXLinearInstance(this, mCollectList, false, true);

        mCollectList.setLoadingListener(this);
        mFindNewsAdapter = new FindNewsAdapter(this, R.layout.item_find_list);
        mCollectList.setAdapter(mFindNewsAdapter);
        mFindNewsAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object item, int position) {
                NewsDetailActivity.startNewsDetailActivity(NewCollActivity.this, ((FindNewsBean) item));
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume from the first page, which replaces the list.
        curPage = 1;
        getFavoriteList();

    }


    @Override
    public void onRefresh() {

    }

    @Override
    protected void initData() {
        super.initData();
        mTitleView.setTitleText(getString(R.string.tab_my_save));
    }

    @Override
    public void onLoadMore() {
        // Stops only when a response exists and its pager says there is no next page. Before any
        // response, or without a pager, it advances; for example, `curPage` 1 becomes 2 and page 2
        // is requested.
        if (mFindNewsListBean != null && mFindNewsListBean.getPager() != null && !mFindNewsListBean.getPager().isHasNextPage()) {
            CommonToast.showShortToast(this, getString(R.string.no_more_con));
            mCollectList.refreshComplete();
            return;
        } else {
            curPage++;
            getFavoriteList();
        }
    }

    /**
     * 获取收藏列表
     */
    private void getFavoriteList() {
        HetUserInfoBean mUserModel = HetUserManager.getInstance().getUserModel();
        // Without a logged-in user, nothing is requested and no dialog appears.
        if (mUserModel == null) {
            return;
        }
        // The cache key contains the page index and user ID, so each page of each user is cached
        // separately.
        final String dataUrl = "/v1/app/cms/news/getCollectNewsList?pageIndex=" + curPage + "&pageRows=" + 20 + "&userId=" + mUserModel.getUserId();
        FindApi.getInstance().getCollectNewsList(curPage, 10)
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        ApiResult<FindNewsListBean> findListBean = (ApiResult<FindNewsListBean>) o;
                        // A non-zero result code counts as a failure and is answered from the
                        // cache.
                        if (findListBean.getCode() != 0) {
                            //加载失败，获取缓存
                            Logc.e("getFavoriteList e =" + findListBean.getMsg());
                            dealCacheData(dataUrl, findListBean.getMsg());
                            return;
                        }
                        // Only successful page data is written to the cache, under the same key
                        // the failure paths read.
                        ApplianceApplication.saveCacheData(dataUrl,(Serializable) findListBean.getData(),-1);
                        success(findListBean.getData());
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        //加载失败，获取缓存
                        Logc.e("getFavoriteList e =" + throwable.getMessage());
                        dealCacheData(dataUrl, throwable.getMessage());
                    }
                });
        // The dialog is shown after subscribing; both `success` and `Failed` hide it.
        showDialog(getString(R.string.data_getting));
    }

    /**
     * 处理缓存数据
     */
    private void dealCacheData(String dataUrl,String msg){
        // Cached data found for this key is handled exactly like a fresh response, so the page
        // cursor stays where it is.
        Object obj = ApplianceApplication.getCacheData(dataUrl);
        if(obj != null){
            Logc.i("Cache:Data=" + GsonUtil.getInstance().toJson(obj));
            success(obj);
        }else{
            Failed(msg);
        }
    }

    /**
     * 获取收藏列表成功
     */
    private void success(Object data) {
        // The refresh or load-more indicator is ended on every path, including a null or empty
        // response.
        mCollectList.refreshComplete();
        FindNewsListBean findNewsListBean = (FindNewsListBean) data;
        if (findNewsListBean != null && findNewsListBean.getList() != null) {
            // Page 1 replaces the list and turns load-more back on; later pages are appended. With
            // null data or a null list, the adapter and `mFindNewsListBean` are left untouched.
            if (curPage == 1) {
                mFindNewsAdapter.setListAll(findNewsListBean.getList());
                mCollectList.setLoadingMoreEnabled(true);
            } else {
                mFindNewsAdapter.addItemsToLast(findNewsListBean.getList());
            }
            mFindNewsListBean = findNewsListBean;
            // Once the server reports no next page, load-more is switched off until page 1 comes
            // again.
            if (mFindNewsListBean.getPager() != null && !mFindNewsListBean.getPager().isHasNextPage()) {
                mCollectList.setLoadingMoreEnabled(false);
            }
        }
        hideDialog();
        dismissView();
    }

    /**
     * 获取收藏列表失败
     *
     * @param msg 错误信息
     */
    private void Failed(String msg) {
        mCollectList.refreshComplete();
        // Rolls back the page a load-more tried, but never below 1; for example, a failed page 3
        // sets `curPage` to 2, so the next load-more asks for page 3 again.
        if (curPage > 1) {
            curPage--;
        }
        CommonToast.showShortToast(this, msg);
        dismissView();
        hideDialog();
    }

    private void dismissView() {
        // Visibility depends on the adapter's item count, so a failed first load with no cache
        // shows the empty layout.
        if (mFindNewsAdapter.getItemCount() == 0) {
            mCollectList.setVisibility(View.GONE);
            noCollectRel.setVisibility(View.VISIBLE);
        } else {
            mCollectList.setVisibility(View.VISIBLE);
            noCollectRel.setVisibility(View.GONE);
        }
    }
}
