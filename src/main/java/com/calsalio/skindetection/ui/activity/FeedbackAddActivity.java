/*
 * Collects a feedback report: a required description, an optional phone or email contact, a
 * question type picked in a bottom dialog and, for type 1 only, a device picked in
 * BelongToActivity. The chosen type is kept in feedbackType and the chosen device in productId,
 * and the title bar's commit action reads both in submitFeedback. Submission validates the inputs,
 * shows a progress dialog and sends them through FeedbackApi. On success it opens FeedBackActivity
 * and closes this screen.
 */
package com.calsalio.skindetection.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.calsalio.skindetection.R;
import com.calsalio.skindetection.api.FeedbackApi;
import com.calsalio.ui.sdk.CommonBottomDialog;
import com.calsalio.ui.sdk.CommonToast;

public class FeedbackAddActivity extends BaseActivity {

    /**
     * Marks that no device has been chosen, and is also the product id sent for every type other
     * than 1.
     */
    private static final int DEFAULT_ID = -1;
    private TextView tv_question_type;
    private LinearLayout belongDevice;
    private TextView tv_device_name;
    private EditText suggestion_et;
    private EditText suggestion_contact;
    private int productId = DEFAULT_ID;
    /**
     * Index of the selected question type, 0 to 4, starting at 0; it indexes the label array in
     * the dialog and is sent to the server as feedbackType + 1.
     */
    private int feedbackType;



    @Override
    protected View initView(LayoutInflater inflater) {
        return View.inflate(this, R.layout.activity_feedback_add, null);
    }

    @Override
    protected void initData() {
        super.initData();
        mTitleView.setTitleText(getString(R.string.feedback));
        mTitleView.setRightText(getString(R.string.commit), view -> {
            //提交
            submitFeedback();
        });

        tv_question_type = (TextView) findViewById(R.id.tv_question_type);
        LinearLayout questionType = (LinearLayout) findViewById(R.id.questionType);
        // Both rows route taps to this activity's onClick.
        questionType.setOnClickListener(this);
        tv_device_name = (TextView) findViewById(R.id.tv_device_name);
        belongDevice = (LinearLayout) findViewById(R.id.belongDevice);
        belongDevice.setOnClickListener(this);
        suggestion_et = (EditText) findViewById(R.id.suggestion_et);
        suggestion_contact = (EditText) findViewById(R.id.suggestion_contact);

    }

    /**
     * 提交反馈
     */
    private void submitFeedback() {

        String mSuggestion = suggestion_et.getText().toString();
        String mContact = suggestion_contact.getText().toString();
        // A blank description stops submission with a toast, and nothing is sent.
        if (TextUtils.isEmpty(mSuggestion)) {
            CommonToast.showShortToast(this, getResources().getString(R.string.suggestion_question_input));
            return;
        }

        // Contact may be left empty, but if given it must pass either the phone or the email
        // pattern.
        if (!TextUtils.isEmpty(mContact)) {
            // Accepts 11 digits beginning with an allowed prefix: 13912345678 matches as 139
            // followed by eight digits, while 14612345678 fails because only 145 and 147 are
            // allowed in the 14 range.
            boolean isMatchPhone = mContact.matches("^((17[0-9])|(13[0-9])|(15[0-3,5-9])|(18[0-9])|(145)|(147))\\d{8}$");
            boolean isMatchEmail = mContact.matches("^[0-9a-zA-Z][_.0-9a-zA-Z-]{0,43}@([0-9a-zA-Z][0-9a-zA-Z-]{0,30}[0-9a-zA-Z].){1,4}[a-zA-Z]{2,4}$");

            if (!isMatchPhone && !isMatchEmail) {
                CommonToast.showShortToast(this, getResources().getString(R.string.common_account_format_wrong));
                return;

            }
        }

        // A hardware report (type 1) cannot be sent until a device has been returned from
        // BelongToActivity.
        if (feedbackType == 1 && productId == DEFAULT_ID ) {
            CommonToast.showToast(this, getString(R.string.please_choose));
            return ;
        }
        showDialog(getString(R.string.submit_now));
        // The product id is forwarded only for type 1, so picking a device and then switching to
        // another type sends -1; the type is shifted by one, so index 0 goes out as 1.
        FeedbackApi.getInstance().addFeedback(mContact, mSuggestion, feedbackType == 1?productId :DEFAULT_ID,
                feedbackType + 1)
                .subscribe(result -> {
                        hideDialog();
                    // On success the feedback screen is opened and this one finished; on failure
                    // the toast shows and the form keeps its text for another try.
                    toActivity(FeedBackActivity .class);
                        finish();
                    }
                , throwable -> {
                    CommonToast.showShortToast(this, getString(R.string.submit_fail));
                    hideDialog();
                });


    }


