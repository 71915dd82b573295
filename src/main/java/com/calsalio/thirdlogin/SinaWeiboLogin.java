/*
 * Runs a Weibo OAuth login and turns its result into a login or bind outcome for an IHetThirdLogin
 * listener. The constructor builds the AuthInfo and SsoHandler only when an app key is configured.
 * startSinaWeiboLogin stores the listener and calls authorize with this object as the callback. A
 * valid token in onComplete leads to a users/show profile request, whose result is mapped to
 * HetThirdLoginInfo. In bind mode only the Weibo id is reported; otherwise a backend query decides
 * between first and repeat login. Failures, cancellation and SDK exceptions all end in queryError.
 */
package com.calsalio.thirdlogin;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.share.model.ThirdPlatformKey;
import com.calsalio.thirdlogin.biz.HetThirdLoginApi;
import com.calsalio.thirdlogin.callback.AbsAPICallback;
import com.calsalio.thirdlogin.callback.IHetThirdLogin;
import com.calsalio.thirdlogin.model.HetThirdLoginInfo;
import com.calsalio.thirdlogin.model.QueryResult;
import com.calsalio.thirdlogin.model.SinaUserInfo;
import com.calsalio.thirdlogin.model.exception.ApiException;
import com.calsalio.ui.sdk.CommonToast;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

/**
 * Describe:第三方微博登录
 */
public class SinaWeiboLogin implements WeiboAuthListener {

    /**
     * Permission list handed to AuthInfo, so it sets what the authorization screen requests.
     */
    public static final String SCOPE = "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write";
    private SsoHandler mSinaSsoHandler;
    private AuthInfo mSinaAuthInfo;
    private Oauth2AccessToken mAccessToken;

    /**
     * Platform type code written into the login info; the bind callback and backend query use the
     * same value as the literal "2".
     */
    private static final String SINA = "2";
    public static final String SINA_WEBO_INFO = "https://api.weibo.com/2/users/show.json";

    private String unionId;// 用户标识
    private String name;
    private String avatar_hd;
    private String location;
    /**
     * Only written by parseSinaWeiboData: "m" gives 1, and any other gender, including a missing
     * one, gives 2.
     */
    private int sex = 1;//1:男  2:女

    /**
     * Chooses the branch after the profile arrives: report the id for binding, or run the login
     * query. The one-argument start method never resets it, so a true value stays for later calls
     * on the same instance.
     */
    private boolean isBind = false;

    private Activity mContext;

    private ThirdPlatformKey mThirdKeyConstant;

    /**
     * The constructor replaces this default only with a non-empty state.
     */
    public String mState = "clife_sina_login";

    private IHetThirdLogin mListener;

    /**
     * With an empty app key both SDK objects stay null, and getSinaSsoHandler then returns null.
     */
    public SinaWeiboLogin(Activity context, String state) {
        if (!TextUtils.isEmpty(state)) mState = state;
        this.mContext = context;
        mThirdKeyConstant = ThirdPlatformKey.getInstance();

        if (!TextUtils.isEmpty(mThirdKeyConstant.getSinaAppKey())) {
            mSinaAuthInfo = new AuthInfo(mContext, mThirdKeyConstant.getSinaAppKey(), mThirdKeyConstant.getSinaDirectUrl(), SCOPE);
            mSinaSsoHandler = new SsoHandler(mContext, mSinaAuthInfo);
        }
    }

    public SsoHandler getSinaSsoHandler() {
        return mSinaSsoHandler;
    }

    public void setSinaSsoHandler(SsoHandler mSinaSsoHandler) {
        this.mSinaSsoHandler = mSinaSsoHandler;
    }

