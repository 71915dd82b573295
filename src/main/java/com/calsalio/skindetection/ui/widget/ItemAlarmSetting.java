/*
 * Shows a labelled setting row whose value appears either as read-only text or as an editable
 * field, with only one of the two visible at a time. setContentEdit copies the shown text into the
 * field and reveals it. Pressing Done or Enter, or calling clearFocus, moves the edited value back
 * into the text view and hides the field. getContent reads whichever view is visible, so callers
 * get the current value in either mode.
 */
package com.calsalio.skindetection.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsalio.skindetection.R;

public class ItemAlarmSetting extends RelativeLayout {
    private Context mContext;
    private LinearLayout alarmLin;
    private TextView nameTv;
    private TextView contentTv;
    private EditText contentEd;

    public ItemAlarmSetting(Context context) {
        super(context);
        init(context);
    }

    public ItemAlarmSetting(Context context, AttributeSet set) {
        super(context, set);
        init(context);

        // The first styled attribute supplies the row label; when it is unset, getString yields
        // null and setItemText leaves the layout's label as it is.
        TypedArray ta = context.obtainStyledAttributes(set, R.styleable.ItemAlarmSetting);
        String text = ta.getString(0);
        setItemText(text);
        ta.recycle();
    }

    private void init(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.item_alarm_setting, this);
        alarmLin = (LinearLayout) findViewById(R.id.item_alarm_ll);
        nameTv = (TextView) findViewById(R.id.item_name_tv);
        contentTv = (TextView) findViewById(R.id.item_content_tv);
        contentEd = (EditText) findViewById(R.id.item_content_ed);

        contentEd.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && !contentEd.isCursorVisible()) {
                    contentEd.setCursorVisible(true);
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // A touch inside the right padding area clears the text
                    boolean isClean = (event.getX() > contentEd.getWidth() - contentEd.getTotalPaddingRight())
                            && (event.getX() < ((contentEd.getWidth() - contentEd.getPaddingRight())));
                    // The band lies between the start of the right padding and the view's own
                    // right padding; for example, width 300, total right padding 60 and right
                    // padding 10 clear on x between 240 and 290.
                    if (isClean) {
                        clickClear();
                    }
                }
                // Returning false lets the field still handle the touch itself, so focus and
                // cursor placement carry on as usual.
                return false;
            }
        });

        contentEd.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // A hardware Enter key counts the same as Done; event may be null for editor
                // actions, so it is checked before use.
                if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    setContentText(contentEd.getText().toString());
                    handled = true;
                }
                return handled;
            }
        });
    }

    public void setItemText(String text) {
        if (!TextUtils.isEmpty(text))
            nameTv.setText(text);
    }

    public void setContentText(String s) {
        // An empty value is ignored and the current mode stays as it is, so pressing Done on a
        // blank field leaves it in edit mode.
        if (!TextUtils.isEmpty(s)) {
            if (contentTv.getVisibility() == GONE) {
                contentEd.clearFocus();
                contentEd.setVisibility(GONE);
                contentTv.setVisibility(VISIBLE);
            }
            contentTv.setText(s);
        }
    }

    public String getContent() {
        // The text view is read first when visible; if neither view is visible the result is an
        // empty string.
        if (contentTv != null && contentTv.getVisibility() == VISIBLE) {
            return contentTv.getText().toString();
        } else if (contentEd != null && contentEd.getVisibility() == VISIBLE) {
            return contentEd.getText().toString();
        } else
            return "";
    }

    public void setContentEdit() {
        // Edit mode is entered only when there is existing text to copy; with an empty text view
        // the call does nothing.
        if (!TextUtils.isEmpty(contentTv.getText())) {
            if (contentEd.getVisibility() == GONE) {
                contentEd.setVisibility(VISIBLE);
                contentTv.setVisibility(GONE);
            }
            contentEd.setText(contentTv.getText());
        }
    }

    @Override
    public void clearFocus() {
        // Acts only while the field is visible: it hides the soft keyboard, moves focus to the
        // outer container and swaps back to the text view.
        if (contentEd.getVisibility() == VISIBLE) {
            final InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(contentEd.getWindowToken(), 0);

            contentEd.clearFocus();
            contentEd.setVisibility(GONE);

            alarmLin.requestFocus();
            contentTv.setVisibility(VISIBLE);
            // An edit that is blank after trimming keeps the previous text, so entering only
            // spaces leaves the old value; otherwise the untrimmed edited text is shown.
            contentTv.setText(TextUtils.isEmpty(contentEd.getText().toString().trim()) ? contentTv.getText() : contentEd.getText());
        }
    }

    /**
     * Empties the field but stays in edit mode.
     */
    public void clickClear() {
        contentEd.setText("");
    }
}
