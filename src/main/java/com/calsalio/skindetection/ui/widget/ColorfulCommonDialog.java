/*
 * A dialog built from one layout holding a title, two message lines, an edit field and cancel and
 * confirm buttons. The dialog type decides which of these views are visible. Construction inflates
 * the layout, wires both buttons to onClick and applies TitleWithMes as the starting type. The
 * setters change the text, gravity, font or visibility of single views. The nested Builder
 * forwards each call to the one dialog it created and returns itself for chaining. onClick
 * dismisses first, hides the keyboard in edit-text mode, and then reports confirm, with the typed
 * text in edit-text mode, or cancel to the callback held by the base class.
 */
package com.calsalio.skindetection.ui.widget;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.calsalio.skindetection.R;
import com.calsalio.ui.sdk.BaseAbstractDialog;
import com.calsalio.ui.sdk.CommonDialog;
import com.calsalio.ui.sdk.CommonEditText;

/**
 * 通用对话框，仅仅申明一个标题，一个消息即可
 */

public class ColorfulCommonDialog extends BaseAbstractDialog implements View.OnClickListener {


    private TextView mTitleText;

    private TextView mMessageText;

    private TextView mMessageTextSecond;

    private TextView mCancleBtn;

    private TextView mConfirmBtn;
    private CommonEditText mCommonEditText;

    private Context mContext;
    private View mRootView;

    public enum DialogType {
        OnlyTitle, TitleWithMes, TitleWithTwoMes, OnlyTwoMes, OnlyEditText, OnlyMes
    }

    /**
     * The type last applied by setDialogType; onClick reads it to decide whether to hide the
     * keyboard and whether to pass the edit text to the confirm callback.
     */
    private CommonDialog.DialogType dialogType;
    /**
     * Divider between the two buttons; it is hidden whenever either button is set to GONE.
     */
    private View mLineView;


    public ColorfulCommonDialog(Context context) {
        this(context, R.style.HetUi_Style_Dialog);
        initView(context);
    }

    public ColorfulCommonDialog(Context context, int themeResId) {
        super(context, R.style.HetUi_Style_Dialog);
        initView(context);

    }


    private void initView(Context context) {
        this.mContext = context;
        // Inflated without a parent and set as the whole content view, so every view below is
        // looked up in this root.
        mRootView = LayoutInflater.from(context).inflate(R.layout.common_layout_dialog_sdk, (ViewGroup) null);
        setContentView(mRootView);

        mTitleText = (TextView) mRootView.findViewById(R.id.common_dialog_title);
        mMessageText = (TextView) mRootView.findViewById(R.id.common_dialog_message);
        mMessageTextSecond = (TextView) mRootView.findViewById(R.id.common_dialog_message2);
        mCommonEditText = (CommonEditText) mRootView.findViewById(R.id.common_dialog_edit_text);
        mCancleBtn = (TextView) mRootView.findViewById(R.id.tv_common_dialog_cancel);
        mConfirmBtn = (TextView) mRootView.findViewById(R.id.tv_common_dialog_confirm);
        mLineView = mRootView.findViewById(R.id.common_dialog_btn_line);
        // A listener is attached only to buttons the layout actually contains.
        if (mCancleBtn != null) {
            mCancleBtn.setOnClickListener(this);
        }

        if (mConfirmBtn != null) {
            mConfirmBtn.setOnClickListener(this);
        }

        // Every new dialog starts as title plus one message, with the second message and edit
        // field hidden.
        setDialogType(CommonDialog.DialogType.TitleWithMes);


    }

    public void setClearDrawableTint(int tintColor) {
        mCommonEditText.setClearDrawableTint(tintColor);
    }

    public void setEditTextBackgroudResource(int resColor) {
        // Throws IllegalArgumentException when the layout has no edit field, while the other
        // edit-text setters simply skip that case.
        if (null == mCommonEditText) {
            throw new IllegalArgumentException("mCommonEditText is null");
        } else {
            mCommonEditText.setBackgroundResource(resColor);
        }
    }

    public void setEditTextSingleLine() {
        if (mCommonEditText != null) {
            mCommonEditText.setSingleLine();
        }
    }

    public void setEditTextMaxLength(int length) {
        if (null != mCommonEditText) {
            // setFilters replaces any filters already on the field with this single length limit.
            mCommonEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
        }
    }

    public void setEditTextHintMessage(String message) {
        // A null or empty hint is ignored, and the existing hint stays.
        if (!TextUtils.isEmpty(message)) {
            mCommonEditText.setHint(message);

        }
    }

