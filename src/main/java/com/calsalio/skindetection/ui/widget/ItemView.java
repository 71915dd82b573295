package com.calsalio.skindetection.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsalio.skindetection.R;

/**
 * A settings row: its label (ui_item_leftText) on the left, a value text and an arrow or mark on
 * the right.
 */
public class ItemView extends RelativeLayout {
    private final TextView mRightText;
    private final ImageView mRightImage;

    public ItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_item, this);
        mRightText = (TextView) findViewById(R.id.item_right_text);
        mRightImage = (ImageView) findViewById(R.id.item_right_image);
        // ui_item_leftText is read once here; a missing value leaves the label empty.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ItemView);
        ((TextView) findViewById(R.id.item_left_text)).setText(ta.getString(R.styleable.ItemView_ui_item_leftText));
        // Recycled as soon as the text is read.
        ta.recycle();
    }

    public void setItemRightText(String text) {
        mRightText.setText(text);
    }

    /** @param drawableRes the mark on the right, 0 for none */
    public void setItemRight(int drawableRes) {
        mRightImage.setImageResource(drawableRes);
        // Resource 0 clears the image and hides it, so the row keeps no empty room on the right.
        mRightImage.setVisibility(drawableRes == 0 ? GONE : VISIBLE);
    }
}
