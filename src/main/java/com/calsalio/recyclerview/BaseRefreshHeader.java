package com.calsalio.recyclerview;

import android.view.View;

/**
 * 下拉刷新状态接口
 *
 * define the header interface
 */
public interface BaseRefreshHeader {
    /**
     * Pull-to-refresh header states, in the order a pull moves through them.
     */
    int  STATE_NORMAL           = 0;
    int  STATE_RELEASE_TO_REFRESH    = 1;
    int  STATE_REFRESHING       = 2;
    int  STATE_DONE             = 3;
    /**
     * Called on release; the boolean tells the caller whether a refresh should start.
     */
    boolean releaseAction();
    void refreshComplete();

    /**
     * get header view
     * @return
     */
    View getHeaderView();

    /**
     * is refreshing
     * @return
     */
    boolean isRefreshHreader();
    void onMove(float offset);
    int getVisibleHeight();

    /**
     * set the arrow image
     * @param arrowResId
     */
    void setArrowImageView(int arrowResId);

    void setState(int state);
    int getState();

    /**
     * set progress style
     * @param style
     */
    void setProgressStyle(int style);


}