    /**
     * 新浪微博授权登录
     *
     * @param listener
     */
    public void startSinaWeiboLogin(IHetThirdLogin listener) {
        // The key is checked again here. An empty key only logs, so the listener is not stored and
        // no callback ever fires.
        String weiboAppId = mThirdKeyConstant.getSinaAppKey();
        if (TextUtils.isEmpty(weiboAppId)) {
            com.calsalio.log.Logc.e("the sinaWeibo AppId  cannot be null!!!", false);
        } else {
            this.mListener = listener;
            // authorize(this) routes the outcome to onComplete, onWeiboException or onCancel.
            mSinaSsoHandler.authorize(this);// 有客户端时使用客户端授权，没有客户端使用网页授权
        }
    }

    /**
     * Sets the bind flag before delegating, so the flag is in place when onNext runs.
     */
    public void startSinaWeiboLogin(IHetThirdLogin listener, boolean isToBind) {
        isBind = isToBind;
        startSinaWeiboLogin(listener);
    }

    @Override
    public void onComplete(Bundle values) {
        // The token is parsed from the bundle, but uid and access_token are read as raw strings
        // and those strings are what the profile request receives.
        mAccessToken = Oauth2AccessToken.parseAccessToken(values);
        String idstr = values.getString("uid");
        String access_token = values.getString("access_token");
        if (mAccessToken.isSessionValid()) {
            getSinaWeiboUserInfo(access_token, idstr);
        } else {
            // For an invalid session an error code is appended when present. For example, code
            // "21327" gives queryError(21327, text + "Obtained the code: 21327"), and a missing
            // code gives -1.
            String code = values.getString("code");
            String message = mContext.getResources().getString(R.string.sina_auth_failure);
            if (!TextUtils.isEmpty(code)) {
                message = message + "Obtained the code: " + code;
            }
            mListener.queryError(TextUtils.isEmpty(code) ? -1 : Integer.valueOf(code), message);
            CommonToast.showShortToast(mContext, message);
        }
    }

    private void getSinaWeiboUserInfo(String access_token, final String idstr) {
        // The request carries the Weibo access token, the uid, a "logging in" string resource and
        // the activity.
        Observable<SinaUserInfo> sinaUserInfo = HetThirdLoginApi.getInstance().getSinaUserInfo(SINA_WEBO_INFO, access_token, idstr, mContext.getResources().getString(R.string.common_third_sina_logining),
                mContext);

        sinaUserInfo.subscribe(new AbsAPICallback<SinaUserInfo>() {
            @Override
            protected void onError(ApiException e) {
                com.calsalio.log.Logc.e("===========" + e.getDisplayMessage(), false);
                // Only this error path checks the listener for null.
                if (mListener != null) {
                    mListener.queryError(e.getCode(), e.getDisplayMessage());
                }
            }

            @Override
            public void onNext(SinaUserInfo loginInfo) {
                if (loginInfo != null) {
                    com.calsalio.log.Logc.e("==========onNext", false);
                    // The conversion runs in both branches. The bind branch reports idstr from the
                    // auth bundle with type "2", not the id inside the fetched profile.
                    HetThirdLoginInfo thirdLoginInfo = convertSinaUserInfo(loginInfo);
                    if (isBind) {
                        mListener.getThirdIdSuccess(idstr, "2");
                    } else {
                        query(thirdLoginInfo);
                    }
                }
            }
        });

    }

    /**
     * Gender "m" maps to "1" and "f" to "2". Any other value leaves sex unset. Both openid and
     * unionid receive the profile's idstr.
     */
    private HetThirdLoginInfo convertSinaUserInfo(SinaUserInfo loginInfo) {
        HetThirdLoginInfo model = new HetThirdLoginInfo();
        //取第三方登录的类型  对应关系为 1-微信  2-新浪微博
        model.setType(SINA);
        String gender = loginInfo.getGender();
        if ("m".equals(gender)) {
            model.setSex("1");//男
        } else if ("f".equals(gender)) {
            model.setSex("2");//女
        }

        model.setCity(loginInfo.getCity());
        model.setHeadimgurl(loginInfo.getProfile_image_url());
        model.setNickname(loginInfo.getScreen_name());
        model.setOpenid(loginInfo.getIdstr());
        model.setProvince(loginInfo.getProvince());
        model.setUnionid(loginInfo.getIdstr());
        return model;
    }

