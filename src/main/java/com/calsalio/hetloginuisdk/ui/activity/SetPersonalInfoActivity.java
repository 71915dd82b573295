/*
 * Lets a signed-in user finish their profile by choosing an avatar, nickname and sex before moving
 * on to the app's main screen. On start it fills the form from the user model cached in
 * HetUserManager and asks for the user's location by IP in the background. Finish fetches the
 * server's copy of the user, writes the form values and location onto it, uploads it, stores it
 * and opens the main action. Skip and Back fetch the server's copy and store it unchanged before
 * the same jump. The avatar dialog starts the camera or gallery, and the returned image is cropped
 * and uploaded through onActivityResult.
 */
package com.calsalio.hetloginuisdk.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.permissions.RxPermissions;
import com.calsalio.hetloginbizsdk.api.common.HetLoginCommApi;
import com.calsalio.hetloginbizsdk.api.location.GetLocationApi;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.bean.LocationBean;
import com.calsalio.hetloginbizsdk.manager.HetAvatarManager;
import com.calsalio.hetloginbizsdk.manager.HetUserManager;
import com.calsalio.hetloginuisdk.R;
import com.calsalio.hetloginuisdk.base.GeneralBaseActivity;
import com.calsalio.hetloginuisdk.utils.HetLoginSDKViewUtils;
import com.calsalio.hetloginuisdk.utils.NameLengthFilter;
import com.calsalio.log.Logc;
import com.calsalio.ui.sdk.CommonBottomDialog;
import com.calsalio.ui.sdk.CommonEditText;
import com.calsalio.ui.sdk.CommonToast;
import com.yalantis.ucrop.UCrop;

import java.io.File;

import rx.Observable;

/**
 * @description 完善用户信息
 */
@SuppressLint("NewApi")
public class SetPersonalInfoActivity extends GeneralBaseActivity {

    /**
     * Sex codes used in setDefaultAvatar and submit; submit sends them as the strings "1" and "2",
     * the same values that setThirdLoginSex stores and initPersonInfo checks for.
     */
    public static final int SEX_MAN = 1;
    public static final int SEX_WOMAN = 2;
    public static final String TAG = SetPersonalInfoActivity.class.getSimpleName();
    private Button mBtnFinish;
    private TextView mTvSkip;
    private CommonEditText mEtNickName;
    private SimpleDraweeView mFrscoImg2RoundImageView;
    private CheckBox mCBMale;
    private CheckBox mCBFeMale;
    /**
     * Filled in later by the getLocation callback; it stays null if that request fails or has not
     * yet returned, and submit then leaves the city alone.
     */
    private String mLocation;
    private Button mBtnCamera, mBtnAlpha, mBtnCancle;
    private CommonBottomDialog photoDialog;
    /**
     * Cached user from HetUserManager, read once in initParams; sex changes and uploaded avatars
     * are written into it, and its login type is copied onto each bean fetched from the server.
     */
    private HetUserInfoBean mUserModel;
    private String mStrAvatar;
    private HetLoginCommApi api;

    public SetPersonalInfoActivity() {
    }

