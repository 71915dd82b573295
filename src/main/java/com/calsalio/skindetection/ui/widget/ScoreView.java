/*
 * Displays a single score above a day label with an optional right-hand divider, set up from XML
 * attributes when the view is inflated from a layout.
 */
package com.calsalio.skindetection.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsalio.skindetection.R;

public class ScoreView extends RelativeLayout {
    private TextView tv_score;
    private TextView tv_day;
    private View right_line;

    public ScoreView(Context context) {
        super(context);
        init(context);
    }

    public ScoreView(Context context, AttributeSet set) {
        super(context, set);
        init(context);
        TypedArray ta = context.obtainStyledAttributes(set, R.styleable.ScoreView);
        // Attribute 0 controls the divider and defaults to shown. The one-argument constructor
        // reads no attributes, so the layout's own defaults apply there.
        boolean isShow = ta.getBoolean(0, true);
        if (isShow) {
            right_line.setVisibility(VISIBLE);
        } else {
            right_line.setVisibility(GONE);
        }
        // Attribute 1 marks both labels as selected, defaulting to false, so selector-based
        // styling changes both together.
        boolean select = ta.getBoolean(1, false);
        tv_score.setSelected(select);
        tv_day.setSelected(select);
        // Attribute 2 replaces the day label only when it is non-empty.
        String desc = ta.getString(2);
        if (!TextUtils.isEmpty(desc)) {
            tv_day.setText(desc);
        }
        ta.recycle();
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_score, this);
        right_line = findViewById(R.id.right_line);
        tv_score = (TextView) findViewById(R.id.tv_score);
        tv_day = (TextView) findViewById(R.id.tv_day);
    }

    public void setText(String score) {
        // The value gets a plus sign in front, so "12" is shown as "+12" and null as "+null".
        tv_score.setText("+" + score);
    }
}
