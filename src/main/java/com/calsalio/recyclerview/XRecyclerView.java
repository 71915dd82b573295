/*
 * Wraps any adapter so that its rows sit between a refresh header row plus any added header views
 * and a footer row. Each change in the inner adapter becomes a full refresh of the wrapper. Touch
 * moves while the header row is attached feed the header, and letting go there may call onRefresh.
 * An idle scroll near the end under a linear layout calls onLoadMore and sets isLoadingData until
 * loadMoreComplete or refreshComplete clears it. The header and footer come from
 * RefreshLoadingManager for the hosting activity, or are the default ones.
 */
package com.calsalio.recyclerview;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.calsalio.recyclerview.manager.RefreshLoadingManager;

import java.util.ArrayList;

/**
 * RecyclerView with a pull-to-refresh header on top, optional header views under it and a
 * load-more footer at the end. Pulling the header past its height and letting go calls
 * LoadingListener.onRefresh; coming to rest at the last row calls onLoadMore, once until
 * loadMoreComplete (or refreshComplete) says the page arrived. The header and footer are the ones
 * RefreshLoadingManager makes for the activity, else the default ones.
 */
public class XRecyclerView extends RecyclerView {

    /**
     * The fixed rows have negative view types, so the inner adapter's types must stay above these
     * values. Added header views take -10002, -10003 and so on, one for each index.
     */
    private static final int TYPE_REFRESH_HEADER = -10000;
    private static final int TYPE_FOOTER = -10001;
    private static final int TYPE_HEADER_FIRST = -10002;
    /**
     * A drag is halved before it reaches the header: a 100 px finger move grows the header by 50
     * px.
     */
    private static final float DRAG_RATE = 2;

    private final ArrayList<View> mHeaderViews = new ArrayList<>();
    private BaseRefreshHeader mRefreshHeader;
    private BaseLoadingFooter mFootView;
    private WrapAdapter mWrapAdapter;
    private LoadingListener mLoadingListener;
    private Sections mSections;
    private boolean pullRefreshEnabled = true;
    private boolean loadingMoreEnabled = true;
    /**
     * Blocks repeat onLoadMore calls; only loadMoreComplete clears it, and refreshComplete calls
     * that.
     */
    private boolean isLoadingData;
    /**
     * -1 means no touch is being followed; the next event takes its raw Y as the start.
     */
    private float mLastY = -1;

