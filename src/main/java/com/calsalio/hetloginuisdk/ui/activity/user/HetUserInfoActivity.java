/*
 * Shows the logged-in user's profile (avatar, nickname, sex, birthday, height, weight, location)
 * and opens an editor for each row: a separate activity for nickname, location and avatar, or a
 * dialog for the others. The shared userInfoBean is first filled from HetUserManager's cached
 * model and then replaced whenever an "updateSuccess" event arrives on RxManage, each time
 * re-rendering every row through initUserInfo. Only the birthday picker saves directly, by
 * changing the bean and calling modifyPersonalInfo. Its onSuccess is empty, so the rows refresh
 * only through that bus event. initUserInfo writes into the views found in initView, so those must
 * exist before initParams renders anything.
 */
package com.calsalio.hetloginuisdk.ui.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.hetloginbizsdk.api.login.LoginApi;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.callback.ILoginCallback;
import com.calsalio.hetloginbizsdk.manager.HetAvatarManager;
import com.calsalio.hetloginbizsdk.manager.HetUserManager;
import com.calsalio.hetloginuisdk.R;
import com.calsalio.hetloginuisdk.base.GeneralBaseActivity;
import com.calsalio.hetloginuisdk.ui.activity.HetLoginActivity;
import com.calsalio.hetloginuisdk.ui.dialog.UserHeightDialog;
import com.calsalio.hetloginuisdk.ui.dialog.UserSexDialog;
import com.calsalio.hetloginuisdk.ui.dialog.UserWeightDialog;
import com.calsalio.ui.sdk.CommonDateDialog;
import com.calsalio.ui.sdk.CommonSheetDialog;
import com.calsalio.ui.sdk.ItemView;

import rx.functions.Action1;

/**
 * description:用户中心信息页面
 */

public class HetUserInfoActivity extends GeneralBaseActivity implements View.OnClickListener {

    public static final String TAG = HetUserInfoActivity.class.getSimpleName();

    private TextView mTvLoginTip;
    private TextView mTvLoginDes;
    private RelativeLayout mRlChangePhoto;
    private ImageView mIvRight;
    private SimpleDraweeView mIvFrescoUserAvatar;
    private RelativeLayout mRlUserInfoItem;
    private ItemView mItemviewNickname;
    private ItemView mItemviewSex;
    private ItemView mItemviewBirthday;
    private ItemView mItemviewHeight;
    private ItemView mItemviewWeight;
    private ItemView mItemviewLocation;
    /**
     * Birthday text as last rendered, cut to its first 10 characters; showBirthdayDialog parses it
     * to preset the picker.
     */
    private String mBirthday;
    private TextView mItemViewLeftText;

    /**
     * 头像管理类
     */
    private HetAvatarManager mAvatarManager;
    /**
     * Current profile, shared by reference with the sex, height and weight dialogs and changed in
     * place by the birthday picker; null when the user is not logged in.
     */
    private HetUserInfoBean userInfoBean;
    /**
     * Created on the first birthday tap and reused afterwards, with its callback replaced on each
     * show.
     */
    private CommonDateDialog commonDateDialog;
    private CommonSheetDialog photoDialog;

