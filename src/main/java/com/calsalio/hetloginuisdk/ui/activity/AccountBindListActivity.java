/*
 * Shows which sign-in identities (mobile, email, WeChat, Weibo, QQ) belong to the current user and
 * lets them bind, change or unbind each one. The account list passed in the starting intent is
 * drawn first, then replaced by a fresh server list; both go through onSuccess or
 * handleBindListData into getBindType and freshUI. Clicks go through onClick: bound mobile or
 * email opens the change screen, and unbound opens the set-password screen. Bound WeChat or Weibo
 * opens a bottom dialog leading to startUnbind. Unbound WeChat or Weibo starts a third-party login
 * whose getThirdIdSuccess callback links the account and reloads the list. The bound flags,
 * mBindList and mUnbindType are shared between these paths.
 */
package com.calsalio.hetloginuisdk.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.hetloginbizsdk.api.common.HetLoginCommApi;
import com.calsalio.hetloginbizsdk.bean.AccountsBindedBean;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.manager.HetUserManager;
import com.calsalio.hetloginuisdk.R;
import com.calsalio.hetloginuisdk.base.GeneralBaseActivity;
import com.calsalio.share.model.ThirdPlatformKey;
import com.calsalio.thirdlogin.SinaWeiboLogin;
import com.calsalio.thirdlogin.WeiXinLogin;
import com.calsalio.thirdlogin.callback.IHetThirdLogin;
import com.calsalio.thirdlogin.model.HetThirdLoginInfo;
import com.calsalio.ui.sdk.CommonBottomDialog;
import com.calsalio.ui.sdk.CommonSheetDialog;
import com.calsalio.ui.sdk.CommonToast;
import com.calsalio.ui.sdk.ItemView;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 绑定账号列表
 */
public class AccountBindListActivity extends GeneralBaseActivity implements IHetThirdLogin {

    /**
     * TAG also serves as the intent extra key for the account list, written in
     * startAccountBindListActivity and read back in initParams.
     */
    private static final String TAG = AccountBindListActivity.class.getSimpleName();
    private ItemView mMobileItemLinearLayout;
    private ItemView mEmailItemLinearLayout;
    private ItemView mWeixinItemLinearLayout;
    private ItemView mWeiboItemLinearLayout;
    private ItemView mQQItemLinearLayout;
    private TextView mBindMobile;
    private TextView mBindEmail;
    private TextView mBindWeixin;
    private TextView mBindSinaWeibo;
    private TextView mBindQQ;
    private TextView mUnbindInfo;
    private Button mUnbindCancel;
    private Button mUnbindAccount;
    private CommonSheetDialog commonSheetDialog;
    private ThirdPlatformKey mThirdKeyConstant;
    private SsoHandler mSinaSsoHandler;
    private AuthInfo mSinaAuthInfo;


    private String bindMobileAccount;
    private String bindEmailAccount;
    private String bindWeixinNickname;
    private String bindWeiboNickname;
    private String bindQQNickname;

    private WeiXinLogin mWeixinLogin;
    private View mBottomDialog;
    private CommonBottomDialog mCommonBottomDialog;
    private String loginType;
    private Intent mIntent;
    private ArrayList<AccountsBindedBean> mBindList;
    private SinaWeiboLogin mSinaWeiboLogin;
    private static final String SCOPE =
            "email,direct_messages_read,direct_messages_write,"
                    + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                    + "follow_app_official_microblog,invitation_write";

    private int mUnbindType;
    private String mUnbindStr;

    /**
     * The list travels as a Serializable extra, and initParams casts it back to ArrayList, so
     * callers should pass an ArrayList.
     */
    public static void startAccountBindListActivity(Context context, List<AccountsBindedBean> accounts) {
        Intent intent = new Intent(context, AccountBindListActivity.class);
        intent.putExtra(TAG, (Serializable) accounts);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_bind_list;
    }