    public void setEditTextMessage(String message) {
        if (!TextUtils.isEmpty(message)) {
            mCommonEditText.setText(message);

        }
    }


    @Override
    public void onClick(View v) {
        // The dialog is dismissed before any callback runs, so callbacks see it already closed.
        dismiss();
        if (dialogType == CommonDialog.DialogType.OnlyEditText) {
            // The keyboard is hidden only in OnlyEditText mode, the one type that keeps the edit
            // field visible.
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mCommonEditText.getWindowToken(), 0);
        }
        // The callback is optional; with none set, a click only dismisses the dialog.
        if (v == mConfirmBtn && mCommonDialogCallBack != null) {
            if (dialogType == CommonDialog.DialogType.OnlyEditText) {
                // In edit-text mode, confirm receives the field's current text instead of the
                // no-argument call.
                mCommonDialogCallBack.onConfirmClick(mCommonEditText.getEditableText().toString());
            } else {
                mCommonDialogCallBack.onConfirmClick();
            }

        }

        if (v == mCancleBtn && mCommonDialogCallBack != null) {
            mCommonDialogCallBack.onCancelClick();
        }

    }


    @Override
    public void setTitle(String titleText) {
        // A null or empty title is ignored, and the previous text stays.
        if (!TextUtils.isEmpty(titleText)) {
            mTitleText.setText(titleText);
        }

    }

    @Override
    public void setTitleGravity(int gravity) {
        mTitleText.setGravity(gravity);
    }

    @Override
    public void setMessage(String message) {
        // As with the title, empty text leaves the first message unchanged.
        if (!TextUtils.isEmpty(message)) {
            mMessageText.setText(message);
        }
    }

    public void setMessageTextFont(int color, int size) {
        setTextFont(mMessageText, color, size);
    }

    /**
     * 提供修改字体样式
     */
    private void setTextFont(TextView view, int color, int size) {
        view.getPaint().setFakeBoldText(false);
        view.setTextColor(color);
        // setTextSize with a plain number treats size as scaled pixels (sp).
        view.setTextSize(size);
        // Applied last, so any text color or size defined in this style replaces the values set
        // just above.
        view.setTextAppearance(getContext(), R.style.HetUi_Style_Button);
    }

    public void setMessageGravity(int gravity) {
        if (mMessageText != null) {
            mMessageText.setGravity(gravity);
        }
    }

    @Override
    public void setSecondMessage(String message) {
        if (!TextUtils.isEmpty(message)) {
            mMessageTextSecond.setText(message);
        }
    }

    public void setSecondMessageGravity(int gravity) {
        if (mMessageTextSecond != null) {
            mMessageTextSecond.setGravity(gravity);
        }
    }


    @Override
    public void setCancleText(String cancleText) {

        // Null or empty falls back to the default cancel string instead of leaving the button
        // unchanged.
        if (!TextUtils.isEmpty(cancleText)) {
            mCancleBtn.setText(cancleText);
        } else {
            mCancleBtn.setText(mContext.getResources().getString(R.string.btn_cancel));
        }
    }

    public void setCancleTextFont(int color, int size) {
        setTextFont(mCancleBtn, color, size);
    }


    @Override
    public void setConfirmText(String confirmText) {
        if (!TextUtils.isEmpty(confirmText)) {
            mConfirmBtn.setText(confirmText);
        } else {
            // Same fallback as cancel, using the default confirm string.
            mConfirmBtn.setText(mContext.getResources().getString(R.string.btn_confirm));
        }
    }

    public void setConfirmTextFont(int color, int size) {
        setTextFont(mConfirmBtn, color, size);
    }

    @Override
    public void setCancleVisiable(int visiable) {
        mCancleBtn.setVisibility(visiable);
        // Only GONE affects the divider; making a button visible again does not restore it, but
        // setDialogType does.
        if (visiable == View.GONE)
            mLineView.setVisibility(visiable);

    }

    @Override
    public void setConfirmVisiable(int visiable) {
        mConfirmBtn.setVisibility(visiable);
        if (visiable == View.GONE)
            mLineView.setVisibility(visiable);
    }

    public void setDialogType(CommonDialog.DialogType dialogType) {
        this.dialogType = dialogType;
        // Resets these views to VISIBLE so each type starts from the full layout; the confirm
        // button is not reset here, so a confirm button hidden earlier stays hidden.
        mTitleText.setVisibility(View.VISIBLE);
        mMessageText.setVisibility(View.VISIBLE);
        mMessageTextSecond.setVisibility(View.VISIBLE);
        mCommonEditText.setVisibility(View.VISIBLE);
        mCancleBtn.setVisibility(View.VISIBLE);
        mLineView.setVisibility(View.VISIBLE);
        // Each case hides what its type lacks. For example, OnlyEditText keeps only the edit field
        // and the buttons, and OnlyMes keeps only the first message and the buttons.
        switch (dialogType) {
            case OnlyTitle:
                mMessageText.setVisibility(View.GONE);
                mMessageTextSecond.setVisibility(View.GONE);
                mCommonEditText.setVisibility(View.GONE);
                break;
            case TitleWithMes:
                mMessageTextSecond.setVisibility(View.GONE);
                mCommonEditText.setVisibility(View.GONE);
                break;
            case TitleWithTwoMes:
                mCommonEditText.setVisibility(View.GONE);

                break;
            case OnlyTwoMes:
                mTitleText.setVisibility(View.GONE);
                mCommonEditText.setVisibility(View.GONE);
                break;
            //仅仅是显示EditText
            case OnlyEditText:
                mTitleText.setVisibility(View.GONE);
                mMessageText.setVisibility(View.GONE);
                mMessageTextSecond.setVisibility(View.GONE);
                break;
            case OnlyMes:
                mTitleText.setVisibility(View.GONE);
                mCommonEditText.setVisibility(View.GONE);
                mMessageTextSecond.setVisibility(View.GONE);
                break;
            default:
                break;
        }

    }

    /**
     * Wraps a single dialog created in the constructor, and each setter takes effect at once, so
     * order matters: calling setDialogType after setCancleVisiable(View.GONE) makes the cancel
     * button and divider visible again.
     */
    public static class Builder {
        private ColorfulCommonDialog mDialog;

        public Builder(Context context) {
            mDialog = new ColorfulCommonDialog(context);
        }

        public Builder setClearDrawableTint(int tintColor) {
            mDialog.setClearDrawableTint(tintColor);

            return Builder.this;
        }

        public Builder setEditTextBackgroudResource(int resColor) {
            mDialog.setEditTextBackgroudResource(resColor);
            return Builder.this;
        }

        public Builder setEditTextSingleLine() {
            mDialog.setEditTextSingleLine();
            return Builder.this;
        }

        public Builder setEditTextMaxLength(int length) {
            mDialog.setEditTextMaxLength(length);
            return Builder.this;
        }

        public Builder setEditTextMessage(String message) {
            mDialog.setEditTextMessage(message);
            return Builder.this;
        }

        public Builder setEditTextHintMessage(String message) {
            mDialog.setEditTextHintMessage(message);
            return Builder.this;
        }

        public Builder setTitle(String titleText) {
            mDialog.setTitle(titleText);
            return Builder.this;
        }

        public Builder setTitleGravity(int gravity) {
            mDialog.setTitleGravity(gravity);
            return Builder.this;
        }


        public Builder setMessage(String message) {
            mDialog.setMessage(message);
            return Builder.this;
        }

        public Builder setMessageGravity(int gravity) {
            mDialog.setMessageGravity(gravity);
            return Builder.this;
        }

        public Builder setSecondMessage(String message) {
            mDialog.setSecondMessage(message);
            return Builder.this;
        }

        public Builder setSecondMessageGravity(int gravity) {
            mDialog.setSecondMessageGravity(gravity);
            return Builder.this;
        }


        public Builder setCancleText(String cancleText) {
            mDialog.setCancleText(cancleText);
            return Builder.this;
        }

        public Builder setConfirmText(String confirmText) {
            mDialog.setConfirmText(confirmText);
            return Builder.this;
        }

        public Builder setCancleVisiable(int visiable) {
            mDialog.setCancleVisiable(visiable);
            return Builder.this;
        }

        public Builder setConfirmVisiable(int visiable) {
            mDialog.setConfirmVisiable(visiable);
            return Builder.this;
        }

        public Builder setDialogType(CommonDialog.DialogType dialogType) {
            mDialog.setDialogType(dialogType);
            return Builder.this;
        }

        public Builder setColorfulCommonDialogCallBack(BaseAbstractDialog.CommonDialogCallBack mCommonDialogCallBack) {
            mDialog.setCommonDialogCallBack(mCommonDialogCallBack);
            return Builder.this;
        }

        /**
         * Returns the same instance on every call; showing it is left to the caller.
         */
        public ColorfulCommonDialog create() {
            return mDialog;
        }


    }
}
