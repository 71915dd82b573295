/*
 * Wraps the app server's third-party login endpoints and the WeChat and Weibo open APIs as Rx
 * observables. Each method asks SimpleServiceFactory for a HetThirdLoginServer tied to the given
 * progress message and activity, fills a parameter builder, and passes the resulting map to the
 * matching Retrofit method. Every observable is composed with RxSchedulers.io_main, while the
 * synchronous refresh returns a raw Call. App-server calls build their map with createParams, and
 * WeChat and Weibo calls use WXParamsMerge with a relative path or a full URL. The synchronous
 * refresh reads the refresh token saved in WXAccessTokenManager, so a token must be stored there
 * before it is called.
 */
package com.calsalio.thirdlogin.biz;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.api.token.model.AuthModel;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.share.model.ThirdPlatformKey;
import com.calsalio.thirdlogin.constant.HetThirdLoginConstant;
import com.calsalio.thirdlogin.constant.WXParamsMerge;
import com.calsalio.thirdlogin.manager.SimpleServiceFactory;
import com.calsalio.thirdlogin.manager.WXAccessTokenManager;
import com.calsalio.thirdlogin.model.HetThirdLoginInfo;
import com.calsalio.thirdlogin.model.QueryResult;
import com.calsalio.thirdlogin.model.SinaUserInfo;
import com.calsalio.thirdlogin.model.WXAuthModel;

import retrofit2.Call;

import rx.Observable;

/**
 * 第三方平台登录
 */

public class HetThirdLoginApi {
    /**
     * The shared instance, created lazily by getInstance.
     */
    private static HetThirdLoginApi mApi;

    /**
     * Returns the shared instance and creates it on the first call; the class keeps no other
     * fields, so one instance serves all callers.
     */
    public static HetThirdLoginApi getInstance() {
        if (mApi == null) {
            synchronized (HetThirdLoginApi.class) {
                mApi = new HetThirdLoginApi();
            }
        }
        return mApi;
    }

    public Observable<ApiResult<QueryResult>> query(@NonNull String path, @NonNull String thirdId, @NonNull String type, String progressMsg, Activity act) {
        HetThirdLoginServer thirdLoginServer = SimpleServiceFactory.getInstance().createHetService((HetThirdLoginServer.class), path, progressMsg, act);
        // The flags are HTTPS, signing, user access token and timestamp, in that order; here the
        // access token is left out.
        HetParamsMerge hetParamsMerge = createParams(path, true, true, false, true);
        hetParamsMerge.add(HetThirdLoginConstant.THIRD_ID, thirdId);
        hetParamsMerge.add(HetThirdLoginConstant.TYPE, type);
        return thirdLoginServer.query(path, hetParamsMerge.getParams()).compose(RxSchedulers.<ApiResult<QueryResult>>io_main());
    }


    public Observable<ApiResult<AuthModel>> bind(@NonNull String path, @NonNull HetThirdLoginInfo userInfo, String progressMsg, Activity act) {
        HetThirdLoginServer thirdLoginServer = SimpleServiceFactory.getInstance().createHetService((HetThirdLoginServer.class), path, progressMsg, act);
        HetParamsMerge hetParamsMerge = createParams(path, true, true, false, true);
        // The openid is sent as thirdId, the nickname as userName and headimgurl as avatar, so the
        // server's key names differ from the model's getters.
        hetParamsMerge.add(HetThirdLoginConstant.THIRD_ID, userInfo.getOpenid());
        hetParamsMerge.add(HetThirdLoginConstant.TYPE, userInfo.getType());
        hetParamsMerge.add(HetThirdLoginConstant.SYNC, userInfo.getSync());
        hetParamsMerge.add(HetThirdLoginConstant.USERNAME, userInfo.getNickname());
        hetParamsMerge.add(HetThirdLoginConstant.AVATAR, userInfo.getHeadimgurl());
        hetParamsMerge.add(HetThirdLoginConstant.SEX, userInfo.getSex());
        hetParamsMerge.add(HetThirdLoginConstant.BIRTHDAY, userInfo.getBirthday());
        hetParamsMerge.add(HetThirdLoginConstant.WEIGHT, userInfo.getWeight());
        hetParamsMerge.add(HetThirdLoginConstant.HEIGHT, userInfo.getHeight());
        hetParamsMerge.add(HetThirdLoginConstant.CITY, userInfo.getCity());
        // Yields the AuthModel from the server's response wrapped in ApiResult.
        return thirdLoginServer.bind(path, hetParamsMerge.getParams()).compose(RxSchedulers.<ApiResult<AuthModel>>io_main());
    }

