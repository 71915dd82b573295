/*
 * Bottom sheet whose choice buttons are rebuilt from a list of texts. This dialog is the single
 * click listener for every choice and for cancel. A click closes the sheet first and then reports
 * to the listener: cancel as its own call, a choice as its index.
 */
package com.calsalio.ui.sdk;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Bottom sheet of choices with a cancel button under them. A tap on either closes the sheet and
 * is reported to the OnSheetItemClick.
 */
public class CommonSheetDialog extends CommonBottomDialog implements View.OnClickListener {

    private LinearLayout mButtons;
    private TextView mCancel;
    private OnSheetItemClick mOnSheetItemClick;

    public CommonSheetDialog(Context context) {
        super(context);
        View root = View.inflate(context, R.layout.common_sheet_dialog, null);
        mButtons = (LinearLayout) root.findViewById(R.id.common_sheet_buttons);
        mCancel = (TextView) root.findViewById(R.id.common_sheet_cancel);
        mCancel.setOnClickListener(this);
        setViewContent(root);
    }

    public void setCancel(String text) {
        mCancel.setText(text);
    }

    public void setButtons(String... texts) {
        // Clearing first makes each call replace the earlier buttons, so child indexes match
        // positions in texts.
        mButtons.removeAllViews();
        for (String text : texts) {
            TextView button = (TextView) View.inflate(getContext(), R.layout.common_sheet_item, null);
            button.setText(text);
            button.setOnClickListener(this);
            mButtons.addView(button, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        }
    }

    public void setOnSheeItemClick(OnSheetItemClick onSheetItemClick) {
        mOnSheetItemClick = onSheetItemClick;
    }

    @Override
    public void onClick(View v) {
        // The sheet closes before the listener is checked, so a tap closes it even when no
        // listener is set.
        dismiss();
        if (mOnSheetItemClick == null) {
            return;
        }
        if (v == mCancel) {
            mOnSheetItemClick.onCancelClick();
        } else {
            // The position is the button's index among the children, which is its position in the
            // last setButtons call; the second text gives 1.
            mOnSheetItemClick.onItemClick(mButtons.indexOfChild(v));
        }
    }

    public interface OnSheetItemClick {
        void onItemClick(int position);

        void onCancelClick();
    }
}
