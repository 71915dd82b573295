/*
 * Runs a keyword search over mall items and keeps a local search history in SearchHistoryBean rows
 * tagged with searchType 2. When the box is empty, the screen shows the history list. Once there
 * is text, it shows the results list instead. Every search goes through getSearchList: the editor
 * action, a history tap, the right-hand button and load-more all call it. It rewrites the
 * keyword's history row and asks the presenter for one page of 10 items. The reply arrives in
 * success or Failed under type 1008. curPage is the shared paging state: it resets to 1 for a new
 * search, goes up on load-more and steps back on failure.
 */
package com.calsalio.skindetection.ui.activity.mall;

import android.annotation.TargetApi;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.skindetection.R;
import com.calsalio.skindetection.adapter.SearchHistoryAdapter;
import com.calsalio.skindetection.adapter.mall.MallListAdapter;
import com.calsalio.skindetection.manager.BuildManager;
import com.calsalio.skindetection.manager.RecyclerViewManager;
import com.calsalio.skindetection.model.SearchHistoryBean;
import com.calsalio.skindetection.model.mall.MallBean;
import com.calsalio.skindetection.model.mall.MallListBean;
import com.calsalio.skindetection.ui.activity.BaseActivity;
import com.calsalio.ui.sdk.CommonToast;

import java.util.List;

