/*
 * Search screen. The button sends the trimmed account to the presenter and shows a loading
 * indicator. Both View callbacks, success and Failed, dismiss the loading and open
 * HetUserDetailActivity with the user, a button label and the typed account.
 */
package com.calsalio.hetfriendlibrary.ui.friend;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.calsalio.basic.utils.StringUtils;
import com.calsalio.hetfriendlibrary.R;
import com.calsalio.hetfriendlibrary.base.HetFriendBaseActivity;
import com.calsalio.hetfriendlibrary.bean.UserBean;

/**
 * Finds a user by account and shows them to be added as a friend; an account no user has is shown
 * to be invited to the app.
 */
public class HetFriendAddActivity extends HetFriendBaseActivity<FriendPersenter, FriendModel> implements FriendConstract.View {
    private EditText accountEdt;

    @Override
    public int getLayoutId() {
        return R.layout.het_friend_activity_add;
    }

    @Override
    public void initView() {
        super.initView();
        setTopTitle(getString(R.string.common_friend_add));
        setUpNavigateMode();
        accountEdt = (EditText) findViewById(R.id.edt_account);
        // Only this button is registered here; after the base class's handling, onClick runs the
        // search for any click it receives.
        findViewById(R.id.btn_search).setOnClickListener(this);
    }

    @Override
    public void initParams() {
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        String account = accountEdt.getText().toString().trim();
        // A blank account only shows the search hint, and no request is sent.
        if (StringUtils.isBlank(account)) {
            tips(getString(R.string.common_friend_search_hint));
        } else {
            showLoading("");
            mPresenter.getUserByAccount(account);
        }
    }

    private void showUser(UserBean user, int button) {
        Intent intent = new Intent(this, HetUserDetailActivity.class);
        // UserBean is Serializable, so it can go in the Intent; in the failure case it is null.
        intent.putExtra("user", user);
        // The label is resolved to text here, so the detail screen gets a string, not a resource
        // id.
        intent.putExtra("button", getString(button));
        // Sent in both cases, so the detail screen has the account even when the user extra is
        // null.
        intent.putExtra("userName", accountEdt.getText().toString().trim());
        startActivity(intent);
    }

    @Override
    public void success(int type, Object msg, int postion) {
        dissmissLoading();
        // The type and position are ignored; msg must be a UserBean, or the cast throws.
        showUser((UserBean) msg, R.string.common_friend_add);
    }

    @Override
    public void Failed(int type, String message) {
        dissmissLoading();
        tips(message);
        // Any failure, not only an account with no user, opens the invite form with a null user.
        showUser(null, R.string.common_friend_user_invite);
    }
}
