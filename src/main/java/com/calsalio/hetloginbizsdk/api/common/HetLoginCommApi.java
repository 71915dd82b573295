/*
 * Wraps the HetLoginCommonService endpoints for third-party account linking, user profile,
 * password and account binding. Most public methods fix a server path, pass the activity, msg and
 * path to setProgressMessage, build an HetParamsMerge through createParams with per-endpoint
 * flags, and add any fields. They then call the service method of matching purpose on the
 * inherited api and compose an RxSchedulers transformer onto the Observable it returns. Passwords
 * pass through MD5.encrypt before they reach the parameter map.
 */
package com.calsalio.hetloginbizsdk.api.common;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.calsalio.basic.base.BaseRetrofit;
import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.api.token.model.AuthModel;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.MD5;
import com.calsalio.hetloginbizsdk.bean.AccountsBindedBean;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.thirdlogin.model.QueryResult;

import java.io.File;
import java.util.List;

import rx.Observable;

public class HetLoginCommApi extends BaseRetrofit<HetLoginCommonService> {

    /**
     * Kept for the setProgressMessage calls; the constructor also hands it to setContext.
     */
    private Activity activity;

    public HetLoginCommApi(Activity ctx) {
        this.activity = ctx;
        setContext(ctx);
    }


    /************************
     * 三方关联相关的api
     ************************/
    /**
     * 已经关联的账户列表
     */
    public Observable<ApiResult<List<AccountsBindedBean>>> listBinded(String msg) {
        String path = "/v1/user/third/listBind";
        setProgressMessage(activity, msg, path);
        // All four flags are true (HTTPS, signing, access token and timestamp), the same as the
        // one-argument createParams.
        HetParamsMerge params = createParams(path, true, true, true, true);
        return api
                .listBinded(path, params.getParams())
                .compose(RxSchedulers.<ApiResult<List<AccountsBindedBean>>>apply_io_main());
    }

    /**
     * 查询三方账户在Clife上的关联登录方式
     */
    public Observable<ApiResult<QueryResult>> query(@NonNull String thirdId, @NonNull String type, String msg) {
        String path = "/v1/user/third/query";
        setProgressMessage(activity, msg, path);
        // The access token flag is false here, unlike the defaults, while HTTPS, signing and
        // timestamp stay on; thirdId and type are chained onto the returned merge.
        HetParamsMerge params = createParams(path, true, true, false, true)
                .add("thirdId", thirdId)
                .add("type", type);
        return api
                .query(path, params.getParams())
                .compose(RxSchedulers.<ApiResult<QueryResult>>apply_io_main());
    }


    /**
     * 三方关联登录[并关联登录方式]
     */
    public Observable<ApiResult<AuthModel>> bind(@NonNull HetUserInfoBean infoBean, String msg) {
        String path = "/v1/user/third/bind";
        setProgressMessage(activity, msg, path);
        // Same flags as query: no access token.
        HetParamsMerge merge = createParams(path, true, true, false, true);
        merge.add("thirdId", infoBean.getThirdId());
        merge.add("type", infoBean.getType());
        // sync is always sent as the fixed value 0.
        merge.add("sync", "0");
        // Each profile field is added only when TextUtils.isEmpty is false, so null and empty
        // values are left out; for example a bean with userName set but avatar empty sends
        // thirdId, type, sync and userName, with no avatar key.
        if (!TextUtils.isEmpty(infoBean.getUserName()))
            merge.add("userName", infoBean.getUserName());
        if (!TextUtils.isEmpty(infoBean.getAvatar()))
            merge.add("avatar", infoBean.getAvatar());
        if (!TextUtils.isEmpty(infoBean.getSex()))
            merge.add("sex", infoBean.getSex());
        if (!TextUtils.isEmpty(infoBean.getBirthday()))
            merge.add("birthday", infoBean.getBirthday());
        if (!TextUtils.isEmpty(infoBean.getWeight()))
            merge.add("weight", infoBean.getWeight());
        if (!TextUtils.isEmpty(infoBean.getHeight()))
            merge.add("height", infoBean.getHeight());
        if (!TextUtils.isEmpty(infoBean.getCity()))
            merge.add("city", infoBean.getCity());


        return api
                .bind(path, merge.getParams())
                .compose(RxSchedulers.<ApiResult<AuthModel>>apply_io_main());
    }