    public Observable<ApiResult<String>> relate(@NonNull String path, String thirdId, String type, String account, String password, String progressMsg, Activity act) {
        HetThirdLoginServer thirdLoginServer = SimpleServiceFactory.getInstance().createHetService((HetThirdLoginServer.class), path, progressMsg, act);
        // Like query and bind, this call is signed and time-stamped but carries no user access
        // token.
        HetParamsMerge hetParamsMerge = createParams(path, true, true, false, true);
        hetParamsMerge.add(HetThirdLoginConstant.THIRD_ID, thirdId);
        hetParamsMerge.add(HetThirdLoginConstant.TYPE, type);
        hetParamsMerge.add(HetThirdLoginConstant.ACCOUNT, account);
        hetParamsMerge.add(HetThirdLoginConstant.PASSWORD, password);
        return thirdLoginServer.relate(path, hetParamsMerge.getParams()).compose(RxSchedulers.<ApiResult<String>>io_main());
    }

    public Observable<ApiResult<String>> unbind(@NonNull String path, String type, String progressMsg, Activity act) {
        HetThirdLoginServer thirdLoginServer = SimpleServiceFactory.getInstance().createHetService((HetThirdLoginServer.class), path, progressMsg, act);
        // Unbind sets all four flags to true, so unlike the other app-server calls its request
        // also carries the user access token.
        HetParamsMerge hetParamsMerge = createParams(path, true, true, true, true);
        hetParamsMerge.add(HetThirdLoginConstant.TYPE, type);
        return thirdLoginServer.unbind(path, hetParamsMerge.getParams()).compose(RxSchedulers.<ApiResult<String>>io_main());
    }


    //-----------------微信相关接口-----------------

    public Observable<WXAuthModel> accessToken(@NonNull String path, String appid, String secret, String code, String grant_type, String progressMsg, Activity act) {
        // The factory gets an empty path here, and the endpoint is supplied through setPath on the
        // parameter builder.
        HetThirdLoginServer hetThirdLoginServer = SimpleServiceFactory.getInstance()
                .createWXService(HetThirdLoginServer.class, "", progressMsg, act);
        WXParamsMerge hetParamsMerge = new WXParamsMerge();
        hetParamsMerge.setPath(path);
        hetParamsMerge.add(HetThirdLoginConstant.APPID, appid);
        hetParamsMerge.add(HetThirdLoginConstant.SECRET, secret);
        hetParamsMerge.add(HetThirdLoginConstant.CODE, code);
        hetParamsMerge.add(HetThirdLoginConstant.GRANT_TYPE, grant_type);
        return hetThirdLoginServer.accessToken(hetParamsMerge.getParams()).compose(RxSchedulers.<WXAuthModel>io_main());
    }

    public Observable<String> auth(@NonNull String path, String accessToken, String openId, String progressMsg, Activity act) {
        HetThirdLoginServer hetThirdLoginServer = SimpleServiceFactory.getInstance()
                .createWXService(HetThirdLoginServer.class, HetThirdLoginConstant.WeiXin.AUTH, progressMsg, act);
        WXParamsMerge paramsMerge = new WXParamsMerge();
        paramsMerge.setPath(path)
                .add(HetThirdLoginConstant.ACCESSTOKEN, accessToken)
                .add(HetThirdLoginConstant.OPENID, openId);
        return hetThirdLoginServer.auth(paramsMerge.getParams()).compose(RxSchedulers.<String>io_main());
    }

    public Observable<WXAuthModel> refresh_accessToken(@NonNull String path, String appId, String refreshToken, String progressMsg, Activity act) {
        HetThirdLoginServer hetThirdLoginServer = SimpleServiceFactory.getInstance()
                .createWXService(HetThirdLoginServer.class, HetThirdLoginConstant.WeiXin.REFRESH_TOKEN, progressMsg, act);
        WXParamsMerge paramsMerge = new WXParamsMerge();
        // grant_type is fixed to refresh_token, so callers pass only the app id and the refresh
        // token.
        paramsMerge.setPath(path)
                .add(HetThirdLoginConstant.APPID, appId)
                .add(HetThirdLoginConstant.REFRESH_TOKEN, refreshToken)
                .add(HetThirdLoginConstant.GRANT_TYPE, "refresh_token");
        return hetThirdLoginServer.refresh_token(paramsMerge.getParams()).compose(RxSchedulers.<WXAuthModel>io_main());
    }