    /**
     * Entry point: without a login it opens the login screen (with a null second argument) instead
     * of this page.
     */
    public static void startUserCenterActivity(Activity activity) {
        if (!LoginApi.isLogin()) {
            HetLoginActivity.startHetLoginActivity(activity, null);
        } else {
            Intent targetIntent = new Intent(activity, HetUserInfoActivity.class);
            activity.startActivity(targetIntent);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_usercenter_user_info;
    }

    @Override
    public void initView() {
        super.initView();
        setTopTitle(getString(R.string.user_center_info));
        setUpNavigateMode();
        mIvFrescoUserAvatar = (SimpleDraweeView) findViewById(R.id.iv_fresco_user_avatar);//头像
        mTvLoginTip = (TextView) findViewById(R.id.tv_login_tip);
        mTvLoginDes = (TextView) findViewById(R.id.tv_login_des);
        mIvRight = (ImageView) findViewById(R.id.iv_right);
        mRlUserInfoItem = (RelativeLayout) findViewById(R.id.rl_user_info_item);
        mItemviewNickname = (ItemView) findViewById(R.id.itemview_nickname);//昵称
        mItemviewNickname.setOnClickListener(this);
        mItemviewSex = (ItemView) findViewById(R.id.itemview_sex);//性别
        mItemviewSex.setOnClickListener(this);
        mItemviewBirthday = (ItemView) findViewById(R.id.itemview_birthday);//生日
        mItemviewBirthday.setOnClickListener(this);
        mItemviewHeight = (ItemView) findViewById(R.id.itemview_height);//身高
        mItemviewHeight.setOnClickListener(this);
        mItemviewWeight = (ItemView) findViewById(R.id.itemview_weight);//体重
        mItemviewWeight.setOnClickListener(this);
        mItemviewLocation = (ItemView) findViewById(R.id.itemview_location);//位置
        mItemviewLocation.setOnClickListener(this);
        mItemViewLeftText = (TextView) findViewById(R.id.item_view_left_text);
        mItemViewLeftText.setOnClickListener(this);

        mRlChangePhoto = (RelativeLayout) findViewById(R.id.rl_change_photo);
        mRlChangePhoto.setOnClickListener(this);


    }

    @Override
    public void initParams() {
        // The bus handler is registered before the first render, and each later "updateSuccess"
        // event overwrites what initData showed.
        registerBus();
        initData();
    }

    private void registerBus() {
        // Replaces the whole bean rather than merging, then redraws every row from it.
        RxManage.getInstance().register("updateSuccess", (Action1<HetUserInfoBean>) o -> {
            userInfoBean = o;
            initUserInfo(userInfoBean);
        });
    }

    @Override
    protected void onDestroy() {
        // Unregisters by the same key so the handler, which holds this activity, is released.
        RxManage.getInstance().unregister("updateSuccess");
        super.onDestroy();
    }

    private void initData() {
        // When logged out, nothing is rendered, the rows keep their layout defaults and
        // userInfoBean stays null.
        if (TokenManager.getInstance().isLogin()) {
            userInfoBean = HetUserManager.getInstance().getUserModel();
            initUserInfo(userInfoBean);
        }
    }


    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; ids without a branch do nothing.
        int i = v.getId();
        if (i == R.id.itemview_nickname) {
            UserNicknameActivity.startNicknameActivity(this);

        } else if (i == R.id.itemview_sex) {
            showSexDialog();

        } else if (i == R.id.itemview_birthday) {
            showBirthdayDialog(mItemviewBirthday);

        } else if (i == R.id.itemview_height) {
            showHeightDialog();

        } else if (i == R.id.itemview_weight) {
            showWeightDialog();

        } else if (i == R.id.itemview_location) {
            UserLocationActivity.startUserLocationActivity(this);

        } else if (i == R.id.rl_change_photo) {//修改自己头像
            // Passes the current bean, which is null if the page never loaded a profile.
            UserPhotoBrowseActivity.startPhotoBrowseActivity(mContext, userInfoBean);

        }
    }


    private void initUserInfo(HetUserInfoBean userInfoBean) {
        // Sex "1" shows the male label; any other value, including null, shows the female label.
        String MAN = "1";
        if (userInfoBean != null) {
            String height = userInfoBean.getHeight();
            String weight = userInfoBean.getWeight();
            String address = userInfoBean.getCity();
            mBirthday = userInfoBean.getBirthday();

            mItemviewNickname.setRightText(userInfoBean.getUserName());
            mItemviewSex.setRightText(getString(MAN.equals(userInfoBean.getSex()) ? R.string.set_person_info_sexmale : R.string.set_person_info_sexfemale));


            if (!TextUtils.isEmpty(userInfoBean.getAvatar())) {
                mIvFrescoUserAvatar.setImageURI(Uri.parse(userInfoBean.getAvatar()));
            } else {
                mIvFrescoUserAvatar.setImageURI(Uri.parse("res:///" + R.drawable.default_avater_icon));
            }

            // "1899-01-01" counts as unset and shows "请选择"; longer values such as "1990-05-03
            // 00:00:00" are cut to "1990-05-03".
            if (!TextUtils.isEmpty(mBirthday) && !mBirthday.equals("1899-01-01")) {
                if (mBirthday.length() > 10) {

                    mBirthday = userInfoBean.getBirthday().substring(0, 10);

                }
                mItemviewBirthday.setRightText(mBirthday);
            } else {

                mItemviewBirthday.setRightText("请选择");
            }

            // "0" or empty height shows "请选择"; otherwise it shows the raw value plus "cm", e.g.
            // "170" gives "170cm".
            if (height.equals("0") || TextUtils.isEmpty(height)) {
                mItemviewHeight.setRightText("请选择");
            } else {
                mItemviewHeight.setRightText(height + "cm");
            }
            if (weight.equals("0") || TextUtils.isEmpty(weight)) {
                mItemviewWeight.setRightText("请选择");
            } else {
                // Weight is divided by 1000 with integer division, so "65500" shows "65kg", and
                // the fraction is dropped.
                mItemviewWeight.setRightText((Integer.valueOf(userInfoBean.getWeight())) / 1000 + "kg");
            }
            if (!TextUtils.isEmpty(address)) {
                // Colons become spaces and every "中国" is removed, so "中国:广东:深圳" shows " 广东 深圳".
                address = address.replace(":", " ");
                if (address.contains("中国")) {
                    address = address.replace("中国", "");
                }
                mItemviewLocation.setRightText(address);

            } else {
                mItemviewLocation.setRightText("");
            }
        }
    }

