/*
 * Drives a WeChat login that spans several callbacks on one shared instance. startWeixinLogin
 * checks the configured app id and secret, registers the IWXAPI and sends a SendAuth request. The
 * caller then hands the SendAuth.Resp to onResp. On success the returned code is exchanged for an
 * access token, which is stored in WXAccessTokenManager and in fields. The user profile is fetched
 * next. Bind mode reports the unionid, and login mode asks the backend whether this is a first
 * login. The listener, activity and token fields are set by earlier steps and read by later ones,
 * so onResp only works after startWeixinLogin has run on the same object.
 */
package com.calsalio.thirdlogin;

import android.app.Activity;
import android.text.TextUtils;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.log.Logc;
import com.calsalio.share.model.ThirdPlatformKey;
import com.calsalio.thirdlogin.biz.HetThirdLoginApi;
import com.calsalio.thirdlogin.callback.AbsAPICallback;
import com.calsalio.thirdlogin.callback.IHetThirdLogin;
import com.calsalio.thirdlogin.manager.WXAccessTokenManager;
import com.calsalio.thirdlogin.model.HetThirdLoginInfo;
import com.calsalio.thirdlogin.model.QueryResult;
import com.calsalio.thirdlogin.model.WXAuthModel;
import com.calsalio.thirdlogin.model.exception.ApiException;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

/**
 * describe: 微信登录类
 */
public class WeiXinLogin {

    /**
     * Profile endpoint, called with the access token and openid from the token exchange.
     */
    public static final String WEIXIN_USER_INFO = "https://api.weixin.qq.com/sns/userinfo";
    /**
     * Token-exchange endpoint, called with app id, secret, the auth code and grant type
     * "authorization_code".
     */
    public static final String WEIXIN_LOGIN_AUTH = "https://api.weixin.qq.com/sns/oauth2/access_token";
    public static final String SCOPE_USERINFO = "snsapi_userinfo";
    private String mWeixinAppId;
    private String mWeixnAppSecret;
    /**
     * Static, so a constructor given a non-empty state overwrites it for every instance.
     * getInstance passes the current value to the object it creates.
     */
    public static String mState = "clife_wx_login";
    private Activity mActivity;

    private String nickName;
    private String city;
    private int sex = 1;//1:男  2:女
    private String avatarUrl;

    /**
     * These three token fields are filled in onNext of the token exchange and then passed to
     * getWeixinInfo.
     */
    protected String access_token;
    protected String openId;
    protected String unionid;
    private IWXAPI api;

    private IHetThirdLogin mListener;
    private ThirdPlatformKey mThirdKeyConstant;

    private static WeiXinLogin mInstance;
    /**
     * Picks, after the profile arrives, between reporting the unionid and running the login query.
     * Only the setter and the three-argument start method change it.
     */
    private boolean isToBind = false;

    public WeiXinLogin(String state) {
        if (!TextUtils.isEmpty(state)) mState = state;
        mThirdKeyConstant = ThirdPlatformKey.getInstance();
    }

    public void setToBind(boolean toBind) {
        isToBind = toBind;
    }

    public boolean isToBind() {
        return isToBind;
    }

    /**
     * Creates the instance on first call with the current static state and returns the same object
     * afterwards.
     */
    public static WeiXinLogin getInstance() {
        if (mInstance == null) {
            synchronized (WeiXinLogin.class) {
                mInstance = new WeiXinLogin(mState);
            }
        }
        return mInstance;
    }

    public IWXAPI getWXApi() {
        return api;
    }


    /**
     * 微信授权登录
     */
    public void startWeixinLogin(final Activity activity, IHetThirdLogin listener) {
        // Stored first because the later token, profile and query requests use mActivity for
        // string resources and as their context.
        mActivity = activity;

        String wxAppId = mThirdKeyConstant.getWeixinAppId();
        String wxAppSecret = mThirdKeyConstant.getWeixinAppSecret();

        // An empty id or secret only logs, so no listener is stored and no callback fires.
        if (TextUtils.isEmpty(wxAppId) || TextUtils.isEmpty(wxAppSecret)) {
            com.calsalio.log.Logc.e("the WXAppId and WXAppSecret cannot be null!!!", false);
        } else {
            startWeixinLogin(activity, listener, mThirdKeyConstant.getWeixinAppId(), mThirdKeyConstant.getWeixinAppSecret());
        }
    }

