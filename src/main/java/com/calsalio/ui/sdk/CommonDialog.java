/*
 * Builds a message dialog from a single layout holding a title, two message lines and an edit
 * text, which a DialogType shows or hides, along with cancel and confirm buttons. Either button
 * first dismisses the dialog, then hides the keyboard for the edit-text type, then calls the
 * callback held by the parent: confirm passes the typed text for OnlyEditText and takes no
 * argument for every other type. Title and message setters ignore null or empty strings, while the
 * button-text setters fall back to default strings. Builder creates one dialog up front and
 * applies each setting to it at once.
 */
package com.calsalio.ui.sdk;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

/**
 * 该标签支持消息显示，标题显示，以及编辑框输入,（字符大小可通过属性配置）
 */
public class CommonDialog extends BaseAbstractDialog implements View.OnClickListener {

    private View mRootView;
    private TextView mTitleText;
    private TextView mMessageText;
    private TextView mMessageTextSecond;
    private CommonEditText mCommonEditText;
    private TextView mCancleBtn;
    private TextView mConfirmBtn;
    private View mLineView;
    /**
     * Kept for the keyboard service in onClick and for the default button strings.
     */
    private Context mContext;
    /**
     * Starts as TitleWithMes from initView; onClick reads it to decide whether to hide the
     * keyboard and which confirm callback to call.
     */
    private DialogType dialogType;


    /**
     * The themed constructor runs initView.
     */
    public CommonDialog(Context context) {
        this(context, R.style.HetUi_Style_Dialog);
    }

    public CommonDialog(Context context, int theme) {
        super(context, R.style.HetUi_Style_Dialog);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        mRootView = LayoutInflater.from(context).inflate(R.layout.common_layout_dialog_sdk, null);
        setContentView(mRootView);
        mTitleText = (TextView) mRootView.findViewById(R.id.common_dialog_title);
        mMessageText = (TextView) mRootView.findViewById(R.id.common_dialog_message);
        mMessageTextSecond = (TextView) mRootView.findViewById(R.id.common_dialog_message2);
        mCommonEditText = (CommonEditText) mRootView.findViewById(R.id.common_dialog_edit_text);
        mCancleBtn = (TextView) mRootView.findViewById(R.id.tv_common_dialog_cancel);
        mConfirmBtn = (TextView) mRootView.findViewById(R.id.tv_common_dialog_confirm);
        mLineView = mRootView.findViewById(R.id.common_dialog_btn_line);
        // Listeners are attached only when the layout contains the buttons.
        if (mCancleBtn != null) {
            mCancleBtn.setOnClickListener(this);
        }
        if (mConfirmBtn != null) {
            mConfirmBtn.setOnClickListener(this);
        }

        // Sets the starting visibility; setDialogType can change it later.
        setDialogType(DialogType.TitleWithMes);
    }

    public void setClearDrawableTint(int tintColor) {
        mCommonEditText.setClearDrawableTint(tintColor);
    }

    public void setEditTextBackgroudResource(int resColor) {
        // Throws when the layout lacks the edit text, whereas the single-line and max-length
        // setters then do nothing.
        if (mCommonEditText == null)
            throw new IllegalArgumentException("mCommonEditText is null");
        mCommonEditText.setBackgroundResource(resColor);
    }

    public void setEditTextSingleLine() {
        if (mCommonEditText != null)
            mCommonEditText.setSingleLine();
    }

    public void setEditTextMaxLength(int length) {
        if (mCommonEditText != null) {
            // Replaces any existing input filters with a single length limit.
            mCommonEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
        }
    }

    public void setEditTextHintMessage(String message) {
        // A null or empty hint is ignored and the earlier hint stays; setEditTextMessage follows
        // the same rule for the text.
        if (!TextUtils.isEmpty(message)) {
            mCommonEditText.setHint(message);
        }
    }

    public void setEditTextMessage(String message) {
        if (!TextUtils.isEmpty(message)) {
            mCommonEditText.setText(message);
        }
    }