    @Override
    public void initView() {
        super.initView();
        // Looks up the five rows and each row's right-hand text view, then sets the title, builds
        // both dialogs and applies click listeners and row visibility.
        mMobileItemLinearLayout = (ItemView) findViewById(R.id.account_bind_mobile);
        mEmailItemLinearLayout = (ItemView) findViewById(R.id.account_bind_email);
        mWeixinItemLinearLayout = (ItemView) findViewById(R.id.account_bind_weixin);
        mWeiboItemLinearLayout = (ItemView) findViewById(R.id.account_bind_weibo);
        mQQItemLinearLayout = (ItemView) findViewById(R.id.account_bind_qq);

        // onClick reads these views to hand the shown mobile or email to the change screen, while
        // freshUI writes the same text through ItemView.setRightText.
        mBindMobile = (TextView) mMobileItemLinearLayout.findViewById(R.id.item_view_right_text);
        mBindEmail = (TextView) mEmailItemLinearLayout.findViewById(R.id.item_view_right_text);
        mBindWeixin = (TextView) mWeixinItemLinearLayout.findViewById(R.id.item_view_right_text);
        mBindSinaWeibo = (TextView) mWeiboItemLinearLayout.findViewById(R.id.item_view_right_text);
        mBindQQ = (TextView) mQQItemLinearLayout.findViewById(R.id.item_view_right_text);

        initTitleBar();
        initDialog();
        bindView();
    }


    @Override
    public void initParams() {
        initSinaWeibo();
        mUnbindStr = getResources().getString(R.string.login_func_unbind);
        mIntent = getIntent();
        // The passed list is shown at once; getBindList then asks the server, and a result with
        // code 0 replaces mBindList, the flags and the row texts.
        if (mIntent != null) {
            mBindList = (ArrayList<AccountsBindedBean>) mIntent.getSerializableExtra(TAG);
            handleBindListData(mBindList);
        }
        // api has to exist before getBindList runs, because getBindList calls it straight away.
        api = new HetLoginCommApi(this);
        getBindList();
        // jump2SetPwdActivity compares this stored value with "3" and "4" to decide whether to
        // open the set-password screen.
        loginType = SharePreferencesUtil.getString(mContext, "loginType");

    }

    private HetLoginCommApi api;

    private boolean isWeixinCallback = false;

    @Override
    protected void onResume() {
        super.onResume();
        if (!isWeixinCallback && mLoading != null && mLoading.isShowing()) {
        }
    }

    /**
     * 初始化新浪sdk。
     */
    private void initSinaWeibo() {
        // The Weibo SSO handler is built from the platform key singleton and SCOPE, then given to
        // SinaWeiboLogin. onActivityResult forwards to the same handler, so the auth result
        // returned to this activity reaches the Weibo SDK.
        mThirdKeyConstant = ThirdPlatformKey.getInstance();
        mSinaAuthInfo = new AuthInfo(mContext, mThirdKeyConstant.getSinaAppKey(),
                mThirdKeyConstant.getSinaDirectUrl(), SCOPE);
        mSinaSsoHandler = new SsoHandler(AccountBindListActivity.this, mSinaAuthInfo);
        mWeixinLogin = WeiXinLogin.getInstance();
        mSinaWeiboLogin = new SinaWeiboLogin(AccountBindListActivity.this, "");
        mSinaWeiboLogin.setSinaSsoHandler(mSinaSsoHandler);
    }

    /**
     * These codes are compared with AccountsBindedBean.getType(); 1 and 2 are also the values kept
     * in mUnbindType and sent to unBind. The comFrom values passed to jump2SetPwdActivity form a
     * separate code set.
     */
    private final int BINDTYPE_WEIXIN         = 1;
    private final int BINDTYPE_WEIBO          = 2;
    private final int BINDTYPE_QQ             = 3;
    private final int BINDTYPE_MOBILE         = 6;
    private final int BINDTYPE_EMAIL          = 7;
    /**
     * onClick uses these flags to choose between binding and changing or unbinding. getBindType
     * sets them to true, and startUnbind clears only the WeChat and Weibo flags.
     */
    private boolean       mobileBinded                = false;//手机号码是否绑定了
    private boolean       emailBinded                 = false;//邮箱是否绑定了
    private boolean       sinaWeiboBinded             = false;//新浪微博是否绑定了
    private boolean       weixinBinded                = false;//微信是否绑定了
    private boolean       qqBinded                    = false;//QQ是否绑定了

    /**
     * 初始化头部
     */
    private void initTitleBar() {
        this.setTopTitle(getString(R.string.login_func_tobind));
        this.setUpNavigateMode();
    }

