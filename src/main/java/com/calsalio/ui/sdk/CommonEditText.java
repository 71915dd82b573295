/*
 * Edit box that keeps a clear icon in its right drawable slot only while it holds text. It listens
 * to its own text changes and refreshes the icon after each one. Its touch handler treats a
 * release over the icon's strip as a tap that empties the text, and that change hides the icon
 * again.
 */
package com.calsalio.ui.sdk;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * Edit box with a clear button at its right end, shown while it holds text; a tap on it empties the
 * box.
 */
public class CommonEditText extends EditText implements TextWatcher {

    private Drawable mClearDrawable;

    public CommonEditText(Context context) {
        this(context, null);
    }

    public CommonEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public CommonEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // mutate gives this view its own copy of the drawable's state, so the tint from
        // setClearDrawableTint stays off other users of the resource. The bounds must be set here
        // because setCompoundDrawables draws with the bounds the drawable already has.
        mClearDrawable = getResources().getDrawable(R.drawable.common_edit_clear, null).mutate();
        mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
        addTextChangedListener(this);
        // Text set from XML attributes arrives in the super constructor, before the listener
        // exists, so the first state is set here.
        showClear();
    }

    public void setClearDrawableTint(int tintColor) {
        mClearDrawable.setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
    }

    private void showClear() {
        Drawable[] d = getCompoundDrawables();
        setCompoundDrawables(d[0], d[1], length() > 0 ? mClearDrawable : null, d[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A release counts as a tap only while the icon is shown and at or right of width minus
        // right padding minus icon width; width 600, padding 20 and icon 48 give x ≥ 532.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getPaddingRight() - mClearDrawable.getBounds().width()) {
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        showClear();
    }
}