    @Override
    public void onClick(View v) {
        super.onClick(v);

            switch (v.getId()) {

                case R.id.questionType:
                    showQuestionTypeBottomDialog();
                    break;

                case R.id.belongDevice:
                    Intent intent = new Intent(this, BelongToActivity.class);
                    // Passes the current selection to the picker; the picker's reply arrives in
                    // onActivityResult.
                    intent.putExtra("productId", productId);
                    startActivityForResult(intent, 0);
                    break;
                default:
                    break;
            }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returned intent replaces the selection without checking the request or result code,
        // and a missing productId extra resets it to DEFAULT_ID.
        if (data != null) {
            productId = data.getIntExtra("productId", DEFAULT_ID);
            String deviceName = data.getStringExtra("deviceName");
            tv_device_name.setText(deviceName);
        }
    }

    /**
     * Mirrors feedbackType into the radio group so the dialog opens on the saved choice; values
     * outside 0 to 4 leave the group unchecked.
     */
    private void  setChecked(int feedbackType, RadioGroup rg_type) {
        switch (feedbackType) {
            case 0:
                rg_type.check(R.id.type0);
                break;
            case 1:
                rg_type.check(R.id.type1);
                break;
            case 2:
                rg_type.check(R.id.type2);
                break;
            case 3:
                rg_type.check(R.id.type3);
                break;
            case 4:
                rg_type.check(R.id.type4);
                break;
            default:
                break;
        }

    }

    /**
     * 反馈问题类型的底部对话框
     */
    private void showQuestionTypeBottomDialog() {
        CommonBottomDialog dialog = new CommonBottomDialog(this);

        // Labels are ordered to match feedbackType indexes 0 to 4.
        String [] questionType = {getString(R.string.suggestion_desc), getString(R.string.hardware_device), getString(R.string.network_rel),
                getString(R.string.suggestion_), getString(R.string.others)+ "     "};
        View view = View.inflate(this, R.layout.pop_feedback_question_type, null);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(v -> {
            dialog.dismiss();
        });
        TextView tv_confirm = (TextView) view.findViewById(R.id.tv_confirm);
        // Confirm only refreshes the label, because the radio listener has already updated
        // feedbackType.
        tv_confirm.setOnClickListener(v -> {
            tv_question_type.setText("");
            tv_question_type.setText(questionType[feedbackType]);
            dialog.dismiss();
        });

        RadioGroup rg_type = (RadioGroup) view.findViewById(R.id.rg_type);
        // Preselecting before the listener is attached keeps this initial check from running it.
        setChecked(feedbackType, rg_type);
        // Each check updates feedbackType at once, so the type stays changed even after cancel,
        // while the label changes only on confirm; the device row is shown only for type 1.
        rg_type.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.type0:
                    feedbackType = 0;
                    belongDevice.setVisibility(View.GONE);
                    break;
                case R.id.type1:
                    feedbackType = 1;
                    belongDevice.setVisibility(View.VISIBLE);
                    break;
                case R.id.type2:
                    feedbackType = 2;
                    belongDevice.setVisibility(View.GONE);
                    break;
                case R.id.type3:
                    feedbackType = 3;
                    belongDevice.setVisibility(View.GONE);
                    break;
                case R.id.type4:
                    feedbackType = 4;
                    belongDevice.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }


        });

        dialog.setContentView(view);
        dialog.show();
    }


}
