/*
 * Talks to the scan-login endpoints: scanQrcode sends a request whose path ends with the code's
 * uuid, and startQRLogin posts that uuid with an access token. Both build their path and flags
 * through createParams and register a progress message against the Activity given to the
 * constructor.
 */
package com.calsalio.hetloginbizsdk.api.qrcode;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.calsalio.basic.base.BaseRetrofit;
import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.model.ApiResult;

import rx.Observable;

/**
 * api接口实现类
 */
public class QrLoginApi extends BaseRetrofit<QrLoginService> {

    /**
     * Held for setProgressMessage; the constructor also passes it to setContext.
     */
    private Activity activity;

    public QrLoginApi(Activity activity) {
        this.activity = activity;
        setContext(activity);
    }

    /**
     * 扫描二维码
     *
     * @param message           加载对话框信息
     * @param uuid              uuid
     */
    public Observable<ApiResult<String>> scanQrcode(String message, String uuid) {
        // The uuid is part of the path itself, so this per-code path is what both
        // setProgressMessage and createParams receive.
        String path = "/v1/account/scanLogin/scanQrcode/" + uuid;
        setProgressMessage(activity, message, path);
        // This request adds no further parameters and composes with io_main, where the other calls
        // use apply_io_main.
        return api.scanQrcode(path, createParams(path, true, true, true, true).getParams()).compose(RxSchedulers
                .<ApiResult<String>>io_main());
    }


    /**
     * 扫码登录
     *
     * @param message     加载对话框信息
     * @param uuid        uuid
     * @param accessToken 授权码
     */
    public Observable<ApiResult<String>> startQRLogin(String message, String uuid, String accessToken) {
        String path = "/v1/account/scanLogin/login";
        setProgressMessage(activity, message, path);
        // uuid and accessToken are added as parameters after the flags are set, unlike scanQrcode
        // where the uuid lives in the path.
        HetParamsMerge paramsMerge = createParams(path, true, true, true, true);
        paramsMerge.add("uuid", uuid);
        paramsMerge.add("accessToken", accessToken);
        return api.scanLogin(path, paramsMerge.getParams()).compose(RxSchedulers
                .<ApiResult<String>>apply_io_main());
    }


    /**
     * 参数构造器
     */
    private HetParamsMerge createParams(@NonNull String path, final boolean isHttps, final boolean isSign, final boolean isAccessToken, final boolean isTimeStamp) {
        HetParamsMerge paramsMerge = new HetParamsMerge();
        paramsMerge
                .setPath(path)
                .isHttps(isHttps)
                .sign(isSign)
                .accessToken(isAccessToken)
                .timeStamp(isTimeStamp)
        ;

        // Returns the builder without calling getParams, so callers can still add their own
        // parameters before the map is built.
        return paramsMerge;
    }

}