    private final AdapterDataObserver mDataObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            // Every inner change, whatever its range, becomes a full refresh, because wrapper
            // positions are shifted by the header rows.
            mWrapAdapter.notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            onChanged();
        }
    };

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // A context that is not an activity passes null to the manager.
        Activity activity = context instanceof Activity ? (Activity) context : null;
        Object header = RefreshLoadingManager.getManager().getCusRefreshHeader(activity);
        // The manager's objects are cast, so a custom header or footer must implement the matching
        // interface.
        mRefreshHeader = header != null ? (BaseRefreshHeader) header : new ArrowRefreshHeader(context);
        Object footer = RefreshLoadingManager.getManager().getCusLoadingFooter(activity);
        mFootView = footer != null ? (BaseLoadingFooter) footer : new LoadingMoreFooter(context);
    }

    public void setLoadingListener(LoadingListener listener) {
        mLoadingListener = listener;
    }

    public void setListener(Sections sections) {
        mSections = sections;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
        if (!enabled) {
            // Disabling also hides the footer's spinner and text.
            mFootView.setState(BaseLoadingFooter.STATE_COMPLETE);
        }
    }

    public void setRefreshHeader(BaseRefreshHeader refreshHeader) {
        mRefreshHeader = refreshHeader;
        if (mWrapAdapter != null) {
            // Set again, so that the row of the old header is dropped rather than rebound.
            super.setAdapter(mWrapAdapter);
        }
    }

    public void addHeaderView(View view) {
        // WrapAdapter reads this list by index, so the views appear as rows 1, 2 and so on, in the
        // order they were added.
        mHeaderViews.add(view);
        if (mWrapAdapter != null) {
            mWrapAdapter.notifyDataSetChanged();
        }
    }

    public void setRefreshProgressStyle(int style) {
        mRefreshHeader.setProgressStyle(style);
    }

    public void setLoadingMoreProgressStyle(int style) {
        mFootView.setProgressStyle(style);
    }

    public void setArrowImageView(int resId) {
        mRefreshHeader.setArrowImageView(resId);
    }

    /**
     * Shows (or ends) the refreshing header without calling onRefresh: the caller has already
     * asked for the data.
     */
    public void setRefreshing(boolean refreshing) {
        if (!refreshing) {
            refreshComplete();
        } else if (pullRefreshEnabled) {
            mRefreshHeader.setState(BaseRefreshHeader.STATE_REFRESHING);
        }
    }

    /**
     * The requested data arrived: the header closes, and a page that was loading is done too.
     */
    public void refreshComplete() {
        mRefreshHeader.refreshComplete();
        loadMoreComplete();
    }

    public void loadMoreComplete() {
        isLoadingData = false;
        mFootView.setState(BaseLoadingFooter.STATE_COMPLETE);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Only the wrapper goes to RecyclerView; the observer on the inner adapter passes that
        // adapter's changes on to the wrapper.
        mWrapAdapter = new WrapAdapter(adapter);
        super.setAdapter(mWrapAdapter);
        adapter.registerAdapterDataObserver(mDataObserver);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        LayoutManager layoutManager = getLayoutManager();
        // Loading more needs an idle scroll, a listener, no load already running, loading enabled,
        // a LinearLayoutManager or subclass such as GridLayoutManager, and no refresh in progress.
        if (state != SCROLL_STATE_IDLE || mLoadingListener == null || isLoadingData || !loadingMoreEnabled
                || !(layoutManager instanceof LinearLayoutManager)
                || mRefreshHeader.getState() == BaseRefreshHeader.STATE_REFRESHING) {
            return;
        }
        // The footer row under the last data row may have no height, so the last data row counts.
        int lastVisible = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        // With 10 data rows and no header views the item count is 12: header at 0, data at 1 to
        // 10, footer at 11. A last visible position of 10 or more passes. The list must also hold
        // more rows than are laid out, so a list that fits entirely on screen does not load more.
        if (layoutManager.getChildCount() > 0 && lastVisible >= layoutManager.getItemCount() - 2
                && layoutManager.getItemCount() > layoutManager.getChildCount()) {
            isLoadingData = true;
            mFootView.setState(BaseLoadingFooter.STATE_LOADING);
            mLoadingListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger down gives a positive delta, which opens the header.
                float deltaY = (ev.getRawY() - mLastY) / DRAG_RATE;
                mLastY = ev.getRawY();
                // The list counts as at its top while the header view has a parent, that is while
                // its row is attached.
                if (isOnTop() && pullRefreshEnabled) {
                    mRefreshHeader.onMove(deltaY);
                    if (mRefreshHeader.getVisibleHeight() > 0
                            && mRefreshHeader.getState() < BaseRefreshHeader.STATE_REFRESHING) {
                        // Returning false while the header is open and not yet refreshing stops
                        // RecyclerView from scrolling the list during the pull.
                        return false;
                    }
                }
                break;
            default:
                // Up, cancel and every other action end the gesture: the start point is reset and
                // the header decides whether to refresh.
                mLastY = -1;
                // onRefresh runs only when releaseAction reports that a refresh began and a
                // listener is set; without a listener the header still changes its state.
                if (isOnTop() && pullRefreshEnabled && mRefreshHeader.releaseAction() && mLoadingListener != null) {
                    mLoadingListener.onRefresh();
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private boolean isOnTop() {
        return mRefreshHeader.getHeaderView().getParent() != null;
    }

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * Tells which rows of a grid take a whole line; isHeader is true for the header and footer rows.
     */
    public interface Sections {
        boolean isSections(int position, boolean isHeader);
    }

    private static class FixedViewHolder extends ViewHolder {
        FixedViewHolder(View itemView) {
            super(itemView);
            // Each fixed row holds one shared view, so its holder is kept out of the recycling
            // pool.
            setIsRecyclable(false);
        }
    }

    /**
     * Rows: the refresh header, the header views, the adapter's rows, the footer.
     */
    private class WrapAdapter extends Adapter<ViewHolder> {
        private final Adapter adapter;

        WrapAdapter(Adapter adapter) {
            this.adapter = adapter;
        }

        private int headersCount() {
            return 1 + mHeaderViews.size();
        }

        private boolean isFixed(int position) {
            // With 2 header views and 5 data rows the count is 9, and the fixed positions are 0,
            // 1, 2 and 8.
            return position < headersCount() || position == getItemCount() - 1;
        }

        @Override
        public int getItemCount() {
            return headersCount() + adapter.getItemCount() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_REFRESH_HEADER;
            }
            if (position < headersCount()) {
                // The header view at position 1 gets -10002 and the one at 2 gets -10003;
                // onCreateViewHolder turns the type back into the index TYPE_HEADER_FIRST -
                // viewType.
                return TYPE_HEADER_FIRST - (position - 1);
            }
            if (position == getItemCount() - 1) {
                return TYPE_FOOTER;
            }
            // Inner positions are shifted back by the header count, so wrapper position
            // headersCount() is inner position 0.
            return adapter.getItemViewType(position - headersCount());
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_REFRESH_HEADER) {
                return new FixedViewHolder(mRefreshHeader.getHeaderView());
            }
            if (viewType == TYPE_FOOTER) {
                return new FixedViewHolder(mFootView.getFooterView());
            }
            // Every type at or below -10002 is read as a header view, which is why inner adapter
            // types must stay above that range.
            if (viewType <= TYPE_HEADER_FIRST) {
                return new FixedViewHolder(mHeaderViews.get(TYPE_HEADER_FIRST - viewType));
            }
            return adapter.onCreateViewHolder(parent, viewType);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Fixed rows have nothing to bind; their views are filled by the objects that own
            // them.
            if (!isFixed(position)) {
                adapter.onBindViewHolder(holder, position - headersCount());
            }
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            LayoutManager manager = recyclerView.getLayoutManager();
            // Only a grid layout that is set when the adapter attaches gets the span lookup.
            if (manager instanceof GridLayoutManager) {
                final GridLayoutManager grid = (GridLayoutManager) manager;
                grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        boolean fixed = isFixed(position);
                        // Without a Sections listener, fixed rows span the whole line and data
                        // rows one span. With a listener, its answer decides for every row; on a
                        // 3-span grid, true gives 3 spans.
                        boolean whole = mSections != null ? mSections.isSections(position, fixed) : fixed;
                        return whole ? grid.getSpanCount() : 1;
                    }
                });
            }
        }
    }
}
