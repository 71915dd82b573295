/*
 * Contract for a load-more footer: setState takes one of the three state constants, and the hint
 * setters give the text shown for each state.
 */
package com.calsalio.recyclerview;

import android.view.View;

/**
 * 加载更多状态接口
 *
 * define the footer interface
 */
public interface BaseLoadingFooter {

    int STATE_LOADING = 0;//加载

    int STATE_COMPLETE = 1;//完成

    int STATE_NOMORE = 2;//没有跟多

    void setState(int state);

    void setLoadingHint(String hint);

    void setNoMoreHint(String hint);

    void setLoadingDoneHint(String hint);

    boolean isLoadingMore();

    void setProgressStyle(int style);

    View getFooterView();
}
