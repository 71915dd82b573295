/*
 * Collects a suggestion and a phone number or email and submits them. A click on the submit button
 * runs submit, which checks both fields locally before handing them to FeedBackPresenter. The
 * presenter answers through success, which shows a tip and closes the screen, or through Failed,
 * which shows the error text and leaves the input in place for another try.
 */
package com.calsalio.hetsettingsdk.ui.activity.feedback;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.calsalio.hetloginbizsdk.utils.HetLoginSDKStringUtils;
import com.calsalio.hetsettingsdk.R;
import com.calsalio.hetsettingsdk.ui.activity.HetSettingBaseActivity;
import com.calsalio.ui.sdk.CommonEditText;

public class HetFeedBackActivity extends HetSettingBaseActivity<FeedBackPresenter,FeedBackModel>  implements FeedBackContract.View{
    EditText suggestionEdt;
    Button submitBtn;
    CommonEditText contactEdt;

    /**
     * 开始反馈页面
     *
     * @param context 上下文
     */
    public static void startFeedBackActivity(Context context) {
        Intent intent = new Intent(context, HetFeedBackActivity.class);
        // With FLAG_ACTIVITY_CLEAR_TOP, an existing feedback screen in the task is brought back
        // and the activities above it are cleared, so no second copy is stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.het_setting_activity_feedback;
    }

    @Override
    public void initView() {
        super.initView();
        setTopTitle(getString(R.string.suggestion_feedback));
        setUpNavigateMode();
        suggestionEdt = (EditText) findViewById(R.id.edt_suggestion);
        contactEdt = (CommonEditText) findViewById(R.id.edt_contact);
        submitBtn = (Button) findViewById(R.id.btn_submit);
        // The activity is its own click listener. onClick passes the event to the base class first
        // and then handles only the submit button.
        submitBtn.setOnClickListener(this);

    }

    /**
     * 提交信息
     */
    private void submit() {
        String suggestion = suggestionEdt.getText().toString();
        String contact = contactEdt.getText().toString();
        // The checks run in order and stop at the first problem: an empty suggestion, then an
        // empty contact, then a contact that is neither a phone number nor an email. Each shows
        // its own tip, and only input that passes all three reaches the presenter.
        if (TextUtils.isEmpty(suggestion)) {
            tips(getString(R.string.suggestion_question_input));
        } else if (TextUtils.isEmpty(contact)) {
            tips(getString(R.string.login_input_phone_email));
        } else {
            if(!TextUtils.isEmpty(contact)){
                boolean isMatchPhone = HetLoginSDKStringUtils.isPhoneNum(contact);
                boolean isMatchEmail = HetLoginSDKStringUtils.isEmail(contact);
                // 联系方式须为手机号或邮箱
                if(!isMatchPhone && !isMatchEmail){
                    tips(getString(R.string.common_account_format_wrong));
                    return;
                }
            }
            mPresenter.feedback(suggestion, contact);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_submit) {
            submit();
        }
    }

    @Override
    public void success() {
        tips(getString(R.string.suggestion_success));
        // The tip is shown before the screen closes, so the user sees the confirmation as the
        // screen leaves.
        closeActivity();
    }

    @Override
    public void Failed(String err) {
        tips(err);
    }



}
