/*
 * A RelativeLayout that inflates a row with a name label and an image, either of which can be set
 * from XML attributes or by setters. The attribute constructor inflates first, then reads the
 * name, a color string and an image resource, and applies each one only when it is present.
 */
package com.calsalio.skindetection.ui.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsalio.skindetection.R;

public class FindItemView extends RelativeLayout {


    private TextView itemName;
    private ImageView itemImg;


    public FindItemView(Context context) {
        super(context);
        init(context);
    }

    public FindItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);

        // Indexes into R.styleable.FindItemView: 1 = name, 2 = name text color, 3 = left image
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.FindItemView);
        String name = ta.getString(1);
        setItemName(name);

        String item_name_text_color_string = ta.getString(2);

        if (!TextUtils.isEmpty(item_name_text_color_string)) {
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, such
            // as one not in #RRGGBB or #AARRGGBB form.
            setItemNameColor(Color.parseColor(item_name_text_color_string));
        }

        // -1 marks a missing attribute, and then no image is set.
        int item_left_img_res = ta.getResourceId(3, -1);

        if (item_left_img_res != -1) {
            setItemImgRes(item_left_img_res);
        }

        // The TypedArray is recycled only after all three values have been read.
        ta.recycle();

    }


    private void init(Context context) {
        // Inflated with this view as parent, so the row's children attach directly to it.
        LayoutInflater.from(context).inflate(R.layout.item_find_view, this);
        itemName = (TextView) findViewById(R.id.item_name_tv);
        itemImg = (ImageView) findViewById(R.id.item_img);

    }

    public void setItemName(String name) {
        // A null or empty name keeps whatever text the layout already has.
        if (!TextUtils.isEmpty(name)) {
            itemName.setText(name);
        }
    }

    public void setItemNameColor(int color) {
        itemName.setTextColor(ColorStateList.valueOf(color));
    }

    public void setItemImgRes(int res) {
        itemImg.setImageResource(res);
    }
}
