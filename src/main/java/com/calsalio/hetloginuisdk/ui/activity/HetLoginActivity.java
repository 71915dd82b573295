/*
 * Shows a login screen that takes an account and password, checks them locally and passes them to
 * the presenter, and also offers three third-party sign-in buttons whose order and visibility come
 * from stored share configuration. Static launchers open the screen in one of eight modes, and
 * some of them put an account into the extras under TAG to pre-fill the account field. initView
 * builds the views and reads preference flags, and initParams then sets up the Sina and QQ helpers
 * and writes to the account field, so it needs initView to have run first. Presenter callbacks
 * (loginSuccess, loginFailure, thirdLoginSuccess, queryError) set the result code, finish the
 * screen or show a message. onActivityResult passes platform results back to the QQ and Sina
 * helpers.
 */
package com.calsalio.hetloginuisdk.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsalio.basic.utils.AppTools;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.basic.utils.StringUtils;
import com.calsalio.hetloginbizsdk.api.login.LoginApi;
import com.calsalio.hetloginbizsdk.api.login.LoginContract;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.presenter.LoginPresenter;
import com.calsalio.hetloginbizsdk.utils.HetLoginSDKStringUtils;
import com.calsalio.hetloginuisdk.R;
import com.calsalio.hetloginuisdk.base.BaseHetLoginSDKActivity;
import com.calsalio.hetloginuisdk.ui.widget.CommImageTextView;
import com.calsalio.share.db.HetShareDBHelper;
import com.calsalio.share.model.ThirdPlatformKey;
import com.calsalio.share.model.config.QQShareModel;
import com.calsalio.share.model.config.SinaShareModel;
import com.calsalio.share.model.config.WXShareModel;
import com.calsalio.thirdlogin.QQLogin;
import com.calsalio.thirdlogin.SinaWeiboLogin;
import com.calsalio.thirdlogin.WeiXinLogin;
import com.calsalio.thirdlogin.callback.IHetThirdLogin;
import com.calsalio.thirdlogin.model.HetThirdLoginInfo;
import com.calsalio.ui.sdk.CommonEditText;
import com.calsalio.ui.sdk.CommonToast;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

import java.util.ArrayList;
import java.util.List;

