/*
 * Default refresh header for XRecyclerView. Its visible height is its layout height, which starts
 * at 0. onMove grows or shrinks the header with the drag and switches between the pull and release
 * states at the full height of 60 dp. releaseAction starts refreshing past that height or
 * collapses the header. refreshComplete shows the done text, then after 200 ms collapses the
 * header and resets it. setState drives the arrow, spinner and text from the state.
 */
package com.calsalio.recyclerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Default pull-to-refresh header: grows with the pull, turns to "release" past its full height and
 * shows a spinner while refreshing.
 */
public class ArrowRefreshHeader extends LinearLayout implements BaseRefreshHeader {

    private final ImageView mArrow;
    private final ProgressBar mProgress;
    private final TextView mStatus;
    /**
     * 60 dp in pixels, for example 120 px at density 2; a pull must go past this height to
     * refresh.
     */
    private final int mFullHeight;
    private int mState = STATE_NORMAL;

    public ArrowRefreshHeader(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.xrecyclerview_header, this);
        mArrow = (ImageView) findViewById(R.id.xrecyclerview_header_arrow);
        mProgress = (ProgressBar) findViewById(R.id.xrecyclerview_header_progress);
        mStatus = (TextView) findViewById(R.id.xrecyclerview_header_text);
        mFullHeight = (int) (60 * getResources().getDisplayMetrics().density);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        setState(STATE_NORMAL);
    }

    @Override
    public boolean releaseAction() {
        // With a 120 px full height: letting go at 150 px in the normal or release state starts
        // refreshing, and letting go at 100 px collapses the header. While refreshing, the header
        // keeps its height and false is returned.
        boolean refresh = getVisibleHeight() > mFullHeight && mState < STATE_REFRESHING;
        if (refresh) {
            setState(STATE_REFRESHING);
        } else if (mState != STATE_REFRESHING) {
            setVisibleHeight(0);
        }
        return refresh;
    }

    @Override
    public void refreshComplete() {
        setState(STATE_DONE);
        // The delay keeps the done text on screen briefly before the header collapses.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                setVisibleHeight(0);
                setState(STATE_NORMAL);
            }
        }, 200);
    }

    @Override
    public View getHeaderView() {
        return this;
    }

    @Override
    public boolean isRefreshHreader() {
        return mState == STATE_REFRESHING;
    }

    @Override
    public void onMove(float offset) {
        // When collapsed, an upward drag (negative offset) is ignored, and the height never goes
        // below 0. Only the normal and release states follow the height, so the refreshing and
        // done states keep their text.
        if (getVisibleHeight() > 0 || offset > 0) {
            setVisibleHeight(Math.max(0, getVisibleHeight() + (int) offset));
            if (mState <= STATE_RELEASE_TO_REFRESH) {
                setState(getVisibleHeight() > mFullHeight ? STATE_RELEASE_TO_REFRESH : STATE_NORMAL);
            }
        }
    }

    @Override
    public int getVisibleHeight() {
        return getLayoutParams().height;
    }

    private void setVisibleHeight(int height) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.height = height;
        setLayoutParams(lp);
    }

    @Override
    public void setArrowImageView(int arrowResId) {
        mArrow.setImageResource(arrowResId);
    }

    @Override
    public void setState(int state) {
        mState = state;
        if (state == STATE_REFRESHING) {
            setVisibleHeight(mFullHeight);
        }
        mArrow.setVisibility(state < STATE_REFRESHING ? VISIBLE : GONE);
        mArrow.setRotation(state == STATE_RELEASE_TO_REFRESH ? 180 : 0);
        mProgress.setVisibility(state == STATE_REFRESHING ? VISIBLE : GONE);
        // texts is indexed by state, so the states must be 0 to 3 in the order normal, release,
        // refreshing, done.
        int[] texts = {R.string.xrecyclerview_pull_to_refresh, R.string.xrecyclerview_release_to_refresh,
                R.string.xrecyclerview_refreshing, R.string.xrecyclerview_refresh_done};
        mStatus.setText(texts[state]);
    }

    @Override
    public int getState() {
        return mState;
    }

    /**
     * The header has one progress style.
     */
    @Override
    public void setProgressStyle(int style) {
    }
}
