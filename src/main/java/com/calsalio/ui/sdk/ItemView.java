/*
 * Lays out one row from an inflated layout holding a top text, left and right texts and left and
 * right images. XML attributes are read once in initData and applied through the same public
 * setters callers use, so XML and code follow one path. The setters keep a field copy of each
 * value, while the text getters read the displayed text back into that field before returning it.
 */
package com.calsalio.ui.sdk;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Only constructors that take an AttributeSet exist, and both inflate the layout and then apply
 * the attributes.
 */
public class ItemView extends FrameLayout {

    private boolean item_showTopText;
    private boolean item_showLeftImage;
    private boolean item_showRightImage;
    private boolean item_showRightText;
    private Drawable    leftDrawable;
    private Drawable    rightDrawable;
    private String topText;
    private String leftText;
    private String rightText;

    private TextView topTextView;
    private TextView leftTextView;
    private TextView rightTextView;
    private ImageView leftImageView;
    private ImageView rightImageView;


    public ItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public ItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);

    }

    private void initView(AttributeSet attrs) {
        // Inflating with this as root attaches the children to this view, so the findViewById
        // calls below search them.
        LayoutInflater.from(getContext()).inflate(R.layout.common_item_view, this);
        topTextView = (TextView) findViewById(R.id.item_view_top_text);
        leftTextView = (TextView) findViewById(R.id.item_view_left_text);
        rightTextView = (TextView) findViewById(R.id.item_view_right_text);
        leftImageView = (ImageView) findViewById(R.id.item_view_left_image);
        rightImageView = (ImageView) findViewById(R.id.item_view_right_image);
        // Runs after every view reference is set, because each setter called from initData writes
        // to one of these views.
        initData(attrs);
    }

    private void initData(AttributeSet attrs) {
        TypedArray typedArray;
        typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ItemView);

        // Each visibility flag defaults to true, so a part shows unless its attribute sets it to
        // false; a missing drawable or text attribute reads as null and leaves that view as the
        // layout defined it.
        item_showTopText = typedArray.getBoolean(R.styleable.ItemView_ui_item_showTopText, true);
        item_showLeftImage = typedArray.getBoolean(R.styleable.ItemView_ui_item_showLeftImage, true);
        item_showRightImage = typedArray.getBoolean(R.styleable.ItemView_ui_item_showRightImage, true);
        item_showRightText = typedArray.getBoolean(R.styleable.ItemView_ui_item_showRightText, true);
        leftDrawable = typedArray.getDrawable(R.styleable.ItemView_ui_item_leftImageSrc);
        rightDrawable = typedArray.getDrawable(R.styleable.ItemView_ui_item_rightImageSrc);
        topText = typedArray.getString(R.styleable.ItemView_ui_item_topText);
        leftText = typedArray.getString(R.styleable.ItemView_ui_item_leftText);
        rightText = typedArray.getString(R.styleable.ItemView_ui_item_rightText);
        setItem_showTopText(item_showTopText);
        setItem_showLeftImage(item_showLeftImage);
        setItem_showRightImage(item_showRightImage);
        setItem_showRightText(item_showRightText);
        setLeftDrawable(leftDrawable);
        setRightDrawable(rightDrawable);
        setTopText(topText);
        setLeftText(leftText);
        setRightText(rightText);
        // Recycled only after the last read; the TypedArray must not be touched afterwards.
        typedArray.recycle();

    }

    public void setItem_showTopText(boolean item_showTopText) {
        this.item_showTopText = item_showTopText;
        if(item_showTopText){
            topTextView.setVisibility(VISIBLE);
        }else{
            topTextView.setVisibility(GONE);
        }
    }

    public void setItem_showLeftImage(boolean item_showLeftImage) {
        this.item_showLeftImage = item_showLeftImage;
        if(item_showLeftImage){
            leftImageView.setVisibility(VISIBLE);
        }else{
            leftImageView.setVisibility(GONE);
        }
    }

    public void setItem_showRightImage(boolean item_showRightImage) {
        this.item_showRightImage = item_showRightImage;
        if(item_showRightImage){
            rightImageView.setVisibility(VISIBLE);
        }else{
            // The right image becomes INVISIBLE rather than GONE, so it keeps its space and the
            // row does not shift, while the other parts use GONE and free theirs.
            rightImageView.setVisibility(INVISIBLE);
        }
    }

    public void setLeftDrawable(Drawable leftDrawable) {
        this.leftDrawable = leftDrawable;
        // A null drawable only updates the field; the image already shown stays.
        if(this.leftDrawable != null) {
            leftImageView.setImageDrawable(this.leftDrawable);
        }
    }

    public void setRightDrawable(Drawable rightDrawable) {
        this.rightDrawable = rightDrawable;
        if(this.rightDrawable != null) {
            rightImageView.setImageDrawable(this.rightDrawable);
        }
    }

    public void setTopText(String topText) {
        this.topText = topText;
        // Null leaves the displayed text as it was while the field becomes null; getTopText then
        // returns the displayed text again.
        if(topText != null){
            topTextView.setText(topText);
        }
    }

    public String getTopText() {
        // getText() does not return null, so this branch always runs and the field is refreshed
        // from the view; after setTopText("A") then setTopText(null), the result is "A".
        if(topTextView.getText().toString() != null){
            topText = topTextView.getText().toString();
        }
        return topText;
    }

    public void setLeftText(String leftText) {
        this.leftText = leftText;
        if(leftText != null){
            leftTextView.setText(this.leftText);
        }
    }

    public String getLeftText() {
        if(leftTextView.getText().toString() != null){
            leftText = leftTextView.getText().toString();
        }
        return leftText;
    }

    public void setRightText(String rightText) {
        this.rightText = rightText;
        if(rightText != null){
            rightTextView.setText(this.rightText);
        }
    }

    public String getRightText() {
        if(rightTextView.getText().toString() != null){
            rightText = rightTextView.getText().toString();
        }
        return rightText;
    }

    public void setItem_showRightText(boolean item_showRightText) {
        this.item_showRightText = item_showRightText;
        if(item_showRightText){
            rightTextView.setVisibility(VISIBLE);
        }else{
            rightTextView.setVisibility(GONE);
        }
    }
}