    public void startWeixinLogin(final Activity activity, IHetThirdLogin listener, boolean isToBind) {
        this.isToBind = isToBind;
        startWeixinLogin(activity, listener);
    }
    /**
     * 开始微信授权登录
     *
     * @param activity       上下文
     * @param wechatListener 事件接口
     */
    private void startWeixinLogin(final Activity activity, IHetThirdLogin wechatListener, String weixinAppId, String weixnAppSecret) {
        // Throws for empty credentials, but the public caller has already filtered that case out.
        if (TextUtils.isEmpty(weixinAppId) || TextUtils.isEmpty(weixnAppSecret))
            throw new UnsupportedOperationException("the WeixinAppId or weixinAppSecret cannot be null");

        this.mWeixinAppId = weixinAppId;
        this.mWeixnAppSecret = weixnAppSecret;

        // The third argument enables signature checking. registerApp must run before sendReq.
        api = WXAPIFactory.createWXAPI(activity, weixinAppId, true);
        api.registerApp(weixinAppId);
        // The listener is stored before the install check so the "not installed" error can still
        // reach it.
        mListener = wechatListener;
        if (!api.isWXAppInstalled()) {
            wechatListener.queryError(0, "系统检测到您未安装微信");
        } else {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = SCOPE_USERINFO;
            // The current state is sent with the request.
            req.state = mState;
            api.sendReq(req);
        }
    }

