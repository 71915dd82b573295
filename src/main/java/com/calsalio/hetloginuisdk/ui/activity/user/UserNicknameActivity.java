/*
 * Shows the current nickname for editing, limited to 20 characters. On save, it sends the trimmed
 * text through modifyPersonalInfo, closes the screen on success and shows the error otherwise.
 */
package com.calsalio.hetloginuisdk.ui.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;

import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.callback.ILoginCallback;
import com.calsalio.hetloginbizsdk.manager.HetUserManager;
import com.calsalio.hetloginuisdk.R;
import com.calsalio.hetloginuisdk.base.GeneralBaseActivity;
import com.calsalio.hetloginuisdk.utils.NameLengthFilter;
import com.calsalio.ui.sdk.CommonEditText;

/**
 * Changes the user's nickname.
 */
public class UserNicknameActivity extends GeneralBaseActivity {
    private CommonEditText mEtNickname;
    private HetUserInfoBean mUserModel;

    public static void startNicknameActivity(Activity activity) {
        activity.startActivity(new Intent(activity, UserNicknameActivity.class));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_nickname;
    }

    @Override
    public void initView() {
        super.initView();
        setTopTitle(getString(R.string.login_title_nickname));
        setUpNavigateMode();
        mEtNickname = (CommonEditText) findViewById(R.id.et_nickname);
        // NameLengthFilter extends the platform's length filter, so typed or pasted text is cut at
        // 20 characters.
        mEtNickname.setFilters(new InputFilter[]{new NameLengthFilter(20)});
        setOnClickListeners(findViewById(R.id.btn_save));
    }

    @Override
    public void initParams() {
        mUserModel = HetUserManager.getInstance().getUserModel();
        mEtNickname.setText(mUserModel.getUserName());
    }

    @Override
    public void onClick(View v) {
        // The text is trimmed first, so a name of only spaces counts as empty.
        String nickname = mEtNickname.getText().toString().trim();
        if (TextUtils.isEmpty(nickname)) {
            // The field's hint doubles as the message for an empty name, and nothing is sent.
            showToast(mEtNickname.getHint().toString());
            return;
        }
        // The model is changed before the request is sent. On failure this object keeps the new
        // name while the screen stays open for another try.
        mUserModel.setUserName(nickname);
        HetUserManager.getInstance().modifyPersonalInfo(this, new ILoginCallback() {
            @Override
            public void onSuccess(Object data, int id) {
                finish();
            }

            @Override
            public void onFailure(int code, String msg, int id) {
                showToast(msg);
            }
        }, mUserModel, -1);
    }
}
