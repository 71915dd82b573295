package com.calsalio.skindetection.manager;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.calsalio.recyclerview.XRecyclerView;

/**
 * Sets up the app's lists: the layout manager, and for an XRecyclerView whether pull-to-refresh
 * and load-more are on. Each method hands back the list it was given.
 */
public class RecyclerViewManager {

    /**
     * The list is changed in place and returned. Pull-to-refresh and load-more are always set, to
     * true or false.
     */
    public XRecyclerView getXLinearInstance(Context context, XRecyclerView recyclerView, boolean pullRefresh, boolean loadMore) {
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        return refreshing(recyclerView, pullRefresh, loadMore);
    }

    /**
     * spanCount must be at least 1, as GridLayoutManager requires.
     */
    public XRecyclerView getXGridInstance(Context context, XRecyclerView recyclerView, int spanCount, boolean pullRefresh, boolean loadMore) {
        recyclerView.setLayoutManager(new GridLayoutManager(context, spanCount));
        return refreshing(recyclerView, pullRefresh, loadMore);
    }

    /**
     * Horizontal and not reversed, so the first item sits at the start edge.
     */
    public RecyclerView getHorizontalLinear(Context context, RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        return recyclerView;
    }

    public RecyclerView getVerticalLinear(Context context, RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        return recyclerView;
    }

    /** A list inside a scrolling page: all its rows laid out, the page doing the scrolling. */
    public RecyclerView getFullyLinear(Context context, RecyclerView recyclerView) {
        // With nested scrolling off, the enclosing page does the scrolling instead of the list.
        recyclerView.setNestedScrollingEnabled(false);
        return getVerticalLinear(context, recyclerView);
    }

    /**
     * The grid form of getFullyLinear: nested scrolling off, spanCount columns, and spanCount at
     * least 1.
     */
    public RecyclerView getFullyGrid(Context context, RecyclerView recyclerView, int spanCount) {
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new GridLayoutManager(context, spanCount));
        return recyclerView;
    }

    /**
     * Both flags are written every time, so a reused list loses any earlier setting.
     */
    private XRecyclerView refreshing(XRecyclerView recyclerView, boolean pullRefresh, boolean loadMore) {
        recyclerView.setPullRefreshEnabled(pullRefresh);
        recyclerView.setLoadingMoreEnabled(loadMore);
        return recyclerView;
    }
}
