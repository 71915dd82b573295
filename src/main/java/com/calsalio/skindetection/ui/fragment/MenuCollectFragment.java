/*
 * Shows the user's favourite menus in a paged list, with a placeholder layout in its place when
 * the list is empty. Each resume resets curPage to 1 and calls getFavoriteList, which does nothing
 * when no user model is available. Otherwise it requests a page of 20 and shows a loading dialog,
 * and it caches a code-0 result under a key holding the page and user id. On a non-zero code or an
 * error, dealCacheData replays cached data for that key through success, or calls Failed when none
 * exists. Both of those hide the dialog and use type 1022 to choose the favourites branch.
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
import com.calsalio.skindetection.adapter.menu.MenuListAdapter;
import com.calsalio.skindetection.app.ApplianceApplication;
import com.calsalio.skindetection.manager.RecyclerViewManager;
import com.calsalio.skindetection.model.menu.MenuListBean;
import com.calsalio.skindetection.ui.activity.menu.FindMenuModel;
import com.calsalio.skindetection.ui.activity.menu.MenuDetailActivity;
import com.calsalio.ui.sdk.CommonToast;

import java.io.Serializable;

/**
 * 描述：收藏
 * 包名:com.calsalio.skindetection.ui.fragment
 */

public class MenuCollectFragment extends BaseFragment implements XRecyclerView.LoadingListener {
    /**
     * Reassigned to the instance RecyclerViewManager returns, and the listener and adapter are
     * attached to that instance.
     */
    private XRecyclerView mCollectList;
    /**
     * One-based page index: raised by onLoadMore, reset to 1 on resume and lowered after a failed
     * later page.
     */
    private int curPage = 1;
    private MenuListAdapter mCollectAdapter;
    /**
     * Last page received, and its pager tells onLoadMore whether more pages exist.
     */
    private MenuListBean mMenuListBean;
    /**
     * Shown by dismissView in place of the list whenever the adapter holds no items.
     */
    private RelativeLayout noCollectRel;

    public static MenuCollectFragment newInstance() {
        return new MenuCollectFragment();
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
        noCollectTv.setText(getString(R.string.no_collect));
        //初始化
        mCollectList = new RecyclerViewManager().getXLinearInstance(getActivity(), mCollectList, false, true);

        mCollectList.setLoadingListener(this);
        mCollectAdapter = new MenuListAdapter(getActivity(), R.layout.item_find_list);
        mCollectList.setAdapter(mCollectAdapter);
        // Tapping an item opens its detail page, passing only its menu id.
        mCollectAdapter.setOnItemClickListener((view, item, position) ->
                MenuDetailActivity.startMenuDetailActivity(getActivity(), item.getMenuId()));
    }


    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads page 1, so the whole list is replaced.
        curPage = 1;
        getFavoriteList();
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
        // With no page received yet, or no pager, the next page is requested without a check.
        if (mMenuListBean != null && mMenuListBean.getPager() != null) {
            if (!mMenuListBean.getPager().isHasNextPage()) {
                CommonToast.showShortToast(getActivity(), getString(R.string.no_more_con));
                mCollectList.refreshComplete();
                return;
            }
        }
        curPage++;
        getFavoriteList();
    }

    private void getFavoriteList() {
        HetUserInfoBean userInfoBean = HetUserManager.getInstance().getUserModel();
        if (userInfoBean != null) {
            // The page and user id are in the key, so one user's cached favourites are not
            // replayed for another user or another page.
            String key = "/v1/app/customization/cookbook/user/getFavoriteList?" + "pageIndex=" + curPage + "&pageRows=20" + "&userId=" + userInfoBean.getUserId();
            new FindMenuModel().getFavoriteList(curPage, 20)
                    .subscribe(o -> {
                        ApiResult s = (ApiResult) o;
                        if (s.getCode() == 0) {
                            // 存入缓存
                            ApplianceApplication.saveCacheData(key, (Serializable) s.getData(), -1);
                            // 1022 is the only type used in this class and selects the favourites
                            // branch in success and Failed.
                            success(1022, s.getData());
                        } else {
                            Logc.e("getFavoriteList e =" + s.getMsg());
                            dealCacheData(key, 1022, -1, s.getCode(), s.getMsg());
                        }
                    }, e -> {
                        Logc.e("getFavoriteList e =" + e.getMessage());
                        dealCacheData(key, 1022, -1, -1, e.getMessage());
                    });
            // Runs only when a user exists, and success or Failed later call hideDialog.
            showDialog(getString(R.string.data_getting));
        }
    }

    private void dealCacheData(String key, int type, int id, int code, String msg) {
        Serializable o = ApplianceApplication.getCacheData(key);
        if (null != o) {
            Logc.i("Cache:Data=" + GsonUtil.getInstance().toJson(o));
            // Cached data goes through the same path as a network result, or the message reaches
            // Failed when nothing is cached.
            success(type, o);
        } else {
            Failed(type, msg);
        }
    }

    private void success(int type, Object content) {
        if (1022 == type) {
            MenuListBean menuListBean = (MenuListBean) content;
            if (menuListBean != null && menuListBean.getList() != null) {
                // Page 1 replaces the items and later pages are appended.
                if (curPage == 1) { // 第一页
                    mCollectAdapter.setListAll(menuListBean.getList());
                } else {
                    mCollectAdapter.addItemsToLast(menuListBean.getList());
                }
                mMenuListBean = menuListBean;
                // Load-more follows the pager: it is on when another page exists and off at the
                // last one, and a null pager leaves it unchanged.
                if (mMenuListBean.getPager() != null) {
                    if (!mMenuListBean.getPager().isHasNextPage()) {
                        mCollectList.setLoadingMoreEnabled(false);
                    } else {
                        mCollectList.setLoadingMoreEnabled(true);
                    }
                }
                mCollectAdapter.notifyDataSetChanged();
                mCollectList.refreshComplete();
            }
            // Runs even when content or its list is null, so the placeholder always reflects the
            // adapter's current count.
            dismissView();
        }
        hideDialog();
    }

    /**
     * Shows the server or error message itself, and rolls curPage back so the next load-more
     * retries the same page.
     */
    private void Failed(int type, String msg) {
        if (1022 == type) {
            // 停止刷新动作
            mCollectList.refreshComplete();
            // 失败后回退刷新的页码
            if (curPage > 1) {
                curPage--;
            }
            CommonToast.showShortToast(getActivity(), msg);
            dismissView();
        }
        hideDialog();
    }

    private void dismissView() {
        // For example, a first page with zero items hides the list and shows the placeholder, and
        // a later non-empty result reverses this.
        if (mCollectAdapter.getItemCount() == 0) {
            mCollectList.setVisibility(View.GONE);
            noCollectRel.setVisibility(View.VISIBLE);
        } else {
            mCollectList.setVisibility(View.VISIBLE);
            noCollectRel.setVisibility(View.GONE);
        }
    }
}
