/*
 * One cell of the share panel: the title shown under the icon, the drawable drawn above it, and
 * the click listener that CommonShareGridViewAdapter attaches to the cell. All three start null.
 */
package com.calsalio.share.model;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * 分享面板中的一项：平台名称、图标和点击事件
 */
public class CommonShareItemModel {

    private String mShareTitle;
    private Drawable mShareDrawable;
    /**
     * Run when the cell is tapped; it receives the cell view itself.
     */
    private View.OnClickListener onClick;

    public String getmShareTitle() {
        return mShareTitle;
    }

    public void setmShareTitle(String mShareTitle) {
        this.mShareTitle = mShareTitle;
    }

    public Drawable getmShareDrawable() {
        return mShareDrawable;
    }

    public void setmShareDrawable(Drawable mShareDrawable) {
        this.mShareDrawable = mShareDrawable;
    }

    public View.OnClickListener getOnClick() {
        return onClick;
    }

    public void setOnClick(View.OnClickListener onClick) {
        this.onClick = onClick;
    }
}
