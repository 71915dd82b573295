package com.calsalio.skindetection.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsalio.skindetection.R;

/**
 * The screens' title bar: a back button on the left (it closes the screen unless given another
 * action), the title, and on the right an icon or a text button (R.id.rl_right) with a search icon
 * beside it.
 */
public class TitleView extends RelativeLayout {
    private final TextView mTitle;
    private final View mLeft;
    private final View mRight;
    private final ImageView mRightIcon;
    private final TextView mRightText;
    private final ImageView mSearch;

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_title, this);
        mTitle = (TextView) findViewById(R.id.tv_title);
        mLeft = findViewById(R.id.rl_left);
        mRight = findViewById(R.id.rl_right);
        mRightIcon = (ImageView) findViewById(R.id.iv_right);
        mRightText = (TextView) findViewById(R.id.tv_right);
        mSearch = (ImageView) findViewById(R.id.iv_search);
        // By default the back button finishes the screen. If the view's context is not an Activity
        // itself, for example a wrapper around one, the click does nothing. setLeftOnClickListener
        // replaces this action.
        mLeft.setOnClickListener(v -> {
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).finish();
            }
        });
    }

    public void setTitleText(String title) {
        mTitle.setText(title);
    }

    public void setLeftOnClickListener(OnClickListener listener) {
        mLeft.setOnClickListener(listener);
    }

    /** Shows the icon on the right; a click there calls the listener with the R.id.rl_right view. */
    public void setRightOnClickListener(OnClickListener listener, int iconRes) {
        // The icon and the text share the right side. This hides the text, setRightText hides the
        // icon, and whichever was called last wins.
        mRightText.setVisibility(GONE);
        mRightIcon.setImageResource(iconRes);
        mRightIcon.setVisibility(VISIBLE);
        mRight.setOnClickListener(listener);
        mRight.setVisibility(VISIBLE);
    }

    public void setRightText(String text, OnClickListener listener) {
        mRightIcon.setVisibility(GONE);
        mRightText.setText(text);
        mRightText.setVisibility(VISIBLE);
        mRight.setOnClickListener(listener);
        mRight.setVisibility(VISIBLE);
    }

    /**
     * Takes VISIBLE, INVISIBLE or GONE. The icon or text and the listener set before are kept, so
     * showing the side again brings them back.
     */
    public void setRightVisible(int visibility) {
        mRight.setVisibility(visibility);
    }

    /**
     * The search icon is apart from the right button, and nothing in this class hides it once it
     * is set.
     */
    public void setSearchOnClickListener(OnClickListener listener, int iconRes) {
        mSearch.setImageResource(iconRes);
        mSearch.setOnClickListener(listener);
        mSearch.setVisibility(VISIBLE);
    }

    /** For a title over a page's own background. */
    public void setBackgroundTrans() {
        setBackgroundColor(Color.TRANSPARENT);
    }
}
