/*
 * Runs a points mall screen: a header banner of recommended goods, a paged goods list with filter
 * and sort controls, and a bottom bar showing the user's point balance. Each onResume fetches the
 * balance, the first page of goods and the banner goods. The click handlers change the shared
 * fields canExchage and hot, then call getGoodList, which reads them together with curPage. The
 * exchangeable filter needs a login; if the login screen returns with result code 0,
 * onActivityResult puts the filters back to their defaults.
 */
package com.calsalio.skindetection.ui.activity.integral;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.hetloginuisdk.ui.activity.HetLoginActivity;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.recyclerview.recycler.BaseRecyclerViewAdapter;
import com.calsalio.skindetection.R;
import com.calsalio.skindetection.adapter.integral.CommendGoodsBannerAdapter;
import com.calsalio.skindetection.adapter.integral.IntegralAdapter;
import com.calsalio.skindetection.api.integral.IntegralApi;
import com.calsalio.skindetection.manager.RecyclerViewManager;
import com.calsalio.skindetection.model.integral.GoodModel;
import com.calsalio.skindetection.model.integral.GoodModelListModel;
import com.calsalio.skindetection.model.integral.UserPointModel;
import com.calsalio.skindetection.ui.activity.BaseActivity;
import com.calsalio.ui.sdk.CommonBanner;

import java.util.ArrayList;
import java.util.List;

/**
 * @desction :积分商城界面
 */

public class IntegralMallActivity extends BaseActivity implements BaseRecyclerViewAdapter.OnItemClickListener {
    /**
     * Passed to getGoodList to choose between replacing the list and appending to it.
     */
    private final int TYPE_REFRESH = 1;
    private final int TYPE_LOAD_MORE = 2;

    /**
     * One-based index of the next page to request; pull-to-refresh, getGoodList on refresh and the
     * error handler on a failed load-more all adjust it.
     */
    private int curPage = 1;

    private XRecyclerView mRecyclerView;
    private IntegralAdapter integralAdapter;
    private List<GoodModel> goodCommendList;

    private RelativeLayout rlBottom;
    /**
     * Response for the most recent goods page; onLoadMore reads its pager to decide whether
     * another page exists.
     */
    private GoodModelListModel mGoodModelListModel;
    private GoodModelListModel mGoodModelCommendListModel;
    private TextView tv_exchange, tv_default_order, tv_moods_order;
    private CommendGoodsBannerAdapter mCommendGoodsBannerAdapter;
    private UserPointModel userPointModel;

    //canExchage 是否可兑换,1是可兑换,0否
    //hot 是否人气排序,默认是0,人气从低到高,1是从高到低
    private int hot, canExchage;


    @Override
    protected View initView(LayoutInflater inflater) {
        return View.inflate(this, R.layout.activity_integral_mall, null);
    }

    @Override
    protected void initData() {
        super.initData();
        mTitleView.setTitleText(getString(R.string.integral_mall));
        View headerView = View.inflate(this, R.layout.include_integral_mall_header, null);
        goodCommendList = new ArrayList<GoodModel>();
        List<GoodModel> goodList = new ArrayList<GoodModel>();
        //积分banner初始化
        mCommendGoodsBannerAdapter = new CommendGoodsBannerAdapter(this);
        mCommendGoodsBannerAdapter.notifyAdvertise(goodCommendList, 0);
        CommonBanner integralBanner = (CommonBanner) headerView.findViewById(R.id.integral_banner);
        integralBanner.setAdapter(mCommendGoodsBannerAdapter);
        mRecyclerView = (XRecyclerView) findViewById(R.id.find_list);
        // The manager hands back the configured recycler view, so the field is reassigned to its
        // return value.
        mRecyclerView = new RecyclerViewManager().getXLinearInstance(this, mRecyclerView, true, true);
        // The banner and the filter and sort controls live in this header, so they scroll together
        // with the goods.
        mRecyclerView.addHeaderView(headerView);
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                curPage = 1;
                getGoodList(TYPE_REFRESH);
            }

