/*
 * Lets the user search menus by text, keeping a local search history and showing the results as a
 * paged list. With empty input the history panel and a cancel button are shown; with text the
 * result list and a search button are shown. Searches from the keyboard, the button, a history
 * item or load more all go through getSearchList. It records the term in the ActiveAndroid history
 * table and asks the presenter for page curPage, 10 items at a time. Replies of type 1010 arrive
 * in success or Failed, which read curPage to replace, append or roll back.
 */
package com.calsalio.skindetection.ui.activity.menu;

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
import com.calsalio.skindetection.adapter.menu.MenuListAdapter;
import com.calsalio.skindetection.manager.BuildManager;
import com.calsalio.skindetection.manager.RecyclerViewManager;
import com.calsalio.skindetection.model.SearchHistoryBean;
import com.calsalio.skindetection.model.menu.MenuListBean;
import com.calsalio.skindetection.ui.activity.BaseActivity;
import com.calsalio.ui.sdk.CommonToast;

import java.util.List;

public class MenuSearchActivity extends BaseActivity<MenuPersenter, FindMenuModel>
        implements XRecyclerView.LoadingListener, MenuConstract.View{

    /**
     * Tags the history rows of this screen, and every history query and delete filters on it, so
     * rows saved with other searchType values are left alone.
     */
    private final int MENU_SEARCH_TYPE = 1;

    private LinearLayout mSearchLin;
    private EditText mSearchEdit;
    private TextView mSearchRight;
    private LinearLayout mNoSearchLin;
    private XRecyclerView mSearchList;
    private RecyclerView mHistoryList;
    private LinearLayout mHistoryLin;
    private TextView mClearTv;

    private Drawable drawableLeft;//搜索图标
    private Drawable drawableRight;//清除搜索内容

    private SearchHistoryAdapter mHistoryAdapter = null;
    private MenuListAdapter mSearchListAdapter = null;

    /**
     * Page of the current request: 1 means a new term whose results replace the list, and higher
     * values come from load more.
     */
    private int curPage = 1;
    /**
     * Last successful response, kept so onLoadMore can read its pager.
     */
    private MenuListBean mSearchListBean;

    @Override
    protected View initView(LayoutInflater inflater) {
        View view = View.inflate(this, R.layout.activity_menu_search, null);
        mSearchLin = (LinearLayout) view.findViewById(R.id.ll_menu_search);
        mSearchEdit = (EditText) view.findViewById(R.id.menu_search_edit);
        mSearchRight = (TextView) view.findViewById(R.id.search_right);
        mNoSearchLin = (LinearLayout) view.findViewById(R.id.no_search_list);
        mSearchList = (XRecyclerView) view.findViewById(R.id.search_list);
        mHistoryLin = (LinearLayout) view.findViewById(R.id.search_history_lin);
        // Stays hidden until getHistoryList finds at least one row.
        mHistoryLin.setVisibility(View.GONE);
        mHistoryList = (RecyclerView) view.findViewById(R.id.search_history_list);
        mClearTv = (TextView) view.findViewById(R.id.clear_history_tv);

        drawableLeft = ContextCompat.getDrawable(this,R.mipmap.search_gray);
        // setCompoundDrawables draws with the drawable's existing bounds, so without setBounds the
        // icons would not appear.
        drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
        drawableRight = ContextCompat.getDrawable(this,R.mipmap.edit_clear);
        drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
        return view;
    }

    @Override
    protected void initData() {
        super.initData();
        initTitle();
    }

    private void initTitle() {
        mTitleView.setVisibility(View.GONE);
        BuildManager.setStatusTrans(this, 1, mBaseContent);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        mSearchRight.setText(getString(R.string.btn_cancel));
        mSearchEdit.setCompoundDrawables(drawableLeft, null, null, null);
        mSearchEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // isCursorVisible exists only from API 16, hence the version check before showing
                // the cursor again on touch.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    if (mSearchEdit != null && !mSearchEdit.isCursorVisible()) {
                        mSearchEdit.setCursorVisible(true);//显示光标
                    }
                }

                // a touch on the right-hand clear icon empties the input
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // The hit zone lies between the start of the right compound drawable area and
                    // the right padding: with width 600, total right padding 80 and right padding
                    // 16, x must fall between 520 and 584.
                    boolean isClean = (event.getX() > (mSearchEdit.getWidth() - mSearchEdit.getTotalPaddingRight())) && (event.getX() < ((mSearchEdit.getWidth() - mSearchEdit.getPaddingRight())));
                    if(isClean){
                        mSearchEdit.setText("");
                    }
                }
                // The touch is not consumed, so the EditText still handles focus and cursor
                // placement itself.
                return false;
            }

        });

        mSearchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME actions usually pass a null event, hence the null check before reading the
                // key code; both branches return false so the default editor handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // A keyboard search is always a new term, so paging restarts at 1.
                    curPage = 1;
                    getSearchList();
                    return false;
                }
                return false;
            }
        });

        mSearchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // The clear icon shows only while focused with text; losing focus, which
                // getSearchList forces, removes it.
                if (hasFocus) {
                    if (mSearchEdit.getText().toString().length() > 0) {
                        mSearchEdit.setCompoundDrawables(drawableLeft, null, drawableRight, null);
                    }
                } else {
                    mSearchEdit.setCompoundDrawables(drawableLeft, null, null, null);
                }
            }
        });

        mSearchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit hides the no-result panel until a new response arrives.
                mNoSearchLin.setVisibility(View.GONE);
                if (s.length() > 0) {
                    // This label is what onClick compares against to choose between searching and
                    // closing.
                    mSearchRight.setText(getString(R.string.search));
                    mSearchEdit.setCompoundDrawables(drawableLeft, null, drawableRight, null);
                    mHistoryLin.setVisibility(View.GONE);
                    mSearchList.setVisibility(View.VISIBLE);
                } else {
                    // Emptying the input reloads the history and drops the old results.
                    getHistoryList();
                    mSearchRight.setText(getString(R.string.btn_cancel));
                    mSearchEdit.setCompoundDrawables(drawableLeft, null, null, null);
                    if (mSearchListAdapter.getList() != null) {
                        mSearchListAdapter.clear();
                    }
                    mSearchList.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mSearchRight.setOnClickListener(this);
        mClearTv.setOnClickListener(this);

        // Both adapters must exist before getHistoryList runs and before any text change, since
        // the listeners above use them.
        initHistoryRecyclerView();
        initRecyclerView();

        getHistoryList();
    }

    private void initHistoryRecyclerView() {
        mHistoryList = new RecyclerViewManager().getFullyLinear(this, mHistoryList);
        mHistoryAdapter = new SearchHistoryAdapter(this, R.layout.item_menu_search_history);
        mHistoryList.setAdapter(mHistoryAdapter);

        // Tapping a history entry fills the input, which shows the result list via onTextChanged,
        // then runs a fresh page-1 search.
        mHistoryAdapter.setOnItemClickListener((view, item, position) -> {
            mSearchEdit.setText(item.getSearchDesc());
            mSearchEdit.clearFocus();
            curPage = 1;
            getSearchList();
        });
    }

    private void initRecyclerView() {
        RecyclerViewManager recyclerViewManager = new RecyclerViewManager();
        mSearchList = recyclerViewManager.getXLinearInstance(this, mSearchList,false, true);

        mSearchList.setLoadingListener(this);
        mSearchListAdapter = new MenuListAdapter(this, R.layout.item_find_list);
        mSearchList.setAdapter(mSearchListAdapter);

        mSearchListAdapter.setOnItemClickListener((view, item, position) -> {
            MenuDetailActivity.startMenuDetailActivity(MenuSearchActivity.this, item.getMenuId());
        });
    }

    private void getHistoryList() {
        try {
            // Loads this screen's rows with a positive time, newest first; any exception is only
            // logged and the panel is left as it was.
            List<SearchHistoryBean> listBeans = new Select().from(SearchHistoryBean.class).
                    where("time > ? and searchType = ?", "0", MENU_SEARCH_TYPE+"").
                    orderBy("time DESC").
                    execute();

            // No rows hides the panel and empties the adapter so stale entries do not reappear.
            if(listBeans.size() > 0){
                mHistoryLin.setVisibility(View.VISIBLE);
                mHistoryAdapter.setListAll(listBeans);
            }else {
                mHistoryLin.setVisibility(View.GONE);
                if (mHistoryAdapter.getList() != null) {
                    mHistoryAdapter.clear();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.search_right://搜索或取消
                // The label decides the action: any label other than cancel means the input has
                // text, so search from page 1; cancel closes the screen.
                if(!mSearchRight.getText().toString().equals(getString(R.string.btn_cancel))){
                    curPage = 1;
                    getSearchList();
                }else {
                    finish();
                }
                break;
            case R.id.clear_history_tv://清除历史记录
                // Removes only this screen's history rows, then empties and hides the panel.
                Delete delete = new Delete().from(SearchHistoryBean.class);
                delete.where("searchType = ?", MENU_SEARCH_TYPE+"");
                delete.execute();

                mHistoryAdapter.clear();
                mHistoryLin.setVisibility(View.GONE);
                break;
        }
    }

    private void getSearchList() {
        // Only the first page shows the loading dialog; later pages do not.
        if (curPage == 1) {
            showDialog();
        }
        // Clearing focus removes the clear icon through the focus listener, and focus moves to the
        // search bar container.
        mSearchEdit.clearFocus();
        mSearchLin.requestFocus();

        String searchDesc = mSearchEdit.getText().toString();

        // store the term as the newest history entry, replacing an older copy
        Delete delete = new Delete().from(SearchHistoryBean.class);
        delete.where("searchDesc =? and searchType = ?",
                searchDesc, MENU_SEARCH_TYPE+"");
        delete.execute();

        // The current time puts the entry first under the time DESC order and passes the time > 0
        // filter; because load more also comes through here, each page rewrites the entry.
        SearchHistoryBean historyBean = new SearchHistoryBean();
        historyBean.setSearchDesc(searchDesc);
        historyBean.setTime(System.currentTimeMillis());
        historyBean.setSearchType(MENU_SEARCH_TYPE);
        historyBean.save();

        // Requests page curPage of the term with 10 items per page.
        mPresenter.getSearchList(searchDesc, curPage, 10);
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // A known pager with no next page only shows a toast and stops the loading indicator; with
        // no earlier response or no pager, the next page is requested anyway.
        if(mSearchListBean != null && mSearchListBean.getPager() != null) {
            if (!mSearchListBean.getPager().isHasNextPage()) {
                CommonToast.showShortToast(this, getString(R.string.no_more_con));
                mSearchList.refreshComplete();
            } else {
                curPage++;
                getSearchList();
            }
        }else {
            curPage++;
            getSearchList();
        }
    }

    @Override
    public void success(int type, int id, Object content, int postion) {
        // Only replies of type 1010 are handled here; other types are ignored.
        if (type == 1010) {
            hideDialog();
            mSearchList.refreshComplete();

            MenuListBean searchListBean = (MenuListBean)content;
            // A null response or list leaves the adapter unchanged, but dismissView below still
            // updates the panels.
            if (searchListBean != null && searchListBean.getList() != null) {
                mSearchListBean = searchListBean;
                // Page 1 (a new term) replaces the list and turns load more on again, later pages
                // append.
                if(curPage == 1){
                    mSearchListAdapter.setListAll(searchListBean.getList());
                    mSearchList.setLoadingMoreEnabled(true);
                }else {
                    mSearchListAdapter.addItemsToLast(searchListBean.getList());
                }

                // Load-more is off once the pager reports no next page.
                if(mSearchListBean != null && mSearchListBean.getPager() != null) {
                    if (!mSearchListBean.getPager().isHasNextPage()) {
                        mSearchList.setLoadingMoreEnabled(false);
                    }
                }
            }
            dismissView();
        }
    }

    @Override
    public void Failed(int type, int code, String msg) {
        if (type == 1010) {
            hideDialog();
            mSearchList.refreshComplete();
            // Rolls back the page load more advanced, so the next attempt asks for it again: a
            // failed page 3 leaves curPage at 2, and the next load more requests 3. Page 1 stays
            // 1.
            if(curPage > 1){
                curPage--;
            }
            CommonToast.showShortToast(this, getString(R.string.network_error));
            dismissView();
        }
    }

    private void dismissView(){
        // An empty adapter, after either success or failure, swaps the list for the no-result
        // panel.
        if(mSearchListAdapter.getItemCount() == 0){
            mNoSearchLin.setVisibility(View.VISIBLE);
            mSearchList.setVisibility(View.GONE);
        }else {
            mSearchList.setVisibility(View.VISIBLE);
            mNoSearchLin.setVisibility(View.GONE);
        }
    }


}