    public enum DialogType {
        //只显示标题
        OnlyTitle,
        //显示标题，显示一个正文
        TitleWithMes,
        //显示标题，显示两个正文
        TitleWithTwoMes,
        //显示两个正文，不显示标题
        OnlyTwoMes,
        //显示一个编辑框
        OnlyEditText,
        //只显示一个正文,不显示标题，不显示编辑框
        OnlyMes

    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before any callback runs, for either button.
        dismiss();
        if (dialogType == DialogType.OnlyEditText) {
            // The keyboard is hidden through the edit text's window token, and only for the
            // edit-text type.
            InputMethodManager inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(mCommonEditText.getWindowToken(), 0); //强制隐藏键盘
        }
        if (v == mConfirmBtn && mCommonDialogCallBack != null) {
            if (dialogType == DialogType.OnlyEditText) {
                // Only OnlyEditText passes the current text; every other type calls the
                // no-argument confirm.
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
        // Null or empty titles are ignored, leaving the previous text; the message setters below
        // follow the same rule.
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
        if (!TextUtils.isEmpty(message)) {
            mMessageText.setText(message);
        }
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
        if (!TextUtils.isEmpty(cancleText)) {
            mCancleBtn.setText(cancleText);
        } else {
            // A null or empty value restores the built-in cancel string; setConfirmText does the
            // same with the confirm string.
            mCancleBtn.setText(mContext.getResources().getString(R.string.btn_cancel));
        }
    }

    @Override
    public void setConfirmText(String confirmText) {
        if (!TextUtils.isEmpty(confirmText)) {
            mConfirmBtn.setText(confirmText);
        } else {
            mConfirmBtn.setText(mContext.getResources().getString(R.string.btn_confirm));
        }
    }

    @Override
    public void setCancleVisiable(int visiable) {
        // The divider is hidden along with either button when the value is GONE, but showing the
        // button again does not bring it back; only setDialogType re-shows it.
        mCancleBtn.setVisibility(visiable);
        if (visiable == View.GONE) {
            mLineView.setVisibility(visiable);
        }
    }

    @Override
    public void setConfirmVisiable(int visiable) {
        mConfirmBtn.setVisibility(visiable);
        if (visiable == View.GONE) {
            mLineView.setVisibility(visiable);
        }
    }

    public void setDialogType(DialogType dialogType) {
        // All views are made visible first, so the result depends only on the new type, not the
        // previous one. The cancel button and divider are reset too, which undoes an earlier
        // setCancleVisiable(GONE), while the confirm button is left unchanged.
        this.dialogType = dialogType;

        mTitleText.setVisibility(View.VISIBLE);
        mMessageText.setVisibility(View.VISIBLE);
        mMessageTextSecond.setVisibility(View.VISIBLE);
        mCommonEditText.setVisibility(View.VISIBLE);

        mCancleBtn.setVisibility(View.VISIBLE);
        mLineView.setVisibility(View.VISIBLE);
        // Each case hides what its type omits: OnlyEditText keeps only the edit text, and OnlyMes
        // keeps only the first message.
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
            case OnlyEditText:
                mTitleText.setVisibility(View.GONE);
                mMessageText.setVisibility(View.GONE);
                mMessageTextSecond.setVisibility(View.GONE);
                break;
            case OnlyTwoMes:
                mTitleText.setVisibility(View.GONE);
                mCommonEditText.setVisibility(View.GONE);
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


    public static class Builder {
        /**
         * Created in the constructor; every setter acts on it at once, and create returns this
         * same instance each time.
         */
        private CommonDialog mDialog;

        public Builder(Context context) {
            mDialog = new CommonDialog(context);
        }

        public Builder setClearDrawableTint(int tintColor) {
            mDialog.setClearDrawableTint(tintColor);
            return this;
        }

        public Builder setEditTextBackgroudResource(int resColor) {
            mDialog.setEditTextBackgroudResource(resColor);
            return this;
        }

        public Builder setEditTextSingleLine() {
            mDialog.setEditTextSingleLine();
            return this;
        }

        public Builder setEditTextMaxLength(int length) {
            mDialog.setEditTextMaxLength(length);
            return this;
        }

        public Builder setEditTextMessage(String message) {
            mDialog.setEditTextMessage(message);
            return this;
        }

        public Builder setEditTextHintMessage(String message) {
            mDialog.setEditTextHintMessage(message);
            return this;
        }

        public Builder setTitle(String titleText) {
            mDialog.setTitle(titleText);
            return this;
        }

        public Builder setTitleGravity(int gravity) {
            mDialog.setTitleGravity(gravity);
            return this;
        }

        public Builder setMessage(String message) {
            mDialog.setMessage(message);
            return this;
        }

        public Builder setMessageGravity(int gravity) {
            mDialog.setMessageGravity(gravity);
            return this;
        }

        public Builder setSecondMessage(String message) {
            mDialog.setSecondMessage(message);
            return this;
        }

        public Builder setSecondMessageGravity(int gravity) {
            mDialog.setSecondMessageGravity(gravity);
            return this;
        }

        public Builder setCancleText(String cancleText) {
            mDialog.setCancleText(cancleText);
            return this;
        }

        public Builder setConfirmText(String confirmText) {
            mDialog.setConfirmText(confirmText);
            return this;
        }

        public Builder setCancleVisiable(int visiable) {
            mDialog.setCancleVisiable(visiable);
            return this;
        }

        public Builder setConfirmVisiable(int visiable) {
            mDialog.setConfirmVisiable(visiable);
            return this;
        }

        public Builder setDialogType(DialogType dialogType) {
            mDialog.setDialogType(dialogType);
            return this;
        }

        public Builder setCommonDialogCallBack(CommonDialogCallBack mCommonDialogCallBack) {
            mDialog.setCommonDialogCallBack(mCommonDialogCallBack);
            return this;
        }

        public CommonDialog create() {
            return mDialog;
        }
    }


}