            @Override
            public void onLoadMore() {
                // curPage is raised only when the last response reports a next page, so it never
                // runs past the end.
                if (mGoodModelListModel != null && mGoodModelListModel.getPager() != null && mGoodModelListModel.getPager().isHasNextPage()) {
                    curPage += 1;
                    getGoodList(TYPE_LOAD_MORE);
                } else {
                    // With no next page, this still stops the load-more indicator that the view
                    // started.
                    mRecyclerView.refreshComplete();
                }
            }
        });
        integralAdapter = new IntegralAdapter(this, R.layout.item_integral_record);
        integralAdapter.setListAll(goodList);
        mRecyclerView.setAdapter(integralAdapter);
        integralAdapter.setOnItemClickListener(this);

        RelativeLayout rl_exchange = (RelativeLayout) headerView.findViewById(R.id.rl_exchange);
        RelativeLayout default_order = (RelativeLayout) headerView.findViewById(R.id.default_order);
        RelativeLayout moods_order = (RelativeLayout) headerView.findViewById(R.id.moods_order);
        TextView tv_exchange_record = (TextView) findViewById(R.id.tv_exchange_record);
        tv_exchange_record.setOnClickListener(view -> {
            //进入兑换纪录界面
            Intent intent = new Intent(this, ExchangeIntegralRecordActivity.class);
            startActivity(intent);
        });

        tv_exchange = (TextView) headerView.findViewById(R.id.tv_exchange);
        tv_exchange.setTextColor(Color.parseColor("#555555"));
        tv_default_order = (TextView) headerView.findViewById(R.id.tv_default_order);
        // The default-order tab starts highlighted, matching canExchage = 0 and hot = 0.
        tv_default_order.setTextColor(Color.parseColor("#FF803B"));
        tv_moods_order = (TextView) headerView.findViewById(R.id.tv_moods_order);
        tv_moods_order.setTextColor(Color.parseColor("#555555"));

        rl_exchange.setOnClickListener(view -> {
            tv_exchange.setTextColor(Color.parseColor("#FF803B"));
            tv_default_order.setTextColor(Color.parseColor("#555555"));
            tv_moods_order.setTextColor(Color.parseColor("#555555"));
            canExchage = 1;
            // Clearing hot here means the next tap on the popularity tab sets hot to 1, high to
            // low.
            hot = 0;
            setTextDrable(tv_exchange, R.mipmap.select_arrow, true);
            setTextDrable(tv_moods_order, R.mipmap.normal_order, false);
            getGoodList(TYPE_REFRESH);
        });
        default_order.setOnClickListener(view -> {
            setDefault();
            getGoodList(TYPE_REFRESH);
        });
        moods_order.setOnClickListener(view -> {
            tv_exchange.setTextColor(Color.parseColor("#555555"));
            tv_default_order.setTextColor(Color.parseColor("#555555"));
            tv_moods_order.setTextColor(Color.parseColor("#FF803B"));
            canExchage = 0;
            // Id 0 clears the arrow from the exchangeable tab.
            setTextDrable(tv_exchange, 0, true);
            setTextDrable(tv_moods_order, R.mipmap.normal_order, false);
            // Each tap on this tab flips hot between 0 and 1 and sets the matching arrow: 0
            // becomes 1 with odown, and 1 becomes 0 with oup.
            if (hot == 0) {
                hot = 1;
                setTextDrable(tv_moods_order, R.mipmap.odown, false);
            } else {
                hot = 0;
                setTextDrable(tv_moods_order, R.mipmap.oup, false);
            }
            getGoodList(TYPE_REFRESH);
        });
        rlBottom = (RelativeLayout) findViewById(R.id.rl_bottom);
    }

    //设置默认状态
    private void setDefault() {
        // Restores the tab colours, icons and filter fields to their startup state; it does not
        // fetch on its own.
        tv_exchange.setTextColor(Color.parseColor("#555555"));
        tv_default_order.setTextColor(Color.parseColor("#FF803B"));
        tv_moods_order.setTextColor(Color.parseColor("#555555"));
        canExchage = 0;
        hot = 0;
        setTextDrable(tv_exchange, 0, true);
        setTextDrable(tv_moods_order, R.mipmap.normal_order, false);
    }

    /**
     * Id 0 removes every compound drawable. Otherwise the drawable goes on the left when flag is
     * true and on the right when it is false.
     */
    private void setTextDrable(TextView tv, int id, boolean flag) {
        if (id == 0) {
            tv.setCompoundDrawables(null, null, null, null);
        } else {
            Drawable nav_up = getResources().getDrawable(id);
            if (nav_up != null) {
                // setCompoundDrawables draws a drawable inside its own bounds, so without this
                // call it would have empty bounds and not appear.
                nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
            }

            if (flag)
                tv.setCompoundDrawables(nav_up, null, null, null);
            else
                tv.setCompoundDrawables(null, null, nav_up, null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        getUserPoint();
        // A refresh resets curPage to 1, so returning to the screen always reloads from the first
        // page with the current filters.
        getGoodList(TYPE_REFRESH);
        getCommendGoodList();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matches the request code 0 used when getGoodList opens the login screen. Result code 0
        // is RESULT_CANCELED, so an abandoned login drops the exchangeable filter. Android calls
        // this before onResume, so the reload in onResume already uses the default filter.
        if (requestCode == 0 && resultCode == 0) {
            setDefault();
        }
    }

    /**
     * @desction :获取商品信息列表
     */

    private void getGoodList(int type) {
        // Only the exchangeable filter needs a login; without one the login screen opens and no
        // request is sent.
        if (canExchage == 1) {
            if (!TokenManager.getInstance().isLogin()) {
                HetLoginActivity.startHetLoginActy(this, HetLoginActivity.LaunchMode.NORMAL_RESULT, null, 0);
                return;
            }
        }
        // A refresh (filter, sort, resume or pull) starts again from the first page.
        if (type == TYPE_REFRESH) {
            curPage = 1;
        }

        // Requests 20 goods per page using the current filter, sort order and page index.
        IntegralApi.getInstance().getGoodsList(canExchage, hot, curPage, 20).subscribe(s -> {
            // Called first in both handlers, so the refresh or load-more indicator stops whatever
            // the result.
            mRecyclerView.refreshComplete();
            if (s != null && s.getCode() == 0) {
                mGoodModelListModel = s.getData();
                if (mGoodModelListModel != null) {
                    if (mGoodModelListModel.getList() != null) {
                        if (type == TYPE_REFRESH) {
                            // A refresh replaces the whole list; a load-more appends the new page
                            // after the items already shown.
                            integralAdapter.setListAll(mGoodModelListModel.getList());
                        } else {
                            integralAdapter.addItemsToLast(mGoodModelListModel.getList());
                        }
                    }
                }
                // Only a response with code 0 reaches this point; any other code leaves the list
                // unchanged.
                integralAdapter.notifyDataSetChanged();
            }

        }, e -> {
            mRecyclerView.refreshComplete();
            e.printStackTrace();
            // A failed load-more undoes its page increment. For example, if page 3 fails, curPage
            // goes back to 2, and the next load-more asks for page 3 again.
            if (type != TYPE_REFRESH) {
                curPage -= 1;
            }
        });
    }

    /**
     * @desction :获得商品推荐列表,用于banner轮播
     */

    private void getCommendGoodList() {

        IntegralApi.getInstance().getCommendGoods().subscribe(s -> {
            if (s != null && s.getCode() == 0) {
                mGoodModelCommendListModel = s.getData();
                if (mGoodModelCommendListModel != null) {
                    if (mGoodModelCommendListModel.getList() != null && mGoodModelCommendListModel.getList().size() > 0) {
                        // The list is replaced only when the response has goods, so an empty
                        // result keeps the previous banner items. goodCommendList is the same list
                        // the banner adapter was given in initData.
                        goodCommendList.clear();
                        goodCommendList.addAll(mGoodModelCommendListModel.getList());
                    }
                    // The point request in onResume runs at the same time, so if it has not
                    // finished yet the banner gets 0 points.
                    mCommendGoodsBannerAdapter.notifyAdvertise(goodCommendList, userPointModel == null ? 0 : userPointModel.getPoint());
                }
            }
        }, e -> {
            e.printStackTrace();
        });
    }

    /**
     * @desction :获取积分账户数据信息
     */
    private void getUserPoint() {
        if (TokenManager.getInstance().isLogin()) {
            // The bottom balance bar is shown only to logged-in users; errors from the point
            // request are ignored and leave the last shown value.
            rlBottom.setVisibility(View.VISIBLE);
            IntegralApi.getInstance().getUserPoint().subscribe(o -> {
                userPointModel = o.getData();
                if (userPointModel != null) {
                    TextView tv_integral_balance_value = (TextView) findViewById(R.id.tv_integral_balance_value);
                    tv_integral_balance_value.setText(String.valueOf(userPointModel.getPoint()));
                }
            }, throwable -> {
            });
        } else {
            rlBottom.setVisibility(View.GONE);
        }
    }


    @Override
    public void onItemClick(View view, Object o, int i) {
        //点击弹出某个物品的界面
        GiftActivity.startGiftActivity(this, (GoodModel) o, userPointModel == null ? 0 : userPointModel.getPoint());
    }
}
