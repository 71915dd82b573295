package com.calsalio.device.sdk.bean;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * A row of the device detail screen: a name, a value and an arrow, or a view of the app's own.
 * The screen keeps the value and arrow views of the row it inflates in mValueTv and mArrowImg.
 */
public class DetailColumn {
    /**
     * Public and unset here; they stay null until the screen inflates the row.
     */
    public TextView mValueTv;
    public ImageView mArrowImg;
    private View view;
    private String columnName;
    private String columnValue;
    /**
     * A drawable resource id; it is 0, the int default, when never set.
     */
    private int columnArrowResId;
    private View.OnClickListener columnOnClick;

    public View getView() {
        return view;
    }

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public String getColumnValue() {
        return columnValue;
    }

    public int getColumnArrowResId() {
        return columnArrowResId;
    }

    public View.OnClickListener getColumnOnClick() {
        return columnOnClick;
    }

    public void setColumnOnClick(View.OnClickListener columnOnClick) {
        this.columnOnClick = columnOnClick;
    }
}
