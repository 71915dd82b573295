/*
 * Runs the three steps of resetting a password: request a verification code, check the code, then
 * set the new password together with a random value supplied by the caller. Each method registers
 * its progress message, builds parameters with HetParamsMerge and returns the PasswordService
 * Observable.
 */
package com.calsalio.hetloginbizsdk.api.password;

import com.calsalio.basic.base.BaseRetrofit;
import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.MD5;

import rx.Observable;

public class PasswordApi extends BaseRetrofit<PasswordService> implements PasswordContract.PasswrodModel {

    private static final String REQ_GETVERICODE_PATH = "/v1/account/password/getVeriCode";
    private static final String REQ_CHKVERICODE_PATH = "/v1/account/password/checkVeriCode";
    private static final String REQ_PASSWORD_PATH = "/v1/account/password/setPassword";

    @Override
    public Observable<ApiResult<String>> getVeriCode(String message, String account) {
        setProgressMessage(activity,message, REQ_GETVERICODE_PATH);
        // Only the account is added; HTTPS and a timestamp are set, and unlike setPassword, sign
        // is not set here.
        return api.getVeriCode(REQ_GETVERICODE_PATH, new HetParamsMerge()
                .add("account",account)
                .isHttps(true).setPath(REQ_GETVERICODE_PATH).timeStamp(true).getParams())
                .compose(RxSchedulers.<ApiResult<String>>apply_io_main());
    }

    @Override
    public Observable<ApiResult<String>> checkVeriCode(String message,String account,String veryCode) {
        setProgressMessage(activity,message, REQ_CHKVERICODE_PATH);
        // The account and the entered code are sent as query parameters of a GET.
        return api.checkVeriCode(REQ_CHKVERICODE_PATH, new HetParamsMerge()
                .add("account",account)
                .add("code",veryCode)
                .isHttps(true).setPath(REQ_CHKVERICODE_PATH).timeStamp(true).getParams())
                .compose(RxSchedulers.<ApiResult<String>>apply_io_main());
    }

    @Override
    public Observable<ApiResult<String>> setPassword(String message, String account, String password,String radomCode) {
        setProgressMessage(activity,message, REQ_PASSWORD_PATH);
        // Only this step hashes the password, with MD5.encrypt rather than the login variant, and
        // only this step sets sign(true); the random value goes under the key "random".
        return api.setPassword(REQ_PASSWORD_PATH, new HetParamsMerge()
                .add("account",account)
                .add("password",MD5.encrypt(password))
                .add("random", radomCode)
                .isHttps(true).setPath(REQ_PASSWORD_PATH).sign(true).timeStamp(true).getParams())
                .compose(RxSchedulers.<ApiResult<String>>apply_io_main());
    }
}