    //同步的获取失效之后获取新的accesstoken
    public Call<WXAuthModel> refresh_accessToken_sync(String progressMsg, Activity act) {
        // The full URL is built from WX_SERVER, so changing that static host also redirects this
        // call.
        String path = HetThirdLoginConstant.WX_SERVER + "/sns/oauth2/refresh_token";

        HetThirdLoginServer hetThirdLoginServer = SimpleServiceFactory.getInstance()
                .createWXService(HetThirdLoginServer.class, "", progressMsg, act);
        WXParamsMerge paramsMerge = new WXParamsMerge();
        // Takes the app id from ThirdPlatformKey and the refresh token from the AuthModel held by
        // WXAccessTokenManager, which must hold one before this runs.
        paramsMerge.setPath(path)
                .add(HetThirdLoginConstant.APPID, ThirdPlatformKey.getInstance().getWeixinAppId())
                .add(HetThirdLoginConstant.REFRESH_TOKEN, WXAccessTokenManager.getInstance().getAuthModel().getRefresh_token())
                .add(HetThirdLoginConstant.GRANT_TYPE, "refresh_token");
        // Returns the Retrofit Call without executing it, so the caller runs it with execute or
        // enqueue and gets no scheduler composition.
        return hetThirdLoginServer.refresh_token_sync(paramsMerge.getParams());
    }


    public Observable<HetThirdLoginInfo> userInfo(@NonNull String path, String accessToken, String openId, @Nullable String lang, String progressMsg, Activity act) {
        HetThirdLoginServer hetThirdLoginServer = SimpleServiceFactory.getInstance()
                .createWXService(HetThirdLoginServer.class, "sns", progressMsg, act);
        WXParamsMerge paramsMerge = new WXParamsMerge();
        // An empty or null lang falls back to zh_CN: lang "" sends lang=zh_CN, while "en" is
        // passed through unchanged.
        paramsMerge.setPath(path)
                .add(HetThirdLoginConstant.ACCESSTOKEN, accessToken)
                .add(HetThirdLoginConstant.OPENID, openId)
                .add("lang", TextUtils.isEmpty(lang) ? "zh_CN" : lang);
        return hetThirdLoginServer.userInfo(paramsMerge.getParams()).compose(RxSchedulers.<HetThirdLoginInfo>io_main());
    }


    //-----------------新浪相关接口-----------------


    public Observable<SinaUserInfo> getSinaUserInfo(@NonNull String path, String accessToken, String uuId, String progressMsg, Activity act) {
        HetThirdLoginServer sinaServer = SimpleServiceFactory.getInstance()
                .createSinaService(HetThirdLoginServer.class, "2", progressMsg, act);
        WXParamsMerge paramsMerge = new WXParamsMerge();
        // The UUID constant sends the key uid, which carries the Weibo user id.
        paramsMerge.setPath(path)
                .add(HetThirdLoginConstant.ACCESSTOKEN, accessToken)
                .add(HetThirdLoginConstant.UUID, uuId);

        return sinaServer.getSinaUserInfo(paramsMerge.getParams()).compose(RxSchedulers.<SinaUserInfo>io_main());
    }


    /**
     * Builds a HetParamsMerge for the app server by applying the path and then the four switches
     * for HTTPS, request signing, user access token and timestamp.
     */
    private HetParamsMerge createParams(@NonNull String path, boolean isHttps, boolean isSign, boolean accessToken, boolean timeStamp) {
        HetParamsMerge hetParamsMerge = new HetParamsMerge();
        hetParamsMerge.setPath(path)
                .isHttps(isHttps)
                .sign(isSign)
                .accessToken(accessToken)
                .timeStamp(timeStamp);

        return hetParamsMerge;
    }

    private HetParamsMerge createParams(@NonNull String path) {
        return createParams(path, true, true, true, true);
    }


}