public class MallSearchActivity extends BaseActivity<MallPersenter, FindMallModel> implements XRecyclerView
        .LoadingListener, MallConstract.View {
    private LinearLayout mSearchLin, mNoSearchLin, mHistoryLin;
    private EditText mSearchEdit;

    private TextView mSearchRight;
    private XRecyclerView mSearchList;
    private RecyclerView mHistoryList;
    private TextView mClearTv;

    /**
     * Tag written on history rows saved here; the history queries and deletes use the literal "2",
     * which must stay equal to this value.
     */
    private final int MALL_SEARCH_TYPE = 2;
    private SearchHistoryAdapter mHistoryAdapter = null;
    private MallListAdapter mSearchListAdapter = null;

    private MallListBean mSearchListBean;

    /**
     * Page index starting at 1, read and changed by getSearchList, onLoadMore, success and Failed.
     */
    private int curPage = 1;

    /**
     * setCompoundDrawables draws nothing unless the drawables already have bounds, so both icons
     * get bounds in initView before initEvent uses them.
     */
    private Drawable drawableLeft, drawableRight;

    @Override
    protected View initView(LayoutInflater inflater) {
        View view = View.inflate(this, R.layout.activity_menu_search, null);
        mSearchLin = view.findViewById(R.id.ll_menu_search);
        mSearchEdit = view.findViewById(R.id.menu_search_edit);
        mSearchEdit.setHint(getString(R.string.mall_search_hint));
        mSearchRight = view.findViewById(R.id.search_right);

        mNoSearchLin = view.findViewById(R.id.no_search_list);
        TextView mNoSearchTv = view.findViewById(R.id.no_search_tv);
        mNoSearchTv.setText(getString(R.string.mall_no_search_list));

        // 搜索结果的列表对象
        mSearchList = view.findViewById(R.id.search_list);


        // 历史记录列表对象
        mHistoryLin = view.findViewById(R.id.search_history_lin);
        // Stays hidden until getHistoryList finds at least one stored row.
        mHistoryLin.setVisibility(View.GONE);
        mHistoryList = view.findViewById(R.id.search_history_list);

        // 清除历史记录
        mClearTv = view.findViewById(R.id.clear_history_tv);

        drawableLeft = ContextCompat.getDrawable(this, R.mipmap.search_gray);
        drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
        drawableRight = ContextCompat.getDrawable(this, R.mipmap.edit_clear);
        drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());

        return view;
    }

    @Override
    protected void initData() {
        super.initData();

        initTitle();
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void initTitle() {
        mTitleView.setVisibility(View.GONE);
        //设置沉浸式状态栏
        BuildManager.setStatusTrans(this, 1, mBaseContent);
    }

    @Override
    protected void initEvent() {
        super.initEvent();

        mSearchRight.setText(getString(R.string.btn_cancel));

        //设置左侧搜索图标
        mSearchEdit.setCompoundDrawables(drawableLeft, null, null, null);
        //点击右侧清除图标时清空输入
        mSearchEdit.setOnTouchListener((view, event) -> {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && mSearchEdit != null) {
                //设置光标
                if (!mSearchEdit.isCursorVisible()) {
                    mSearchEdit.setCursorVisible(true);
                }
            }
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // The touch counts as a hit on the clear icon when x lies between the inner edge
                // of the right drawable and the right padding. For example, width 600,
                // totalPaddingRight 80 and paddingRight 20 give a hit zone of 520 < x < 580.
                if (event.getX() > mSearchEdit.getWidth() - mSearchEdit.getTotalPaddingRight() && event.getX() < mSearchEdit.getWidth() - mSearchEdit.getPaddingRight()) {
                    mSearchEdit.setText("");
                }
            }
            // Returning false lets the EditText still handle the touch, so focus and cursor
            // placement keep working.
            return false;
        });


        mSearchEdit.setOnEditorActionListener((view, actionId, event) -> {
            // IME actions can arrive with a null KeyEvent, so the hardware Enter check guards
            // against null; either path starts a fresh search at page 1.
            if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event
                    .getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                curPage = 1;
                getSearchList();
            }
            return false;
        });

        // The clear icon appears only while the field has focus and holds text; losing focus
        // always leaves just the search icon.
        mSearchEdit.setOnFocusChangeListener((view, b) -> {
            if (b) {
                String key = mSearchEdit.getText().toString();
                if (key.length() > 0) {
                    mSearchEdit.setCompoundDrawables(drawableLeft, null, drawableRight, null);
                }
            } else {
                mSearchEdit.setCompoundDrawables(drawableLeft, null, null, null);
            }
        });

        mSearchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Non-empty text turns the right button into a search button and shows results.
                // Empty text reloads history, empties the results and restores the cancel label
                // that onClick tests.
                if (s.length() > 0) {
                    mSearchRight.setText(getString(R.string.search));
                    mSearchEdit.setCompoundDrawables(drawableLeft, null, drawableRight, null);
                    mHistoryLin.setVisibility(View.GONE);
                    mSearchList.setVisibility(View.VISIBLE);
                } else {
                    getHistoryList();
                    mSearchRight.setText(getString(R.string.btn_cancel));
                    mSearchEdit.setCompoundDrawables(drawableLeft, null, null, null);
                    if (mSearchListAdapter.getList() != null) {
                        mSearchListAdapter.clear();
                    }
                    mSearchListAdapter.notifyDataSetChanged();
                    mSearchList.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mSearchRight.setOnClickListener(this);
        mClearTv.setOnClickListener(this);

        // 初始化历史记录列表对象
        initHistoryRecyclerView();
        // 初始化列表对象
        initRecyclerView();

        // The field starts empty, so the screen opens on the stored history.
        getHistoryList();
    }

    // 初始化历史记录列表对象
    private void initHistoryRecyclerView() {
        // The manager's returned view replaces the field, so later calls use the configured
        // instance.
        mHistoryList = new RecyclerViewManager().getFullyLinear(this, mHistoryList);

        mHistoryAdapter = new SearchHistoryAdapter(this, R.layout.item_menu_search_history);
        mHistoryList.setAdapter(mHistoryAdapter);


        // 历史记录点击事件
        mHistoryAdapter.setOnItemClickListener((view, item, position) -> {
            SearchHistoryBean bean = item;
            // setText fires onTextChanged, which hides history and shows the results list.
            // clearFocus then removes the clear icon.
            mSearchEdit.setText(bean.getSearchDesc());
            mSearchEdit.clearFocus();
            // 获取搜索列表
            curPage = 1;
            getSearchList();
        });
    }

    // 初始化列表对象
    private void initRecyclerView() {


        mSearchList = new RecyclerViewManager().getXLinearInstance(this, mSearchList, false, true);
        // The activity's onLoadMore and onRefresh receive the list's paging callbacks.
        mSearchList.setLoadingListener(this);

        mSearchListAdapter = new MallListAdapter(this, R.layout.item_mall_search_list);
        mSearchList.setAdapter(mSearchListAdapter);

        mSearchListAdapter.setOnItemClickListener((view, item, position) -> {
            MallBean mallBean = item;
            // An item without a link address shows a toast instead of opening the web view.
            if (mallBean.getLinkAddress() != null) {
                MallWebViewActivity.startWebViewActivity(this, mallBean);
            } else {
                CommonToast.showShortToast(this, getString(R.string.address_empty));
            }
        });
    }

    private void getHistoryList() {
        // Selects mall history rows with a positive time, newest first. The result is
        // null-checked, and an empty result hides the history block.
        List<SearchHistoryBean> listBeans = new Select()
                .from(SearchHistoryBean.class)
                .where("time > ? and " + "searchType" + " = ?", "0", "2")
                .orderBy("time DESC")
                .execute();
        if (listBeans != null && listBeans.size() > 0) {
            mHistoryLin.setVisibility(View.VISIBLE);
            mHistoryAdapter.setListAll(listBeans);
        } else {
            mHistoryLin.setVisibility(View.GONE);
            if (mHistoryAdapter.getList() != null) {
                mHistoryAdapter.clear();
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_right:
                // 如果是取消则关闭页面，否则搜索
                if (mSearchRight.getText().toString().equals(getString(R.string.btn_cancel))) {
                    finish();
                } else {
                    curPage = 1;
                    getSearchList();
                }
                break;
            case R.id.clear_history_tv:
                // Only rows of searchType 2 are removed, and the adapter and section are cleared
                // to match without re-querying.
                new Delete().from(SearchHistoryBean.class).where("searchType = ?", "2").execute();
                mHistoryAdapter.clear();
                mHistoryLin.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    // 获取搜索列表
    private void getSearchList() {
        // The blocking dialog is shown only for the first page. Later pages rely on the list's
        // loading state, which success and Failed end with refreshComplete.
        if (curPage == 1) {
            showDialog();
        }
        mSearchEdit.clearFocus();
        // Moving focus to the container takes it off the EditText, which hides the clear icon
        // through the focus listener.
        mSearchLin.requestFocus();

        String searchDesc = mSearchEdit.getText().toString();

        // 先删除历史表中此关键词
        new Delete().from(SearchHistoryBean.class)
                .where("searchDesc =? and " + "searchType" + " = ?", searchDesc, "2").execute();

        //保存关键词进searchHistory数据库
        SearchHistoryBean searchHistoryBean = new SearchHistoryBean();
        searchHistoryBean.setSearchDesc(searchDesc);
        searchHistoryBean.setTime(System.currentTimeMillis());
        searchHistoryBean.setSearchType(MALL_SEARCH_TYPE);
        searchHistoryBean.save();

        // Requests a page of 10 items; the answer comes back asynchronously through success or
        // Failed.
        mPresenter.getSearchList(searchDesc, curPage, 10);
    }

    /**
     * Does nothing, so a pull-to-refresh gesture issues no request.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

        // 如果是最后一页，就不去获取数据，否则页数加1，获取更多数据
        if (mSearchListBean == null || mSearchListBean.getPager() == null || mSearchListBean.getPager().isHasNextPage()) {
            curPage++;
            getSearchList();
        } else {
            CommonToast.showShortToast(this, getString(R.string.no_more_con));
            mSearchList.refreshComplete();
        }
    }

    @Override
    public void success(int type, Object content, int postion) {
        hideDialog();
        // 1008 marks the search-list response; any other type only dismisses the dialog.
        if (1008 == type) {
            mSearchList.refreshComplete();
            MallListBean mallListBean = (MallListBean) content;
            // A null body or list leaves both the adapter and mSearchListBean as they were, and
            // the empty-view check still runs.
            if (mallListBean != null && mallListBean.getList() != null) {
                mSearchListBean = mallListBean;
                // Page 1 replaces the contents and re-enables load-more for the new keyword; later
                // pages append.
                if (curPage == 1) {
                    mSearchListAdapter.setListAll(mallListBean.getList());
                    mSearchList.setLoadingMoreEnabled(true);
                } else {
                    mSearchListAdapter.addItemsToLast(mallListBean.getList());
                }

                // 如果最后一页停止加载动画
                if (!(mSearchListBean == null || mSearchListBean.getPager() == null || mSearchListBean.getPager().isHasNextPage())) {
                    mSearchList.setLoadingMoreEnabled(false);
                }
            }
            dismissView();
        }
    }

    @Override
    public void Failed(int type, String msg) {
        hideDialog();
        if (1008 == type) {
            mSearchList.refreshComplete();
            // A failed load-more steps the page back so the next attempt asks for the same page
            // again. For example, curPage 3 fails, becomes 2, and the next onLoadMore requests 3
            // again.
            if (curPage > 1) {
                curPage--;
            }
            CommonToast.showShortToast(this, getString(R.string.network_error));
            dismissView();
        }
    }

    private void dismissView() {

        // 无搜索结果时显示空视图
        if (mSearchListAdapter.getItemCount() == 0) {
            mNoSearchLin.setVisibility(View.VISIBLE);
            mSearchList.setVisibility(View.GONE);
        } else {
            mSearchList.setVisibility(View.VISIBLE);
            mNoSearchLin.setVisibility(View.GONE);
        }
    }
}