    private void initDialog() {
        // Clicking any item in this sheet calls startUnbind with the current mUnbindType,
        // whichever item index was chosen.
        commonSheetDialog = new CommonSheetDialog(this);
        commonSheetDialog.setCancel(getString(R.string.btn_cancel));
        commonSheetDialog.setButtons(getString(R.string.login_static_unbind_info), getString(R.string.login_static_unbind_account));
        commonSheetDialog.setOnSheeItemClick(new CommonSheetDialog.OnSheetItemClick() {
            @Override
            public void onItemClick(int item) {
                startUnbind();
            }

            @Override
            public void onCancelClick() {
            }
        });

        // The bottom dialog's two buttons send their clicks to this activity's onClick, which
        // tells them apart by the ids unbind and unbind_cancel.
        mBottomDialog = LayoutInflater.from(this).inflate(R.layout.widget_dialog_unbind, null);
        mUnbindAccount = (Button) mBottomDialog.findViewById(R.id.unbind);
        mUnbindCancel = (Button) mBottomDialog.findViewById(R.id.unbind_cancel);
        mUnbindInfo = (TextView) mBottomDialog.findViewById(R.id.unbindInfo);
        mUnbindAccount.setOnClickListener(this);
        mUnbindCancel.setOnClickListener(this);

        mCommonBottomDialog = new CommonBottomDialog(this);
        mCommonBottomDialog.setViewContent(mBottomDialog);
    }

    /***
     * 绑定View
     */
    private void bindView() {
        //  设置第二级界面的监听
        setOnClickListeners(mMobileItemLinearLayout, mEmailItemLinearLayout, mWeiboItemLinearLayout,
                mWeixinItemLinearLayout, mQQItemLinearLayout);

        //从配置读取是否可以支持邮箱
        boolean supportEmail = SharePreferencesUtil.getBoolean(this, "userEmail");
        if (!supportEmail) {
            // The email row shows only when the "userEmail" preference reads true.
            mEmailItemLinearLayout.setVisibility(View.GONE);
        } else {
            mEmailItemLinearLayout.setVisibility(View.VISIBLE);
        }

        //从配置读取是否支持第三方登录
        boolean supportThirdAccount = SharePreferencesUtil.getBoolean(this, "useThirdAccount");
        // A single "useThirdAccount" preference shows or hides the Weibo, WeChat and QQ rows
        // together.
        if (supportThirdAccount) {
            mWeiboItemLinearLayout.setVisibility(View.VISIBLE);
            mWeixinItemLinearLayout.setVisibility(View.VISIBLE);
            mQQItemLinearLayout.setVisibility(View.VISIBLE);
        } else {
            mWeixinItemLinearLayout.setVisibility(View.GONE);
            mWeiboItemLinearLayout.setVisibility(View.GONE);
            mQQItemLinearLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.account_bind_mobile) {
            if (mobileBinded) {    // 修改手机号
                ChangePhoneEmailActivity.startChangePhoneEmailActivity(this, mBindMobile.getText().toString());
            } else {              //  绑定手机号
                // Mobile passes comFrom 7 and email passes 8 to the set-password screen.
                jump2SetPwdActivity(7);
            }

        } else if (i == R.id.account_bind_email) {
            if (emailBinded) {//修改邮箱
                ChangePhoneEmailActivity.startChangePhoneEmailActivity(this, mBindEmail.getText().toString());
            } else {
                //绑定邮箱
                jump2SetPwdActivity(8);
            }

        } else if (i == R.id.account_bind_weixin) {
            //微信解绑
            if (weixinBinded) {
                // Sets the field that startUnbind later reads; initUnbindBtn's parameter has the
                // same name but only labels the button.
                mUnbindType = 1;
                initUnbindBtn(mUnbindType);
            } else {
                // Marks the WeChat flow as a bind rather than a login; queryError and
                // getThirdIdSuccess set it back to false.
                mWeixinLogin.setToBind(true);
                mWeixinLogin.startWeixinLogin(this, this);
            }

        } else
        if (i == R.id.account_bind_weibo) { //微博解绑
            if (sinaWeiboBinded) {
                mUnbindType = 2;
                initUnbindBtn(mUnbindType);
            } else {  // 绑定新浪微博
                mSinaWeiboLogin.startSinaWeiboLogin(this, true);
            }

        } else if (i == R.id.account_bind_qq) {
            //qq暂未支持
            CommonToast.showShortToast(this, getString(R.string.login_common_waitting));

        } else if (i == R.id.unbind_cancel) {
            dismissBootomDialog();

        } else if (i == R.id.unbind) {
            startUnbind();

        }
    }