    /**
     * 三方账户自动关联登录方式
     */
    public Observable<ApiResult<String>> relate(String thirdId, String type, String account, String password, String msg) {
        String path = "/v1/user/third/relate";
        setProgressMessage(activity, msg, path);
        // Also built without the access token flag; account and password are added exactly as the
        // caller passes them.
        HetParamsMerge merge = createParams(path, true, true, false, true);
        merge.add("thirdId", thirdId);
        merge.add("type", type);
        merge.add("account", account);
        merge.add("password", password);
        return api
                .relate(path, merge.getParams())
                .compose(RxSchedulers.<ApiResult<String>>apply_io_main());
    }


    public Observable<ApiResult<String>> clifeRelateOther(@NonNull HetUserInfoBean infoBean, String msg) {
        String path = "/v1/user/third/account/relate";
        setProgressMessage(activity, msg, path);
        HetParamsMerge params = createParams(path, true, true, true, true);
        // Unlike bind, every profile field is added without an emptiness check, and the access
        // token flag stays on.
        params.add("thirdId", infoBean.getThirdId())
                .add("type", infoBean.getType())
                .add("userName", infoBean.getUserName())
                .add("avatar", infoBean.getAvatar())
                .add("sex", infoBean.getSex())
                .add("birthday", infoBean.getBirthday())
                .add("weight", infoBean.getWeight())
                .add("height", infoBean.getHeight())
                .add("city", infoBean.getCity());

        return api
                .clifeRelateOther(path, params.getParams())
                .compose(RxSchedulers.<ApiResult<String>>apply_io_main());
    }



    /**
     * 将三方账户与EID解除
     */
    public Observable<ApiResult<String>> unBind(String type, String msg) {
        String path = "/v1/user/third/unbind";
        setProgressMessage(activity, msg, path);
        // Only type identifies which link to remove; no thirdId is sent.
        HetParamsMerge params = createParams(path)
                .add("type", type);

        return api
                .unBind(path, params.getParams())
                .compose(RxSchedulers.<ApiResult<String>>apply_io_main());
    }


    /************************
     * 用户信息相关api
     ************************/
    /**
     * 获取用户信息
     */
    public Observable<ApiResult<HetUserInfoBean>> getUserInfo(String msg) {
        String path = "/v1/user/get";
        // Goes out as a GET, so the service places these parameters in the query string rather
        // than a form body.
        HetParamsMerge params = createParams(path);
        return api
                .getUserInfo(path, params.getParams())
                .compose(RxSchedulers.<ApiResult<HetUserInfoBean>>apply_io_main());
    }

    /**
     * 更新用户信息
     */
    public Observable<ApiResult<String>> update(HetUserInfoBean entity, String msg) {
        // Checked before setProgressMessage, so a null entity throws before setProgressMessage is
        // called or any request is built.
        if (entity == null) {
            throw new NullPointerException("the HetUserInfoBean cannot be null.");
        }

        String path = "/v1/user/update";
        setProgressMessage(activity, msg, path);
        HetParamsMerge params = createParams(path);
        // Only the six text fields go here; the avatar is sent separately through uploadAvatar as
        // a file part.
        params.add("userName", entity.getUserName())
                .add("sex", entity.getSex())
                .add("birthday", entity.getBirthday())
                .add("weight", entity.getWeight())
                .add("height", entity.getHeight())
                .add("city", entity.getCity());

        return api
                .update(path, params.getParams())
                .compose(RxSchedulers.<ApiResult<String>>apply_io_main());
    }