public class HetLoginActivity extends BaseHetLoginSDKActivity<LoginPresenter, LoginApi>
        implements LoginContract.ILoginView, IHetThirdLogin {

    /**
     * NORMAL modes pass no account, while ONE modes put the account into the extras under TAG.
     * RESULT modes start for a result, and ANIM modes pass animation values taken from the varargs
     * ints.
     */
    public enum LaunchMode {
        NORMAL, NORMAL_RESULT, NORMAL_ANIM, NORMAL_ANIM_RESULT,
        ONE, ONE_RESULT, ONE_ANIM, ONE_ANIM_RESULT
    }


    /**
     * When ints are used, ints[0] is the request code and ints[1] to ints[4] are animation values.
     * A null mode falls back to NORMAL. For example, NORMAL_ANIM with ints {7, a, b} is padded to
     * {7, a, b, 0, 0}. The helper then gets a, b, 0, 0, and the 7 is not read.
     */
    public static void startHetLoginActy(@NonNull Activity ctx, @Nullable HetLoginActivity.LaunchMode launchMode, @Nullable String account, int... ints) {
        if (null == launchMode) {
            launchMode = HetLoginActivity.LaunchMode.NORMAL;
        }
        switch (launchMode) {
            case NORMAL:
                startTargetActyWithoutAnim(ctx, HetLoginActivity.class);
                break;
            case NORMAL_RESULT:
                // Result modes need at least the request code, so an empty ints array throws
                // IllegalArgumentException. This mode passes a null bundle, so no account is
                // pre-filled.
                if (ints.length < 1) throw new IllegalArgumentException("the requestCode must be offered!");
                startHetLoginOnActivityResult(ctx, ints[0], null);
                break;
            case NORMAL_ANIM:
                // The array is padded to at least five slots, so reading indexes 1 to 4 can never
                // go out of bounds, and missing values become 0.
                int[] params = new int[ints.length < 5 ? 5 : ints.length];
                for (int i = 0; i < ints.length; i++) {
                    params[i] = ints[i];
                }
                startTargetActivityWithAnim(ctx, HetLoginActivity.class, params[1], params[2]
                        , params[3], params[4]);
                break;
            case NORMAL_ANIM_RESULT:
                int[] paramsn = new int[ints.length < 5 ? 5 : ints.length];
                for (int i = 0; i < ints.length; i++) {
                    paramsn[i] = ints[i];
                }
                // paramsn[0] is the request code here, so calling with no ints starts for result
                // with request code 0.
                startTargetActyForResultWithAnim(ctx, HetLoginActivity.class, paramsn[0], null, paramsn[1]
                        , paramsn[2], paramsn[3], paramsn[4]);

                break;
            case ONE:
                Bundle bundle = new Bundle();
                bundle.putString(HetLoginActivity.TAG, account);
                // The account stored under TAG is read back in initParams to fill the account
                // field.
                AppTools.startForwardActivity(ctx, HetLoginActivity.class, bundle, false);
                break;
            case ONE_RESULT:
                if (ints.length < 1) throw new IllegalArgumentException("the requestCode must be offered!");
                Bundle bundle_one = new Bundle();
                bundle_one.putString(HetLoginActivity.TAG, account);
                // Zeros are passed for all four animation arguments of the shared result helper.
                startTargetActyForResultWithAnim(ctx, HetLoginActivity.class, ints[0], bundle_one, 0, 0, 0, 0);
                break;
            case ONE_ANIM:
                int[] params1 = new int[ints.length < 5 ? 5 : ints.length];
                for (int i = 0; i < ints.length; i++) {
                    params1[i] = ints[i];
                }
                Bundle bundle1 = new Bundle();
                bundle1.putString(HetLoginActivity.TAG, account);
                // Only the second and third ints reach the forward helper in this mode.
                AppTools.startForwardActivity(ctx, HetLoginActivity.class, bundle1, false, params1[1], params1[2]);
                break;
            case ONE_ANIM_RESULT:
                int[] params2 = new int[ints.length < 5 ? 5 : ints.length];
                for (int i = 0; i < ints.length; i++) {
                    params2[i] = ints[i];
                }
                Bundle bundle2 = new Bundle();
                bundle2.putString(HetLoginActivity.TAG, account);
                startTargetActyForResultWithAnim(ctx, HetLoginActivity.class, params2[0], bundle2, params2[1], params2[2], params2[3], params2[4]);
                break;
            default:
                startTargetActyWithoutAnim(ctx, HetLoginActivity.class);
                break;
        }
    }



    /**
     * FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing login screen in the task.
     * Unlike startHetLoginActy, this takes a plain Context, and the account goes in under TAG.
     */
    public static void startHetLoginActivity(Context context, String account) {
        Bundle bundle = new Bundle();
        bundle.putString(HetLoginActivity.TAG, account);
        Intent targetIntent = new Intent(context, HetLoginActivity.class);
        targetIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        targetIntent.putExtras(bundle);
        context.startActivity(targetIntent);
    }

    /**
     * With a null bundle the intent carries no extras, so initParams finds no account to pre-fill.
     */
    public static void startHetLoginOnActivityResult(@NonNull Activity context, int requestCode, @Nullable Bundle bundle) {
        Intent targetIntent = new Intent(context, HetLoginActivity.class);
        targetIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if(null != bundle) {
            targetIntent.putExtras(bundle);
        }
        context.startActivityForResult(targetIntent, requestCode);
    }



    /**
     * TAG is also the extras key for the pre-filled account, in both the launchers and initParams.
     */
    public static final String TAG = HetLoginActivity.class.getSimpleName();


    //region Layout
    private CommonEditText mEdtInputPhoneLogin;
    private CommonEditText mEdtInputPassLogin;
    private TextView mTvRegister;
    private TextView mTvFindpass;
    private Button mBtnLogin;
    private LinearLayout mLlThirdlogin;
    private CommImageTextView mIvLoginWeixin;
    private CommImageTextView mIvLoginWeibo;
    private CommImageTextView mIvLoginQq;
    //endregion

    //region 第三方登录


    private ThirdPlatformKey mThirdKeyConstant;
    /**
     * The SSO handler is shared by mSinaLogin and onActivityResult, so the Sina flow and its
     * result callback use the same object.
     */
    private SsoHandler mSinaSsoHandler;
    private AuthInfo mSinaAuthInfo;
    private SinaWeiboLogin mSinaLogin;
    private QQLogin mQQLogin;


    //endregion

    private boolean isMobileAccount = true;
    private boolean isWXLogin = false;
    /**
     * Static, so the value is shared by all instances of the screen. isFirstLogin and
     * notFirstLogin set it before binding, and thirdLoginSuccess reads it once the bind completes.
     */
    private static boolean isFirstThirdLogin = false;

    /**
     * Holds the order of the third-party buttons. initThirdLoginView rebuilds it on each call
     * before adding its first three entries to the panel.
     */
    private List<View> mThridViews = new ArrayList<>(3);
    /**
     * Holds the trimmed account from the last startLogin. It is saved on success and put into the
     * text of the 100021001 error message.
     */
    private String mAccount;

    @Override
    public int getLayoutId() {
        return R.layout.activity_login_main;
    }

    /**
     * The third-party buttons are created in code and given resource ids so onClick can match
     * them. When the "userEmail" flag is false, the account field switches to a phone hint and
     * phone input type. A saved "loginAccount" value pre-fills the field.
     */
    @Override
    public void initView() {
        super.initView();
        setTopTitle(getString(R.string.login_title_login));
        setUpNavigateMode();
        mEdtInputPhoneLogin = (CommonEditText) findViewById(R.id.edt_input_phone_login);
        mEdtInputPassLogin = (CommonEditText) findViewById(R.id.edt_input_pass_login);
        mTvRegister = (TextView) findViewById(R.id.tv_register);
        mTvFindpass = (TextView) findViewById(R.id.tv_findpass);
        mBtnLogin = (Button) findViewById(R.id.btn_login);

        mIvLoginWeixin = new CommImageTextView(mContext);
        mIvLoginWeibo = new CommImageTextView(mContext);
        mIvLoginQq = new CommImageTextView(mContext);
        mIvLoginWeixin.setId(R.id.login_weixin);
        mIvLoginWeibo.setId(R.id.login_weibo);
        mIvLoginQq.setId(R.id.login_qq);


        mLlThirdlogin = (LinearLayout) findViewById(R.id.ll_thirdlogin);


        setOnClickListener(mTvFindpass, mTvRegister, mBtnLogin
                , mIvLoginWeixin, mIvLoginWeibo, mIvLoginQq);

        // startLogin and checkInput read this flag later to choose between phone-only and
        // phone-or-email rules.
        isSupportEmail = SharePreferencesUtil.getBoolean(this, "userEmail");

        if (!isSupportEmail) {
            mEdtInputPhoneLogin.setHint(mContext.getResources().getString(R.string.login_input_phone));
            mEdtInputPhoneLogin.setInputType(InputType.TYPE_CLASS_PHONE);
        }

        if (!StringUtils.isBlank(SharePreferencesUtil.getString(mContext, "loginAccount"))) {
            mEdtInputPhoneLogin.setText(SharePreferencesUtil.getString(mContext, "loginAccount"));
        }

        boolean isSupportThird = SharePreferencesUtil.getBoolean(this, "useThirdAccount");
        if (isSupportThird) {
            mLlThirdlogin.setVisibility(View.VISIBLE);
        } else {
            mLlThirdlogin.setVisibility(View.GONE);
        }

        // This runs even when the third-party panel is hidden, so the stored share configuration
        // is read either way.
        initThirdLoginView();
    }


    /**
     * The Sina AuthInfo is built from the platform key singleton and SCOPE. A non-empty account in
     * the extras replaces any account shown so far.
     */
    @Override
    public void initParams() {
        mThirdKeyConstant = ThirdPlatformKey.getInstance();
        mSinaAuthInfo = new AuthInfo(mContext, mThirdKeyConstant.getSinaAppKey(), mThirdKeyConstant.getSinaDirectUrl()
                , HetLoginActivity.SCOPE);
        // The cast requires mContext to be an Activity, otherwise a ClassCastException is thrown.
        mSinaSsoHandler = new SsoHandler((Activity) mContext, mSinaAuthInfo);
        mSinaLogin = new SinaWeiboLogin(this,"");
        mQQLogin = new QQLogin(this);
        mSinaLogin.setSinaSsoHandler(mSinaSsoHandler);
        Intent mIntent = getIntent();
        if(null !=mIntent){
            Bundle bundle = mIntent.getExtras();
            if(null != bundle){
                String account = bundle.getString(TAG);
                if(!TextUtils.isEmpty(account)){
                    mEdtInputPhoneLogin.setText(account);
                }
            }
        }
    }


    /**
     * isFirstLogin and notFirstLogin both start the same bind. They differ only in the static flag
     * that thirdLoginSuccess reads afterwards to decide where to go.
     */
    @Override
    public void isFirstLogin(HetThirdLoginInfo hetThirdLoginInfo) {
        if (hetThirdLoginInfo != null) {
            isFirstThirdLogin = true;
            mPresenter.startBind(hetThirdLoginInfo);
        }
    }

    @Override
    public void notFirstLogin(HetThirdLoginInfo hetThirdLoginInfo) {
        if (hetThirdLoginInfo != null) {
            isFirstThirdLogin = false;
            mPresenter.startBind(hetThirdLoginInfo);
        }
    }

    /**
     * Sets result 202 and posts a "login_fail" event with the message through the presenter's
     * RxManage. The screen stays open.
     */
    @Override
    public void queryError(int errorCode, String errorMsg) {
        setResult(202);
        mPresenter.mRxManage.post("login_fail", errorMsg);
    }

    @Override
    public void getThirdIdSuccess(String thirdId, String openId) {

    }


    /**
     * Sets result 201 and closes the screen. Unlike the HetUserInfoBean overload, it writes no
     * preferences.
     */
    @Override
    public void loginSuccess(String account, String token) {
        setResult(201);
        finish();
    }

    /**
     * On a first third-party login, this opens the personal-info screen and leaves this one open,
     * with no result set and no event posted. Otherwise it sets result 201, finishes, and posts
     * the user bean as an event.
     */
    @Override
    public void thirdLoginSuccess(HetUserInfoBean userInfoBean) {
        if (isFirstThirdLogin) {
            SetPersonalInfoActivity.startSetPersonInfoActivity(mContext);
        } else {
            setResult(201);
            finish();
            mPresenter.mRxManage.post("login_success ", userInfoBean);
        }
    }

    @Override
    public void thirdLoginFailure(int errorCode, String errorMsg) {
        // Third-party failures only show the raw message, with no code mapping as in loginFailure.
        CommonToast.showShortToast(this, errorMsg);
    }


    private boolean isSupportEmail;

    /**
     * The list starts in the default order of Weixin, Weibo, QQ. Each non-empty configured id then
     * moves its button, in the order WX, Sina, QQ. For example, with a WX id of "2", [W,S,Q]
     * becomes [S,Q] and then W goes in at min(2,2)=2, giving [S,Q,W]. A QQ id of "0" then gives
     * [Q,S,W]. Disabled platforms stay in the list but are set to GONE, so they take no space in
     * the row.
     */
    private void initThirdLoginView() {

        mThridViews.clear();
        mThridViews.add(mIvLoginWeixin);
        mThridViews.add(mIvLoginWeibo);
        mThridViews.add(mIvLoginQq);
        WXShareModel wxConfigModel = HetShareDBHelper.select(mContext, WXShareModel.class);
        SinaShareModel sinaConfigModel = HetShareDBHelper.select(mContext, SinaShareModel.class);
        QQShareModel qqConfigModel = HetShareDBHelper.select(mContext, QQShareModel.class);
        mIvLoginWeixin.setDrawTop(R.drawable.login_weixin);
        mIvLoginWeixin.setStrDown(R.string.login_func_wx_login);
        mIvLoginWeixin.setTextColor(0xff8d8c8e);
        mIvLoginWeibo.setDrawTop(R.drawable.login_weibo);
        mIvLoginWeibo.setStrDown(R.string.login_func_sina_login);
        mIvLoginWeibo.setTextColor(0xff8d8c8e);
        mIvLoginQq.setDrawTop(R.drawable.login_qq);
        mIvLoginQq.setStrDown(R.string.login_func_qq_login);
        mIvLoginQq.setTextColor(0xff8d8c8e);

        if (!TextUtils.isEmpty(wxConfigModel.getWxLoginId())) {
            // Each configured id moves the view to that index, or to the end when the index is
            // past the end of the list; non-numeric text throws.
            mThridViews.remove(mIvLoginWeixin);
            mThridViews.add(Math.min(Integer.valueOf(wxConfigModel.getWxLoginId()), mThridViews.size()), mIvLoginWeixin);
        }
        // Each move works on the list as left by the earlier moves, so the ids apply in sequence,
        // not as absolute final positions.
        if (!TextUtils.isEmpty(sinaConfigModel.getSinaLoginId())) {
            mThridViews.remove(mIvLoginWeibo);
            mThridViews.add(Math.min(Integer.valueOf(sinaConfigModel.getSinaLoginId()), mThridViews.size()), mIvLoginWeibo);
        }

        if (!TextUtils.isEmpty(qqConfigModel.getQqLoginId())) {
            mThridViews.remove(mIvLoginQq);
            mThridViews.add(Math.min(Integer.valueOf(qqConfigModel.getQqLoginId()), mThridViews.size()), mIvLoginQq);
        }

        if (!wxConfigModel.isDoLogin()) {
            mIvLoginWeixin.setVisibility(View.GONE);
        }

        if (!sinaConfigModel.isDoLogin()) {
            mIvLoginWeibo.setVisibility(View.GONE);
        }

        if (!qqConfigModel.isDoQQLogin()) {
            mIvLoginQq.setVisibility(View.GONE);
        }



        // setMargins takes pixels, so the 45 side margins do not scale with screen density.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        layoutParams.setMargins(45, 0, 45, 0);
        // Clearing first lets this method run again without adding the same buttons twice. Adding
        // a view that already has a parent would throw IllegalStateException.
        mLlThirdlogin.removeAllViews();

        // The cast requires the panel's parent to be a LinearLayout, otherwise a
        // ClassCastException is thrown.
        LinearLayout.LayoutParams parentLayout = (LinearLayout.LayoutParams) mLlThirdlogin.getLayoutParams();
        parentLayout.gravity = Gravity.CENTER;
        mLlThirdlogin.setLayoutParams(parentLayout);
        mLlThirdlogin.setOrientation(LinearLayout.HORIZONTAL);
        // Only the first three list entries are added, so the configured ids above decide the
        // order of the buttons.
        mLlThirdlogin.addView(mThridViews.get(0), layoutParams);
        mLlThirdlogin.addView(mThridViews.get(1), layoutParams);
        mLlThirdlogin.addView(mThridViews.get(2), layoutParams);
        mLlThirdlogin.requestLayout();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the intent means later getIntent calls see the newest extras and not the ones
        // the screen was first created with.
        setIntent(intent);

    }

    @Override
    public void onClick(View v) {
        // The base class handles its own clicks first, and then the id checks below route this
        // screen's views.
        super.onClick(v);
        // library R.id values are not constants, so no switch here
        int viewId = v.getId();
        if (viewId == R.id.btn_login) {
            startLogin();
        } else if (viewId == R.id.tv_register) {
            startRegsiter();
        } else if (viewId == R.id.tv_findpass) {
            FindbackPwdActivity.startFindbackPwdActivity(this);
        } else if (viewId == R.id.login_weixin) {
            // The Weixin singleton gets this activity both as the context and as the
            // IHetThirdLogin callback.
            WeiXinLogin.getInstance().startWeixinLogin(this, this);
        } else if (viewId == R.id.login_weibo) {
            mSinaLogin.startSinaWeiboLogin(this);
        } else if (viewId == R.id.login_qq) {
            mQQLogin.startQQLogin(this, false);
        }

    }

    private HetUserInfoBean generateUserModel(HetThirdLoginInfo info) {
        HetUserInfoBean userInfoBean = new HetUserInfoBean();
        userInfoBean.setType(info.getType());
        userInfoBean.setUserId("");
        userInfoBean.setUserName(info.getNickname());
        userInfoBean.setThirdId(info.getUnionid());
        userInfoBean.setAvatar(info.getHeadimgurl());
        userInfoBean.setLoginTime(String.valueOf(System.currentTimeMillis()));
        userInfoBean.setBirthday(TextUtils.isEmpty(info.getBirthday()) ? "1990-01-01" : info.getBirthday());
        userInfoBean.setHeight(TextUtils.isEmpty(info.getHeight()) ? "163" : info.getHeight());
        userInfoBean.setWeight(TextUtils.isEmpty(info.getWeight()) ? "48000" : info.getWeight());
        userInfoBean.setCity(info.getCity());
        userInfoBean.setEmail("");
        userInfoBean.setPhone("");
        userInfoBean.setSex(info.getSex());
        return userInfoBean;
    }

    //注册页面
    private void startRegsiter() {
        HetRegisterActivity.startRegisterActivity(mContext, null, 0);
    }

    /**
     * Checks run in order: empty account, empty password, password shorter than 6, then format in
     * checkInput. For example, "  abc12  " trims to "abc12", which has length 5 and so shows
     * common_login_pwd_fail. Because of the trim, spaces at either end of a password are never
     * sent.
     */
    private void startLogin() {
        mAccount = mEdtInputPhoneLogin.getText().toString().trim();
        String pwd = mEdtInputPassLogin.getText().toString().trim();

        if (TextUtils.isEmpty(mAccount)) {
            tips(isSupportEmail ? getString(R.string.login_input_phone_email)
                    : getString(R.string.login_input_phone));
        } else if (TextUtils.isEmpty(pwd)) {
            tips(getString(R.string.login_input_pwd));
        } else if (pwd.length() < 6) {
            tips(getString(R.string.common_login_pwd_fail));
        } else {
            checkInput(mAccount, pwd);
        }
    }

    private void checkInput(String account, String pwd) {
        // Without email support the account must be a phone number. With email support it may be a
        // phone number or an email address.
        if (!(isSupportEmail) && !(HetLoginSDKStringUtils.isPhoneNum(account))) {
            tips(getString(R.string.login_phone_format_error));
        } else if (isSupportEmail && !HetLoginSDKStringUtils.isPhoneNum(account)
                && !(HetLoginSDKStringUtils.isEmail(account))) {
            tips(getString(R.string.login_account_format_error));
        } else {
            // isMobileAccount is true only for phone numbers, so an accepted email account sets it
            // to false.
            if (HetLoginSDKStringUtils.isPhoneNum(account)) {
                isMobileAccount = true;
            } else {
                isMobileAccount = false;
            }
            // The presenter gets the loading prompt text along with the credentials, and the
            // outcome returns through loginSuccess or loginFailure.
            mPresenter.login(getResources().getString(R.string.login_prompt_logining), account, pwd);
        }
    }

    /**
     * Saves the account for pre-filling next time, marks the login as not third-party, and stores
     * the loginType as "3" for a phone account or "4" for email. It then returns RESULT_OK and
     * closes.
     */
    @Override
    public void loginSuccess(HetUserInfoBean authModel) {
        showToast(R.string.login_success);

        SharePreferencesUtil.putString(mContext, "loginAccount", mAccount);
        SharePreferencesUtil.putBoolean(mContext, "isThirdLogin", false);
        SharePreferencesUtil.putString(mContext, "loginType", isMobileAccount ? "3" : "4");
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Known codes replace the server message with a local string. Any other code keeps errorMsg,
     * and an empty message shows no toast.
     */
    @Override
    public void loginFailure(int errorCode, String errorMsg) {
        String msg = errorMsg;
        if (errorCode == 100021001) {
            msg = mContext.getString(R.string.login_error_code_100021001);
            if (isMobileAccount) {
                // In the 100021001 text, "**" becomes the word for mobile or email, chosen by
                // isMobileAccount, and "##" becomes the account that was entered.
                msg = msg.replace("**", getString(R.string.login_func_mobile)).replace("##", mAccount);
            } else {
                msg = msg.replace("**", getString(R.string.login_func_email)).replace("##", mAccount);
            }
        } else if (errorCode == 100021500) {
            msg = mContext.getString(R.string.login_error_code_100021500);
        } else if (errorCode == 100021104) {
            msg = mContext.getString(R.string.login_error_code_100021104);
        } else if (errorCode == 100021103) {
            msg = mContext.getString(R.string.login_error_code_100021103);
        } else if (errorCode == 100010100) {
            msg = mContext.getString(R.string.login_error_code_100010100);
        }

        if (!TextUtils.isEmpty(msg)) {
            showToast(msg);
        }
    }


    //region sina qq
    public static final String SCOPE =
            "email,direct_messages_read,direct_messages_write," +
                    "friendships_groups_read,friendships_groups_write,statuses_to_me_read," +
                    "follow_app_official_microblog," + "invitation_write";
    /**
     * Every result is passed to the QQ helper, and also to the Sina SSO handler once initParams
     * has created it. Neither call filters by request code here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        mQQLogin.onActivityResult(requestCode, resultCode, data);
        if (mSinaSsoHandler != null) {
            mSinaSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

//endregion

}