    /***
     * 初始化解绑按钮
     *
     * @param mUnbindType 解绑类型
     */
    private void initUnbindBtn(int mUnbindType) {
        // When exactly one account is bound, the unbind button is hidden and the info text is
        // shown instead, so the last identity cannot be removed here. The button label replaces
        // "#" in the unbind string with the platform name; any type other than 1 gets the Weibo
        // name.
        showBottomDialog();
        if (mBindList != null && mBindList.size() == 1) {
            mUnbindAccount.setVisibility(View.GONE);
            mUnbindInfo.setVisibility(View.VISIBLE);
        } else {
            mUnbindInfo.setVisibility(View.GONE);
            mUnbindAccount.setVisibility(View.VISIBLE);
            String typeName = mUnbindType == 1 ? getResources().getString(R.string.login_func_wx_login) :
                    getResources().getString(R.string.login_func_sina_login);
            mUnbindAccount.setText(getResources().getString(R.string.login_static_unbind_account)
                    .replace("#", typeName));
        }
    }

    /**
     * 显示底部弹窗
     */
    private void showBottomDialog() {
        // The isShowing checks keep show from running on an open dialog and dismiss from running
        // on a closed one.
        if (mCommonBottomDialog != null && !mCommonBottomDialog.isShowing()) {
            mCommonBottomDialog.show();
        }
    }

    /**
     * 隐藏底部弹窗
     */
    private void dismissBootomDialog() {
        if (mCommonBottomDialog != null && mCommonBottomDialog.isShowing()) {
            mCommonBottomDialog.dismiss();
        }
    }

    /***
     * 解除第三方账号绑定
     */
    private void startUnbind() {
        // The type goes out as a decimal string, for example 2 becomes "2". A nonzero code calls
        // onFailure with an empty message and stops the chain. Code 0 shows a toast, clears the
        // matching flag, then flatMap fetches the list again; a code-0 list goes through onSuccess
        // and closes the dialog. Errors from either request reach onFailure.
        Observable<ApiResult<String>> unBindResult = api.unBind(mUnbindType + "", "");
        unBindResult.filter(apiResult -> {
            if (apiResult.getCode() != 0) {
                onFailure(-1, "");
                return false;
            }
            if (apiResult != null) {
                CommonToast.showShortToast(AccountBindListActivity.this, getResources().getString(R.string.login_unbind_success));
                if (mUnbindType == 1) {
                    weixinBinded = false;
                } else if (mUnbindType == 2) {
                    sinaWeiboBinded = false;
                }
                return true;
            }
            return false;
        }).flatMap(apiResult -> api.listBinded("")).subscribe(result -> {
            if (result.getCode() == 0) {
                onSuccess(result.getData());
                dismissBootomDialog();
            }
        }, e -> onFailure(-1, e.getMessage()));
    }

    /**
     * 跳转到复用的设置密码界面
     */
    private void jump2SetPwdActivity(int comFrom) {
        // Any loginType other than "3" or "4" makes this click do nothing; comFrom is passed
        // through unchanged.
        if (loginType.equals("3") || loginType.equals("4")) {
            SetPwdActivity.startSetPwdActivity(this, null, null, comFrom);
        }
    }


