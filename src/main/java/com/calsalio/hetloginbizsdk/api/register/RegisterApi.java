/*
 * Implements the RegisterModel requests for three flows, registering an account, recovering a
 * password and binding an account, plus fetching the user's info. Each method registers its
 * progress message against its path, builds a parameter map with HetParamsMerge using the same
 * path, calls a RegisterService method and composes the result with RxSchedulers.apply_io_main.
 * Verification-code requests set sign(false), while setAccount and setPassword_findPwd set
 * sign(true); the binding and user-info calls add an access token.
 */
package com.calsalio.hetloginbizsdk.api.register;

import com.calsalio.basic.base.BaseRetrofit;
import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.api.token.model.AuthModel;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.MD5;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;

import rx.Observable;

public class RegisterApi extends BaseRetrofit<RegisterService> implements RegieterContract.RegisterModel {
    /**
     * Registration paths; the recovery paths below are the same strings PasswordApi uses.
     */
    private static final String REQ_GETVERICODE_PATH = "/v1/account/register/getVeriCode";
    private static final String REQ_CHECKVERICODE_PATH = "/v1/account/register/checkVeriCode";
    private static final String REQ_SETACCOUNT_PATH = "/v1/account/register/setAccount";

    //找回密码
    private static final String REQ_GETVERICODE_FINDPWD_PATH = "/v1/account/password/getVeriCode";
    private static final String REQ_CHECKVERICODE_FINDPWD_PATH = "/v1/account/password/checkVeriCode";
    private static final String REQ_SETPASSWORD_FINDPWD_PATH = "/v1/account/password/setPassword";

    //账户绑定
    private static final String REQ_GETVERICODE_ACCOUNTBIND_PATH = "/v1/account/bind/getVeriCode";
    /**
     * User-info path, queried with only the access token, HTTPS and timestamp flags.
     */
    private static final String REQ_GETINFO_PATH = "/v1/user/get";
    @Override
    public Observable<ApiResult<String>> getVeriCode(String message, String account) {
        setProgressMessage(activity,message, REQ_GETVERICODE_PATH);
        // Sent as a GET query; the only added parameter is the account.
        return api.getVeriCode(REQ_GETVERICODE_PATH, new HetParamsMerge()
                .add("account",account)
                .setPath(REQ_GETVERICODE_PATH).isHttps(true).sign(false).timeStamp(true).getParams())
                .compose(RxSchedulers.<ApiResult<String>>apply_io_main());
    }

    @Override
    public Observable<ApiResult<String>> checkVeriCode(String message, String account,String code) {
        setProgressMessage(activity,message, REQ_CHECKVERICODE_PATH);
        // A form POST here, unlike PasswordApi's GET to its own check path, carrying account and
        // code.
        return api.checkVeriCode(REQ_CHECKVERICODE_PATH, new HetParamsMerge()
                .add("account",account)
                .add("code",code)
                .setPath(REQ_CHECKVERICODE_PATH).isHttps(true).sign(false).timeStamp(true).getParams())
                .compose(RxSchedulers.<ApiResult<String>>apply_io_main());
    }

    @Override
    public Observable<ApiResult<AuthModel>> setAccount(String message, String account,String password,String rad) {
        setProgressMessage(activity,message, REQ_SETACCOUNT_PATH);
        // The password goes in as passed, alongside the random value under "random"; this is one
        // of the two requests that set sign(true).
        return api.setAccount(REQ_SETACCOUNT_PATH, new HetParamsMerge()
                .add("account",account)
                .add("password",password)
                .add("random",rad)
                .setPath(REQ_SETACCOUNT_PATH).isHttps(true).sign(true).timeStamp(true).getParams())
                .compose(RxSchedulers.<ApiResult<AuthModel>>apply_io_main());
    }

    //找回密码
    @Override
    public Observable<ApiResult<String>> getVeriCode_findPwd(String message, String account) {
        setProgressMessage(activity,message, REQ_GETVERICODE_FINDPWD_PATH);
        // Same account-only GET as the registration code request, aimed at the password path.
        return api.getVeriCode_findPwd(REQ_GETVERICODE_FINDPWD_PATH, new HetParamsMerge()
                .add("account",account)
                .setPath(REQ_GETVERICODE_FINDPWD_PATH).isHttps(true).sign(false).timeStamp(true).getParams())
                .compose(RxSchedulers.<ApiResult<String>>apply_io_main());
    }

    @Override
    public Observable<ApiResult<String>> checkVeriCode_findPwd(String message, String account,String code) {
        setProgressMessage(activity,message, REQ_CHECKVERICODE_FINDPWD_PATH);
        // Account and code go in a form POST to the password check path.
        return api.checkVeriCode_findPwd(REQ_CHECKVERICODE_FINDPWD_PATH, new HetParamsMerge()
                .add("account",account)
                .add("code",code)
                .setPath(REQ_CHECKVERICODE_FINDPWD_PATH).isHttps(true).sign(false).timeStamp(true).getParams())
                .compose(RxSchedulers.<ApiResult<String>>apply_io_main());
    }

    @Override
    public Observable<ApiResult<String>> setPassword_findPwd(String message, String account,String password,String radomCode) {
        setProgressMessage(activity,message, REQ_SETPASSWORD_FINDPWD_PATH);
        // Goes through the service's checkVeriCode method, a form POST whose {path} here becomes
        // the set-password path; the password is hashed with MD5.encrypt and the random value sent
        // under "random".
        return api.checkVeriCode(REQ_SETPASSWORD_FINDPWD_PATH, new HetParamsMerge()
                .add("account",account)
                .add("password", MD5.encrypt(password))
                .add("random", radomCode)
                .isHttps(true).setPath(REQ_SETPASSWORD_FINDPWD_PATH).sign(true).timeStamp(true).getParams())
                .compose(RxSchedulers.<ApiResult<String>>apply_io_main());
    }

    //账户绑定
    @Override
    public Observable<ApiResult<String>> getVeriCode_accountBind(String message, String account) {
        setProgressMessage(activity,message, REQ_GETVERICODE_ACCOUNTBIND_PATH);
        // The only verification-code request here that also sets accessToken(true).
        return api.getVeriCode_accountBind(REQ_GETVERICODE_ACCOUNTBIND_PATH, new HetParamsMerge()
                .add("account",account)
                .setPath(REQ_GETVERICODE_ACCOUNTBIND_PATH).isHttps(true).sign(false).timeStamp(true).accessToken(true).getParams())
                .compose(RxSchedulers.<ApiResult<String>>apply_io_main());
    }

    @Override
    public Observable<ApiResult<HetUserInfoBean>> getUserInfo(String message) {
        setProgressMessage(activity,message,REQ_GETINFO_PATH);
        // No parameters are added beyond the builder's flags: path, access token, HTTPS and
        // timestamp.
        return api.getUserInfo(REQ_GETINFO_PATH,new HetParamsMerge().setPath(REQ_GETINFO_PATH).accessToken(true).isHttps(true).timeStamp(true).getParams())
                .compose(RxSchedulers.<ApiResult<HetUserInfoBean>>apply_io_main());
    }


}