    private void toBindSinaAccount(String openId, String nickName) {
    }

    /**
     * The profile's openid and type "2" are sent to the backend lookup.
     */
    private void query(HetThirdLoginInfo thirdLoginInfo) {
        Observable<ApiResult<QueryResult>> result = HetThirdLoginApi.getInstance().query("/v1/user/third/query", thirdLoginInfo.getOpenid(), "2", mContext.getResources().getString(R.string
                .common_third_sina_logining), mContext);

        result.subscribe(
                apiResult -> {
                    // Code 0 with data stores loginType "2" in shared preferences. getFirst()
                    // equal to 0 then means a first login and any other value a repeat login. Code
                    // 0 with null data produces no callback at all.
                    if (apiResult.getCode() == 0) {
                        QueryResult obj = apiResult.getData();
                        if (obj != null) {
                            thirdLoginInfo.setType("2");//1:微信登录   2:新浪登录
                            SharePreferencesUtil.putString(mContext, "loginType", "2");
                            int isFirst = obj.getFirst();
                            if (isFirst == 0) {//首次登录
                                mListener.isFirstLogin(thirdLoginInfo);
                            } else {//非首次登录
                                mListener.notFirstLogin(thirdLoginInfo);
                            }
                        }
                    } else {
                        com.calsalio.log.Logc.e("*********sina query error*********", false);
                        // A non-zero server code is passed through with the server message, while
                        // a thrown error below is reported as -1.
                        mListener.queryError(apiResult.getCode(), apiResult.getMsg());
                    }
                }
                , throwable -> {
                    com.calsalio.log.Logc.e("*********sina query error*********", false);
                    mListener.queryError(-1, throwable.getMessage());
                });
    }

    /**
     * Parses a raw profile JSON string into the instance fields and a HetThirdLoginInfo. In bind
     * mode it also reports the id to the listener before returning.
     */
    private HetThirdLoginInfo parseSinaWeiboData(String data) {
        JSONObject jsonObject = null;//解析微博
        try {
            jsonObject = new JSONObject(data);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        unionId = jsonObject.optString("idstr");
        name = jsonObject.optString("name");
        avatar_hd = jsonObject.optString("avatar_hd");
        // Avatar URLs ending in "0/0" or "0/1" are blanked, so the headimgurl field stays empty.
        if (avatar_hd.endsWith("0/0") || avatar_hd.endsWith("0/1")) {
            avatar_hd = "";
        }
        String gender = jsonObject.optString("gender");
        location = jsonObject.optString("location");
        if ("m".equals(gender))
            sex = 1;
        else
            sex = 2;
        com.calsalio.log.Logc.i("新浪微博：response:" + data.toString());

        HetThirdLoginInfo userModel = new HetThirdLoginInfo();
        userModel.setOpenid(unionId);
        //取第三方登录的类型  对应关系为 1-微信  2-新浪微博
        userModel.setType(SINA);
        userModel.setNickname(name);
        userModel.setHeadimgurl(avatar_hd);
        userModel.setCity(location);
        userModel.setSex("" + sex);
        if (isBind)
            mListener.getThirdIdSuccess(unionId, SINA);
        return userModel;
    }

    @Override
    public void onWeiboException(WeiboException e) {
        // Shows the SDK message as a toast and reports it with code 0.
        CommonToast.showShortToast(mContext, "Auth exception : " + e.getMessage());
        mListener.queryError(0, e.getMessage());
    }

    @Override
    public void onCancel() {
        // Cancellation is also reported with code 0, so only the message tells it apart from an
        // SDK exception.
        mListener.queryError(0, mContext.getResources().getString(R.string.three_login_cancel_auth));
    }
}