    /***
     * 获取绑定的第三方信息
     */
    private void getBindList() {
        Observable<ApiResult<List<AccountsBindedBean>>> binList = api.listBinded("");
        // The request runs on the io scheduler and its result arrives on the main thread, because
        // onSuccess updates views. A nonzero code is ignored without any message.
        binList.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
            if (result.getCode() == 0) {
                onSuccess(result.getData());
            }
        }, e -> onFailure(-1, e.getMessage()));
    }

    /***
     * 处理绑定信息
     *
     * @param bindModelList 绑定信息列表
     */
    private void handleBindListData(List<AccountsBindedBean> bindModelList) {

        // All four texts are reset to the "unbound" label before the list is applied, so a type
        // missing from the list shows as unbound. The QQ row text is never set here.
        bindMobileAccount = bindEmailAccount = bindWeixinNickname = bindWeiboNickname = getResources().getString(R.string.login_func_unbind);
        if (bindModelList != null && bindModelList.size() > 0) {
            getBindType(bindModelList);
        }
        freshUI();
    }

    /**
     * 获取绑定的类型
     *
     * @param bindModelList 绑定信息列表
     */
    private void getBindType(List<AccountsBindedBean> bindModelList) {
        // Each entry overwrites the earlier value for its type, so with duplicate types the last
        // one wins. Types other than 6, 7, 1 and 2 are skipped; for example, QQ's 3 leaves the QQ
        // row untouched.
        for (AccountsBindedBean accountBindModel : bindModelList) {
            int bindType = accountBindModel.getType();
            String nickName = accountBindModel.getName();
            if (bindType == BINDTYPE_MOBILE) {
                mobileBinded = true;
                bindMobileAccount = getBindInfo(nickName);
            } else if (bindType == BINDTYPE_EMAIL) {
                emailBinded = true;
                bindEmailAccount = getBindInfo(nickName);
            } else if (bindType == BINDTYPE_WEIXIN) {
                weixinBinded = true;
                bindWeixinNickname = getBindInfo(nickName);
            } else if (bindType == BINDTYPE_WEIBO) {
                sinaWeiboBinded = true;
                bindWeiboNickname = getBindInfo(nickName);
            }
        }
    }

    private String getBindInfo(String nickName) {
        // A null or empty name falls back to the "unbound" label, even though getBindType has
        // already set that type's flag to true.
        return TextUtils.isEmpty(nickName) ? getResources().getString(R.string.login_func_unbind) : nickName;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every activity result is passed to the Weibo SSO handler, whichever request started it.
        if (mSinaSsoHandler != null) {
            mSinaSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * 更新UI
     */
    private void freshUI() {

        mMobileItemLinearLayout.setRightText(bindMobileAccount);
        mEmailItemLinearLayout.setRightText(bindEmailAccount);
        mWeixinItemLinearLayout.setRightText(bindWeixinNickname);
        mWeiboItemLinearLayout.setRightText(bindWeiboNickname);
    }


    private void onSuccess(List<AccountsBindedBean> accountsBindedBeanList) {
        // The cast requires the server to return an ArrayList. The stored list is what
        // initUnbindBtn counts to detect a single bound account.
        mBindList = (ArrayList<AccountsBindedBean>) accountsBindedBeanList;
        handleBindListData(accountsBindedBeanList);

    }

    private void onFailure(int errorCode, String errorMsg) {
        // Closes the unbind dialog and shows the message; from startUnbind's nonzero-code path the
        // message is empty.
        dismissBootomDialog();
        showToast(errorMsg);

    }

    /**
     * isFirstLogin, notFirstLogin and loginSuccess have empty bodies here; only queryError and
     * getThirdIdSuccess affect this screen.
     */
    @Override
    public void isFirstLogin(HetThirdLoginInfo HetThirdLoginInfo) {

    }

    @Override
    public void notFirstLogin(HetThirdLoginInfo HetThirdLoginInfo) {

    }

    @Override
    public void queryError(int errorCode, String errorMessage) {
        // Ends WeChat bind mode so a later WeChat login is not treated as a bind.
        mWeixinLogin.setToBind(false);
        showToast(errorMessage);

    }

    @Override
    public void getThirdIdSuccess(String thirdId, String type) {
        mWeixinLogin.setToBind(false);
        // Nothing happens without a current user model. Otherwise the third ID and type are
        // written onto that model and sent to clifeRelateOther. A nonzero code stops the chain
        // without any message; on code 0 the user info is fetched, and a code-0 answer triggers
        // getBindList to refresh the rows.
        HetUserInfoBean userInfoBean = HetUserManager.getInstance().getUserModel();
        if (userInfoBean != null) {
            userInfoBean.setThirdId(thirdId);
            userInfoBean.setType(type);
            Observable<ApiResult<String>> relateResult = api.clifeRelateOther(userInfoBean, "");
            relateResult.filter(apiResult -> {
                int code = apiResult.getCode();
                return code == 0 ? true : false;
            }).flatMap(apiResult -> api.getUserInfo(""))
                    .subscribe(result -> {
                        if (result.getCode() == 0) {
                            getBindList();
                        }
                    }, e -> onFailure(-1, e.getMessage()));

        }
    }

    @Override
    public void loginSuccess(String message, String result) {

    }
}
