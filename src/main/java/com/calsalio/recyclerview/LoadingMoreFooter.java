/*
 * Default load-more footer for XRecyclerView. setState shows the spinner only while loading. It
 * shows the text in every state except complete and picks the loading, no-more or done hint. The
 * hint setters only store the text, so a new hint appears at the next setState.
 */
package com.calsalio.recyclerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Default load-more footer: a spinner and hint while loading, the no-more hint at the end, and no
 * height otherwise.
 */
public class LoadingMoreFooter extends LinearLayout implements BaseLoadingFooter {

    private final ProgressBar mProgress;
    private final TextView mText;
    private String mLoadingHint;
    private String mNoMoreHint;
    private String mLoadingDoneHint;
    /**
     * Starts complete, which hides both the spinner and the text.
     */
    private int mState = STATE_COMPLETE;

    public LoadingMoreFooter(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.xrecyclerview_footer, this);
        mProgress = (ProgressBar) findViewById(R.id.xrecyclerview_footer_progress);
        mText = (TextView) findViewById(R.id.xrecyclerview_footer_text);
        mLoadingHint = context.getString(R.string.xrecyclerview_loading);
        mNoMoreHint = context.getString(R.string.xrecyclerview_no_more);
        mLoadingDoneHint = context.getString(R.string.xrecyclerview_loading_done);
        setState(STATE_COMPLETE);
    }

    @Override
    public void setState(int state) {
        mState = state;
        mProgress.setVisibility(state == STATE_LOADING ? VISIBLE : GONE);
        mText.setVisibility(state == STATE_COMPLETE ? GONE : VISIBLE);
        // Any state other than loading or no-more gets the done hint; complete sets it as well,
        // though the text is hidden.
        mText.setText(state == STATE_LOADING ? mLoadingHint : state == STATE_NOMORE ? mNoMoreHint : mLoadingDoneHint);
    }

    @Override
    public void setLoadingHint(String hint) {
        mLoadingHint = hint;
    }

    @Override
    public void setNoMoreHint(String hint) {
        mNoMoreHint = hint;
    }

    @Override
    public void setLoadingDoneHint(String hint) {
        mLoadingDoneHint = hint;
    }

    @Override
    public boolean isLoadingMore() {
        // True only from setState(STATE_LOADING) until the next setState call.
        return mState == STATE_LOADING;
    }

    /**
     * The footer has one progress style.
     */
    @Override
    public void setProgressStyle(int style) {
    }

    @Override
    public View getFooterView() {
        return this;
    }
}
