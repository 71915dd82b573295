/*
 * Shows another user's details and lets the viewer either add them as a friend or send them an
 * invitation, depending on the "button" intent extra. initView reads the "user", "button" and
 * "userName" extras, fills the views and sets the action button's label. onClick reads that label
 * back to choose between the presenter's addFriend and inviteFriend calls. The presenter answers
 * through success or Failed, which close the loading dialog that onClick opened.
 */
package com.calsalio.hetfriendlibrary.ui.friend;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.basic.utils.StringUtils;
import com.calsalio.hetfriendlibrary.R;
import com.calsalio.hetfriendlibrary.base.HetFriendBaseActivity;
import com.calsalio.hetfriendlibrary.bean.UserBean;

/**
 * 用户详情
 */

public class HetUserDetailActivity extends HetFriendBaseActivity<FriendPersenter, FriendModel> implements FriendConstract.View {
    private TextView friend_detail_nickname;//用户名
    private ImageView imageView_UserDetailSex;//性别
    private TextView friend_detail_addr;//位置
    /**
     * Its label is set in initView and is later read back in onClick as the mode flag, so the two
     * sets of strings must stay the same.
     */
    private Button friend_detail_add;//添加好友或邀请列表
    private UserBean user;//用户信息
    private String userName;//用户名
    private SimpleDraweeView user_center_avatar ;//头像

    @Override
    public int getLayoutId() {
        return R.layout.het_friend_activity_user_detail;
    }


    @Override
    public void initParams() {

    }

    @Override
    public void initView() {
        super.initView();
        setTopTitle(getString(R.string.common_friend_user_detail));
        setUpNavigateMode();
        user_center_avatar =  (SimpleDraweeView) findViewById(R.id.user_center_avatar);
        friend_detail_nickname = (TextView) findViewById(R.id.friend_detail_nickname);
        imageView_UserDetailSex = (ImageView) findViewById(R.id.imageView_UserDetailSex);
        friend_detail_addr = (TextView) findViewById(R.id.friend_detail_addr);
        friend_detail_add = (Button) findViewById(R.id.friend_detail_add);
        friend_detail_add.setOnClickListener(this);
        user = (UserBean) getIntent().getSerializableExtra("user");
        String button = getIntent().getStringExtra("button");
        userName = getIntent().getStringExtra("userName");
        //如果button为添加好友
        if (button.equals(getString(R.string.common_friend_add))) {
            // Add mode fills the profile only when a user object was passed; without one, this
            // code never sets the button text.
            if (user != null) {
                friend_detail_add.setText(R.string.common_friend_add);
                user_center_avatar.setImageURI(user.getAvatar());
                friend_detail_nickname.setText(user.getUserName());
                // Sex code "1" shows the male icon and "2" the female icon. Any other value hides
                // the icon with INVISIBLE, so it keeps its space in the layout.
                if (user.getSex().equals("1")) {
                    imageView_UserDetailSex.setImageResource(R.drawable.friend_add_male);
                } else if (user.getSex().equals("2")) {
                    imageView_UserDetailSex.setImageResource(R.drawable.friend_add_female);
                } else {
                    imageView_UserDetailSex.setVisibility(View.INVISIBLE);
                }
                // The location label and the city are joined with a single space.
                friend_detail_addr.setText(getString(R.string.common_friend_location) + " " + user.getCity());
            }
        } else if (button.equals(getString(R.string.common_friend_user_invite))) {
            // Invite mode shows only the userName extra; the avatar, sex and location views keep
            // what the layout defines.
            friend_detail_nickname.setText(userName);
            friend_detail_add.setText(R.string.common_friend_user_invite);
        }
    }


    @Override
    public void success(int type, Object content, int postion) {
        // The dialog is dismissed for every reply type, including the ones ignored below.
        dissmissLoading();
        // 1008 answers addFriend and 1012 answers inviteFriend; either success goes to the friend
        // list, and other types only close the loading dialog.
        if (type == 1008) {       //申请加好友
            tips(getString(R.string.common_friend_invite_success));
            jumpToTarget(HetFriendListActivity.class,true);
        } else if (type == 1012) {   //发送好友邀请
            tips(getString(R.string.common_friend_invite_send));
            jumpToTarget(HetFriendListActivity.class,true);
        }
    }

    @Override
    public void Failed(int type, String msg) {
        // Any failure, whatever its type, just shows the server message and leaves the user on
        // this screen.
        dissmissLoading();
        tips(msg);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The dialog opens on every click, before the id is checked; only success or Failed
        // dismiss it.
        showLoading("");
        if (v.getId() == R.id.friend_detail_add) {
            // The button's current label decides the request, so the comparisons here must use the
            // same strings that initView set.
            if (friend_detail_add.getText().equals(getString(R.string.common_friend_user_invite))) {        //邀请好友
                if (!StringUtils.isBlank(userName)) {
                    // An invite uses the plain userName extra and is not sent when that name is
                    // blank.
                    mPresenter.inviteFriend(userName);
                }
            } else if (friend_detail_add.getText().equals(getString(R.string.common_friend_add))) {   //添加好友
                if (user != null) {
                    // A null user id is sent as an empty string instead of null.
                    mPresenter.addFriend(user.getUserId() == null ? "" : user.getUserId());
                }
            }
        }
    }
}