    /**
     * Passes no extras; the screen takes all its starting data from HetUserManager.
     */
    public static void startSetPersonInfoActivity(Context mContext) {
        Intent regEmailIntent = new Intent(mContext, SetPersonalInfoActivity.class);
        mContext.startActivity(regEmailIntent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_setuserinfo;
    }

    @Override
    public void initView() {
        super.initView();

        // 初始化title
        initTitleBar();

        // 头像
        mFrscoImg2RoundImageView = (SimpleDraweeView) findViewById(R.id.frsco_photo);

        // 昵称
        mEtNickName = (CommonEditText) findViewById(R.id.et_nickName);
        // Caps the nickname at 20 while typing; the watcher's afterTextChanged also trims the text
        // if it gets past this limit.
        mEtNickName.setFilters(new InputFilter[]{new NameLengthFilter(20)});

        // 选择性别
        mCBMale = (CheckBox) findViewById(R.id.cb_male);
        mCBFeMale = (CheckBox) findViewById(R.id.cb_feMale);

        mBtnFinish = (Button) findViewById(R.id.btn_finish);
        mTvSkip = (TextView) findViewById(R.id.tv_skip);

        // 默认按钮灰色且不可点击
        setButtonState(false);
    }


    @Override
    public void initParams() {
        // The api must exist before any click handler runs, because getUserInfo, jump2Target,
        // updateUserInfo and uploadZoom all use it.
        api = new HetLoginCommApi(this);
        mUserModel = HetUserManager.getInstance().getUserModel();
        initPersonInfo(mUserModel);
        // initPersonInfo runs before the listeners are attached, so its setChecked and setText
        // calls do not set sex, replace the avatar or change button state through the listeners.
        bindView();
        getLocation();

    }

    @TargetApi(16)
    private void bindView() {
        setOnClickListeners(mBtnFinish, mTvSkip, mFrscoImg2RoundImageView);
        // The two boxes act like radio buttons: checking one unchecks the other, which fires that
        // box's listener with false and only runs freshAvatar. Example: tapping female while male
        // is checked stores "2" and shows the female default icon, and freshAvatar then swaps in
        // the model's avatar if it has one. Tapping a checked box clears it and leaves both boxes
        // empty.
        mCBMale.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                mCBFeMale.setChecked(false);
                setThirdLoginSex("1");

                // 设置默认男头像
                setDefaultAvatar(SEX_MAN);

            }

            // 重新设置头像
            freshAvatar();
        });
        mCBFeMale.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                mCBMale.setChecked(false);
                setThirdLoginSex("2");

                // 设置默认女头像
                setDefaultAvatar(SEX_WOMAN);

            }

            // 重新设置头像
            freshAvatar();

        });

        mEtNickName.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Finish is enabled only when the trimmed text is non-empty, so a name of spaces
                // keeps it disabled.
                if (s.toString().trim().length() != 0) {
                    // nickName不为空时，才将按钮设为可点击
                    setButtonState(true);
                } else {
                    setButtonState(false);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Removes the last character, not the one at the cursor. Editing inside
                // afterTextChanged fires the watcher again, so characters keep being removed until
                // the trimmed length is 20 or less, with one toast per removal.
                if (s.toString().trim().length() > 20) {
                    int pos = s.length() - 1;
                    s.delete(pos, pos + 1);
                    CommonToast.showShortToast(SetPersonalInfoActivity.this, SetPersonalInfoActivity.this.getString(R.string.login_nickname_length));
                }
            }
        });
    }

    /**
     * 设置默认头像
     *
     * @param sex
     */
    private void setDefaultAvatar(int sex) {
        switch (sex) {
            case SEX_MAN:
                mFrscoImg2RoundImageView.setImageURI(Uri.parse("res://drawable/" + R.drawable.sex_icon_men));
                break;
            case SEX_WOMAN:
                mFrscoImg2RoundImageView.setImageURI(Uri.parse("res://drawable/" + R.drawable.sex_icon_woman));
                break;
        }
    }

    /**
     * Puts back the model's avatar whenever it has one, so the default sex icon shows only when no
     * avatar is set.
     */
    private void freshAvatar() {
        if (mUserModel != null) {
            String avatar = mUserModel.getAvatar();
            if (!TextUtils.isEmpty(avatar)) {
                mFrscoImg2RoundImageView.setImageURI(Uri.parse(avatar));
            }
        }
    }

    /**
     * True shows the active background and enables the button; false grays it out and disables it.
     */
    private void setButtonState(boolean isChange) {
        if (mBtnFinish != null) {
            if (isChange) {
                // 当nickName不为空时，按钮可以点击
                HetLoginSDKViewUtils.setBtnState(mBtnFinish, R.drawable.btn_1_bg, true);

            } else {
                HetLoginSDKViewUtils.setBtnState(mBtnFinish, R.drawable.btn_gray_normal, false);
            }

        }
    }

    /**
     * Writes straight into the cached model, so the choice stays there even if the user skips
     * instead of submitting.
     */
    private void setThirdLoginSex(String sex) {
        if (mUserModel != null) {
            mUserModel.setSex(sex);
        }

    }

    public void initTitleBar() {

        setUpNavigateMode();
        setTopTitle(getString(R.string.login_title_setuserinfo));
        // With the left image hidden, the only way back is the system Back key, which
        // onBackPressed sends to jump2Target.
        tophead.HideLeftImage();

    }

    @Override
    public void onClick(View v) {
        // Handles both the page views and the dialog buttons, because initPhotoDialog registers
        // this activity as their listener.
        super.onClick(v);
        int i = v.getId();
        if (i == R.id.btn_finish) {
            startToSubmit();

        } else if (i == R.id.tv_skip) {
            jump2Target();
        } else if (i == R.id.frsco_photo) {
            initPhotoDialog();
        } else if (i == R.id.btn_open_camera) {
            // 申请相机权限后拍照
            getCameraPer();
        } else if (i == R.id.btn_open_gallery) {
            // 启动图库
            HetAvatarManager.getInstance().openGallery(this);

        } else if (i == R.id.cancel) {
            dismissPhotoDialog();
        }
    }

    private void getCameraPer() {
        // From Android M the camera permission is requested at runtime; if it is denied, nothing
        // happens and no message is shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            RxPermissions.getInstance(AppDelegate.getAppContext()).request(Manifest.permission.CAMERA).subscribe(grant -> {
                if (grant) {
                    Logc.d(TAG, "申请成功");
                    HetAvatarManager.getInstance().takePhoto(this);
                }
            });
        } else {
            HetAvatarManager.getInstance().takePhoto(this);
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not just close the screen; it refreshes the user from the server and moves on
        // as Skip does. If that request fails, a toast is shown and the screen stays open.
        jump2Target();
    }

    private void initPhotoDialog() {
        // Each avatar tap builds a new dialog and inflates a new layout, then stores it in
        // photoDialog.
        photoDialog = new CommonBottomDialog(this);
        View view = LayoutInflater.from(this).inflate(R.layout.widget_dialog_avatar, null);
        mBtnCamera = (Button) view.findViewById(R.id.btn_open_camera);
        mBtnAlpha = (Button) view.findViewById(R.id.btn_open_gallery);
        mBtnCancle = (Button) view.findViewById(R.id.cancel);
        mBtnCamera.setOnClickListener(this);
        mBtnAlpha.setOnClickListener(this);
        mBtnCancle.setOnClickListener(this);

        photoDialog.setViewContent(view);

        showPhotoDialog();
    }

    /**
     * 初始化用户信息
     *
     * @param um
     */
    private void initPersonInfo(HetUserInfoBean um) {
        if (um != null) {
            Logc.e("登录模式：" + um.getType(), false);
            // 设置头像
            if (!TextUtils.isEmpty(um.getAvatar())) {
                mStrAvatar = um.getAvatar();
                mFrscoImg2RoundImageView.setImageURI(Uri.parse(mStrAvatar));
            }

            // 设置昵称
            if (!TextUtils.isEmpty(um.getUserName())) {
                // 当nickName不为空时，按钮可以点击
                setButtonState(true);

                // The watcher is not attached yet at this point, so the button state is set by
                // hand just above.
                mEtNickName.setText(um.getUserName());
                // Places the cursor after the prefilled name.
                mEtNickName.setSelection(mEtNickName.getText().length());
            } else {
                setButtonState(false);
            }

            // 设置性别
            if ("1".equals(um.getSex())) {
                mCBMale.setChecked(true);
                mCBFeMale.setChecked(false);

            } else {
                mCBMale.setChecked(false);
                mCBFeMale.setChecked(true);

            }
        }

    }

    private void startToSubmit() {
        getUserInfo();
    }

    private void getUserInfo() {

        // Fetches the server's copy and overlays the local edits on it in submit; a non-zero code
        // is ignored without a message.
        Observable<ApiResult<HetUserInfoBean>> userInfo = api.getUserInfo("");
        userInfo.subscribe(s -> {
            if (s.getCode() == 0) {
                submit(s.getData());
            }
        }, e -> CommonToast.showShortToast(this, e.getMessage()));

    }

    private void getLocation() {
        GetLocationApi api = new GetLocationApi();
        api.setContext(this);
        api.getLocation("", "ip")
                .subscribe(s -> {
                    if (s.getCode() == 0) {
                        LocationBean bean = s.getData();
                        String province = bean.getProvince();
                        String city = bean.getCity();
                        String district = bean.getAddress();

                        // Builds "province-city", or "province-city-district" when the district is
                        // set and differs from the city. Example: city "B" with district "B" gives
                        // "A-B". Errors are ignored and mLocation stays unset.
                        if (city.equals(district) || TextUtils.isEmpty(district)) {
                            mLocation = province + "-" + city;
                        } else {
                            mLocation = province + "-" + city + "-" + district;
                        }

                    }
                }, e -> {

                });


    }

    private void jump2Target() {
        Observable<ApiResult<HetUserInfoBean>> userInfo = api.getUserInfo("");
        userInfo.subscribe(s -> {
            if (s.getCode() == 0) {
                HetUserInfoBean userInfoBean = s.getData();
                if (userInfoBean != null) {
                    // Keeps the cached model's login type on the fetched bean before storing it as
                    // the current user.
                    userInfoBean.setType(mUserModel.getType());
                    HetUserManager.getInstance().setUserModel(userInfoBean);
                }
                // The event key includes a trailing space, so subscribers must use exactly the
                // same string.
                RxManage.getInstance().post("login_success ", s);
                jump2Action();
                finish();
            }
        }, e -> CommonToast.showShortToast(this, e.getMessage()));


    }


    private void submit(HetUserInfoBean userModel) {
        String nickName = mEtNickName.getText().toString();

        // Falls back to SEX_MAN when neither box is checked.
        int sex = SEX_MAN;
        if (mCBMale.isChecked()) {
            sex = SEX_MAN;
        } else if (mCBFeMale.isChecked()) {
            sex = SEX_WOMAN;
        }

        // The city is overwritten only if the location lookup produced a value.
        if (!TextUtils.isEmpty(mLocation)) {
            userModel.setCity(mLocation);
        }

        userModel.setUserName(nickName);
        userModel.setSex(sex + "");

        final HetUserInfoBean model = userModel;
        updateUserInfo(model);

    }

    /**
     * 跳转到目标Action
     */
    private void jump2Action() {
        // Implicit intent limited to this app's package; CLEAR_TOP removes activities above an
        // existing instance of the target.
        Intent i = new Intent("HetLoginMainAction");
        i.setPackage(mContext.getPackageName());
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mContext.startActivity(i);


    }

    /**
     * 更新用户信息
     */
    private void updateUserInfo(HetUserInfoBean userModel) {

        // On code 0 the edited bean gets the cached login type, becomes the current user and the
        // main action opens. Other codes do nothing, and errors show the error's message.
        Observable<ApiResult<String>> updateResult = api.update(userModel, "");
        updateResult.subscribe(s -> {
            if (s.getCode() == 0) {
                tips(R.string.login_set_userinfo_success);
                userModel.setType(mUserModel.getType());
                HetUserManager.getInstance().setUserModel(userModel);
                jump2Action();
                finish();
            }
        }, e -> tips(e.getMessage()));

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent dataIntent) {

        // Code 1 crops the manager's camera output URI, code 2 crops the URI returned by the
        // gallery, and code 3 uploads the zoomed file. All three require RESULT_OK.
        if (resultCode == RESULT_OK && requestCode == 1) {
            // 裁剪拍照得到的图片
            HetAvatarManager.getInstance().startCropPhotoForUCrop(HetAvatarManager.mAvatarUri, this);

        } else if (resultCode == RESULT_OK && requestCode == 2) {
            if (dataIntent != null) {
                // 裁剪从图库选取的图片
                HetAvatarManager.getInstance().startCropPhotoForUCrop(dataIntent.getData(), this);
            }
        } else if (resultCode == RESULT_OK && requestCode == 3) {

            uploadZoom();

        } else if (resultCode == UCrop.RESULT_ERROR) {
            // Logs the UCrop error carried in the result intent.
            Logc.e(TAG, UCrop.getError(dataIntent).getMessage(), false);
        }

        super.onActivityResult(requestCode, resultCode, dataIntent);
    }

    private void uploadZoom() {
        // Reads the image saved at the manager's zoom image path.
        String path = HetAvatarManager.getInstance().getZoomImageSaveName();
        final File file = new File(path);

        try {
            // 上传头像
            Observable<ApiResult<String>> result = api.uploadAvatar(file, getString(R.string.login_prompt_uploading_avatar));
            result.subscribe(s -> {
                if (s.getCode() == 0) {

                    if (s.getData() != null) {
                        // The returned data is used as the avatar URI; it is stored in the cached
                        // model and HetUserManager so freshAvatar shows it later.
                        mUserModel.setAvatar(s.getData());
                        HetUserManager.getInstance().setUserModel(mUserModel);

                        mFrscoImg2RoundImageView.setImageURI(Uri.parse(s.getData()));
                        dismissPhotoDialog();
                    }

                } else {
                    // Shows the server's message for a non-zero code, and the dialog stays open.
                    tips(s.getMsg());
                }

            }, e -> tips(e.getMessage()));

        } catch (Exception e) {
            // Only catches exceptions thrown while building or subscribing to the request;
            // failures during the request reach the error callback above.
            Logc.e(TAG, e.getMessage());
        }
    }

    private void dismissPhotoDialog() {
        // The dialog exists only after the avatar is first tapped, so these guards skip calls made
        // before that.
        if (photoDialog != null)
            photoDialog.dismiss();
    }

    private void showPhotoDialog() {
        if (photoDialog != null)
            photoDialog.show();
    }

}