    /**
     * 用户上传头像
     *
     * @param file 文件
     */
    public Observable<ApiResult<String>> uploadAvatar(File file, String msg) {
        String path = "/v1/user/uploadAvatar";
        setProgressMessage(activity, msg, path);
        HetParamsMerge params = createParams(path);
        // The file becomes a multipart part named avatar; buildParts is used below instead of
        // getParams because the service method takes a list of MultipartBody.Part.
        params.addFile("avatar", file, null);

        // Composed with io_main, where the other methods use apply_io_main.
        return api
                .uploadAvatar(path, params.buildParts())
                .compose(RxSchedulers.<ApiResult<String>>io_main());
    }

    /**
     * 验证密码
     */
    public Observable<ApiResult<String>> checkPassword(String pwd, String msg) {
        String path = "/v1/account/bind/checkPassword";
        setProgressMessage(activity, msg, path);
        HetParamsMerge params = createParams(path);
        // The map receives MD5.encrypt(pwd), not pwd itself.
        params.add("password", MD5.encrypt(pwd));

        return api
                .checkPassword(path, params.getParams())
                .compose(RxSchedulers.<ApiResult<String>>apply_io_main());
    }

    /**
     * 修改密码
     */
    public Observable<ApiResult<String>> changePassword(String old, String newPOwd, String msg) {
        String path = "/v1/account/password/update";
        setProgressMessage(activity, msg, path);
        HetParamsMerge params = createParams(path);
        // Both old and new passwords are hashed with MD5.encrypt before being added.
        params.add("oldPassword", MD5.encrypt(old));
        params.add("password", MD5.encrypt(newPOwd));

        return api
                .changePwd(path, params.getParams())
                .compose(RxSchedulers.<ApiResult<String>>apply_io_main());
    }

    /**
     * 获取手机验证码
     */
    public Observable<ApiResult<String>> getVeriCode_bindAccount(String account, String msg) {
        String path = "/v1/account/bind/getVeriCode";
        setProgressMessage(activity, msg, path);
        // Flags are (true, false, true, true): this is the only request here with signing off,
        // while HTTPS, access token and timestamp stay on.
        HetParamsMerge paramsMerge = createParams(path, true, false, true, true)
                .add("account", account);

        return api
                .getVeriCode_accountBind(path, paramsMerge.getParams())
                .compose(RxSchedulers.<ApiResult<String>>apply_io_main());
    }

    /**
     * 账户绑定
     */
    public Observable<ApiResult<String>> setAccount_bindAccount(String account, String pwd, String veriCode, String msg) {
        String path = "/v1/account/bind/setAccount";
        setProgressMessage(activity, msg, path);
        HetParamsMerge paramsMerge = createParams(path);

        paramsMerge.add("account", account);
        // An empty or null pwd omits the password field entirely, so the request carries only
        // account and code; a non-empty one is hashed with MD5.encrypt.
        if (!TextUtils.isEmpty(pwd)) {
            paramsMerge.add("password", MD5.encrypt(pwd));
        }
        paramsMerge.add("code", veriCode);

        return api
                .setAccount(path, paramsMerge.getParams())
                .compose(RxSchedulers.<ApiResult<String>>apply_io_main());
    }


    /**
     * Builds a new HetParamsMerge per call, setting path and the four flags in a fixed chain; that
     * same instance is returned so callers can keep adding fields to it.
     */
    private HetParamsMerge createParams(@NonNull String path, boolean isHttps, boolean isSign, boolean accessToken, boolean timeStamp) {
        HetParamsMerge params = new HetParamsMerge();
        params
                .setPath(path)
                .isHttps(isHttps)
                .sign(isSign)
                .accessToken(accessToken)
                .timeStamp(timeStamp);

        return params;
    }

    /**
     * Shorthand for createParams(path, true, true, true, true), used by unBind and by the
     * user-info, password and setAccount calls.
     */
    private HetParamsMerge createParams(@NonNull String path) {
        return createParams(path, true, true, true, true);
    }


}