    /**
     * 处理微信发出的响应
     *
     * @param resp
     */
    public void onResp(Activity aty, SendAuth.Resp resp) {
        // ERR_OK continues the flow. Cancel and denial report code 0 with different messages. Any
        // other errCode falls through with no listener callback.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                Logc.e("*******", "========ERR_OK,requestWeiXinToken===========", false);
                requestWeiXinToken(aty, resp);
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (mListener != null)
                    mListener.queryError(0, aty.getResources().getString(R.string.three_login_cancel));
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (mListener != null)
                    mListener.queryError(0, aty.getResources().getString(R.string.three_login_auth_failure));
                break;
        }
        // Runs for every errCode, so the activity passed in is always closed after the response is
        // handled.
        finishAuthActivity(aty);
    }

    /**
     * Skips a null activity and one that is already finishing.
     */
    private void finishAuthActivity(Activity aty) {
        if (aty != null && !aty.isFinishing()) {
            aty.finish();
        }
    }


    /**
     * 获取用户信息
     *
     * @param resp
     */
    private void requestWeiXinToken(final Activity aty, SendAuth.Resp resp) {
        String code = resp.code;
        weixin(aty, code);
    }

    /**
     * 获取AccessToken
     *
     * @param aty
     * @param code
     */
    private void weixin(final Activity aty, String code) {
        // Uses the keys from ThirdPlatformKey rather than the stored id and secret, and mActivity
        // instead of the activity passed in.
        Observable<WXAuthModel> wxResult = HetThirdLoginApi.getInstance().accessToken(WEIXIN_LOGIN_AUTH, mThirdKeyConstant.getWeixinAppId(),
                mThirdKeyConstant.getWeixinAppSecret(), code, "authorization_code", mActivity.getResources().getString(R.string.common_third_wx_logining), mActivity);
        wxResult.subscribe(new AbsAPICallback<WXAuthModel>() {
            @Override
            protected void onError(ApiException e) {
                if (mListener != null) {
                    mListener.queryError(e.getCode(), e.getDisplayMessage());
                }
            }

            @Override
            public void onNext(WXAuthModel authModel) {
                super.onNext(authModel);
                if (authModel != null) {
                    // The auth model is kept in the token manager before the fields are copied for
                    // the profile request.
                    WXAccessTokenManager.getInstance().setAuthModel(authModel);
                        WeiXinLogin.this.openId = authModel.getOpenid();
                        WeiXinLogin.this.access_token = authModel.getAccess_token();
                        WeiXinLogin.this.unionid = authModel.getUnionid();
                        com.calsalio.log.Logc.e("WXAuthModel:" + authModel.toString(), false);
                    //获取微信用户信息
                    getWeixinInfo(access_token, unionid, openId, mActivity);
                }
            }
        });
    }

    /**
     * 获取微信用户信息
     *
     * @param access_token
     * @param openId
     */
    private void getWeixinInfo(final String access_token, final String unionid, final String openId, Activity activity) {
        // The profile is requested with the access token and openid. The unionid is only kept for
        // the bind callback.
        Observable<HetThirdLoginInfo> infoResult = HetThirdLoginApi.getInstance().userInfo(WEIXIN_USER_INFO, access_token, openId, null, mActivity.getResources().getString
                (R.string.common_third_wx_logining), activity);
        infoResult.subscribe(new AbsAPICallback<HetThirdLoginInfo>() {
            @Override
            protected void onError(ApiException e) {
                if (mListener != null) {
                    mListener.queryError(e.getCode(), e.getDisplayMessage());
                }
            }

            @Override
            public void onNext(HetThirdLoginInfo thirdUserModel) {
                if (thirdUserModel != null) {
                    com.calsalio.log.Logc.e("***********", "微信用户信息：" + thirdUserModel.toString(), false);
                    // Bind mode reports the unionid from the token exchange with type "1"; the
                    // fetched profile is not used.
                    if (isToBind()) {
                        mListener.getThirdIdSuccess(unionid, "1");
                    } else {
                        if (mListener != null && thirdUserModel != null) {
                            query(mActivity, thirdUserModel);
                        }
                    }
                }
            }
        });
    }

    /**
     * 查询openid是否存在
     *
     * @param activity
     * @param thirdLoginInfo
     */
    private void query(Activity activity, HetThirdLoginInfo thirdLoginInfo) {
        // Unlike the Weibo flow, the lookup key is the profile's unionid, sent with type "1".
        Observable<ApiResult<QueryResult>> result = HetThirdLoginApi.getInstance().query("/v1/user/third/query", thirdLoginInfo.getUnionid(), "1", mActivity
                .getResources().getString(R.string.common_third_wx_logining), activity);
        result.subscribe(
                apiResult -> {
                    // Code 0 with data stores loginType "1" and splits on getFirst() == 0 for a
                    // first login. Code 0 with null data produces no callback.
                    if (apiResult.getCode() == 0) {
                        QueryResult obj = apiResult.getData();
                        if (obj != null) {
                            thirdLoginInfo.setType("1");//1:微信登录   2:新浪登录
                            SharePreferencesUtil.putString(activity, "loginType", "1");
                            int isFirst = obj.getFirst();
                            if (isFirst == 0) {//首次登录
                                mListener.isFirstLogin(thirdLoginInfo);
                            } else {//非首次登录
                                mListener.notFirstLogin(thirdLoginInfo);
                            }
                        }
                    } else {
                        mListener.queryError(apiResult.getCode(), apiResult.getMsg());
                    }
                }
                , throwable -> {
                    com.calsalio.log.Logc.e(throwable.getMessage());
                    // Thrown errors are reported as -1 with the throwable's message.
                    mListener.queryError(-1, throwable.getMessage());
                });
    }

    /**
     * 解析微信服务器返回的用户信息
     *
     * @param data
     * @return
     */
    private HetThirdLoginInfo parseWeixinData(String data) {
        // Parses a raw profile JSON string into the instance fields and a HetThirdLoginInfo whose
        // openid is the unionid field, not a value read from the JSON.
        JSONObject userInfoJson = null;
        try {
            // Encodes the string's characters as ISO-8859-1 bytes, then decodes those bytes as
            // UTF-8. This turns UTF-8 text that was read as Latin-1 characters back into the
            // intended characters.
            String resp = URLDecoder.decode(URLEncoder.encode(data, "ISO8859-1"), "UTF-8");
            userInfoJson = new JSONObject(resp);

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        avatarUrl = userInfoJson.optString("headimgurl");
        nickName = userInfoJson.optString("nickname");
        city = userInfoJson.optString("city");
        // optInt returns 0 when "sex" is missing, so the model then gets "0".
        sex = userInfoJson.optInt("sex");//1为男性，2为女性

        HetThirdLoginInfo userModel = new HetThirdLoginInfo();
        userModel.setOpenid(unionid);
        userModel.setNickname(nickName);
        userModel.setHeadimgurl(avatarUrl);
        userModel.setCity(city);
        userModel.setSex(""+sex);

        com.calsalio.log.Logc.e("***********", "微信用户信息：" + avatarUrl + "\nnickName:" + nickName + "\ncity:" + city + "\nsex:" + sex, false);

        return userModel;

    }


}