    private void showBirthdayDialog(final ItemView itemView) {

        if (commonDateDialog == null) {

            commonDateDialog = new CommonDateDialog(this);
        }

        // Presets the picker from mBirthday, falling back to 1990-01-01 when it is unset or its
        // length is neither 8 nor 10.
        if (TextUtils.isEmpty(mBirthday) || mBirthday.equals("1899-01-01")) {
            commonDateDialog.setDate(1990, 1, 1);

        } else if (mBirthday.length() == 8) {
            // 8-character form like "1990-1-1": year from 0–4, month from position 5, day from 7
            // to the end.
            int year = Integer.parseInt(mBirthday.substring(0, 4));
            int mouth = Integer.parseInt(mBirthday.substring(5, 6));
            int day = Integer.parseInt(mBirthday.substring(7));
            commonDateDialog.setDate(year, mouth, day);

        } else if (mBirthday.length() == 10) {
            // 10-character form like "1990-05-03": year 0–4, month 5–7, day 8–10.
            int year = Integer.parseInt(mBirthday.substring(0, 4));
            int mouth = Integer.parseInt(mBirthday.substring(5, 7));
            int day = Integer.parseInt(mBirthday.substring(8, 10));
            commonDateDialog.setDate(year, mouth, day);
        } else {
            commonDateDialog.setDate(1990, 1, 1);
        }
        commonDateDialog.setOnDateSelectCallBack(new CommonDateDialog.onDateSelectCallBack() {
            @Override
            public void onDateSelect(int year, int month, int day) {
                String data = "";
                StringBuilder stringBuilder = new StringBuilder("");
                // The date is built zero padded, "1990-05-03", the 10-character form the branch
                // above parses back.
                stringBuilder.append(year).append(month < 10 ? "-0" : "-").append(month).append(day < 10 ? "-0" : "-").append(day);
                data = stringBuilder.toString();

                // The bean is changed before the request, so the new date stays in memory even if
                // the save fails; a failure only shows the server message as a toast.
                if (userInfoBean != null) {
                    userInfoBean.setBirthday(data);
                    HetUserManager.getInstance().modifyPersonalInfo(HetUserInfoActivity.this, new ILoginCallback() {
                        @Override
                        public void onSuccess(Object o, int requestType) {
                        }

                        @Override
                        public void onFailure(int code, String message, int requestType) {
                            showToast(message);
                        }
                    }, userInfoBean, -1);
                }

                // The dialog closes after any selection, whether or not a save was started.
                commonDateDialog.dismiss();
            }

            @Override
            public void onDateRepeatClick(boolean isLunar) {

            }

            @Override
            public void onDateEveryDayClick(boolean isReset) {

            }
        });

        commonDateDialog.show();

    }

    private void showSexDialog() {
        // Each tap builds a new dialog and hands it the same bean, so any edits it makes act on
        // this activity's copy.
        final UserSexDialog sexWheelViewDialog = new UserSexDialog(this);
        sexWheelViewDialog.setBean(userInfoBean);
        sexWheelViewDialog.show();
    }

    private void showHeightDialog() {
        final UserHeightDialog userHeightDialog = new UserHeightDialog(this);
        userHeightDialog.setBean(userInfoBean);
        userHeightDialog.show();
    }

    private void showWeightDialog() {
        final UserWeightDialog weightDialog = new UserWeightDialog(this);
        weightDialog.setBean(userInfoBean);
        weightDialog.show();
    }

}
