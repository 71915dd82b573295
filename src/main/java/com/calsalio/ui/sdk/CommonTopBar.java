package com.calsalio.ui.sdk;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Title bar: a back button at the left (hidden until asked for), the title in the middle and an
 * optional text or image action at the right.
 */
public class CommonTopBar extends RelativeLayout {

    private TextView mLeftView;
    private TextView mTitleView;
    private TextView mRightText;
    private ImageView mRightImage;

    public CommonTopBar(Context context) {
        this(context, null);
    }

    public CommonTopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.common_top_bar_view, this);
        mLeftView = (TextView) findViewById(R.id.common_top_bar_left);
        mTitleView = (TextView) findViewById(R.id.common_top_bar_title);
        mRightText = (TextView) findViewById(R.id.common_top_bar_right_text);
        mRightImage = (ImageView) findViewById(R.id.common_top_bar_right_image);
    }

    public void setTitle(String title) {
        mTitleView.setText(title);
    }

    public void setTitle(int resId) {
        mTitleView.setText(resId);
    }

    /**
     * Shows the back button; a tap on it closes the activity the bar sits in.
     */
    public void setUpNavigateMode() {
        // The tap casts the context to Activity, so the bar must sit in an Activity's layout or
        // the tap throws ClassCastException.
        setLeftClick(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) getContext()).finish();
            }
        });
    }

    /** Hides the back button. */
    public void HideLeftImage() {
        mLeftView.setVisibility(GONE);
    }

    /**
     * Also makes the left view visible, so setting any listener shows the back button.
     */
    public void setLeftClick(OnClickListener listener) {
        mLeftView.setVisibility(VISIBLE);
        mLeftView.setOnClickListener(listener);
    }

    /**
     * Shows or hides the left part of the bar.
     */
    public void setLeftRedDot(boolean show) {
        // INVISIBLE keeps the left part's space; HideLeftImage uses GONE and frees it.
        mLeftView.setVisibility(show ? VISIBLE : INVISIBLE);
    }

    /**
     * Nothing in this class hides the right text again once shown.
     */
    public void setUpTextOption(String text, OnClickListener listener) {
        mRightText.setText(text);
        mRightText.setVisibility(VISIBLE);
        mRightText.setOnClickListener(listener);
    }

    public void setUpImgOption(int resId, OnClickListener listener) {
        mRightImage.setImageResource(resId);
        mRightImage.setVisibility(VISIBLE);
        mRightImage.setOnClickListener(listener);
    }
}
