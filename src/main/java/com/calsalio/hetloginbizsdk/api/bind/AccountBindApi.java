package com.calsalio.hetloginbizsdk.api.bind;

import android.text.TextUtils;

import com.calsalio.basic.base.BaseRetrofit;
import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.MD5;

import rx.Observable;

/**
 * Model for binding a phone or e-mail to the logged-in account: a code to the new account, the
 * account's password checked, then the new account set with the code.
 */
public class AccountBindApi extends BaseRetrofit<AccountBindService> implements AccountBindContract.AccountBindModel {

    /**
     * Each path constant feeds both the URL and setPath, so keep one constant per call.
     */
    private static final String REQ_GETVERICODE_PATH = "/v1/account/bind/getVeriCode";
    private static final String REQ_CHECKPASSWORD_PATH = "/v1/account/bind/checkPassword";
    private static final String REQ_SETACCOUNT_PATH = "/v1/account/bind/setAccount";

    /**
     * The new account receives a code; unsigned, with the access token and timestamp.
     */
    @Override
    public Observable<ApiResult<String>> getVeryCode(String userName) {
        return api.getVeryCode(REQ_GETVERICODE_PATH, new HetParamsMerge()
                .add("account", userName)
                .setPath(REQ_GETVERICODE_PATH).isHttps(true).sign(false).timeStamp(true).accessToken(true).getParams())
                .compose(RxSchedulers.<ApiResult<String>>apply_io_main());
    }

    /**
     * The account's password, hashed with MD5; signed.
     */
    @Override
    public Observable<ApiResult<String>> checkPassword(String password) {
        // The hash is made here, so callers pass the plain password.
        return api.checkPassword(REQ_CHECKPASSWORD_PATH, new HetParamsMerge()
                .add("password", MD5.encrypt(password))
                .setPath(REQ_CHECKPASSWORD_PATH).isHttps(true).sign(true).timeStamp(true).accessToken(true).getParams())
                .compose(RxSchedulers.<ApiResult<String>>apply_io_main());
    }

    /**
     * The new account and its code; a password, when one is given, hashed with MD5; signed.
     */
    @Override
    public Observable<ApiResult<String>> setAccount(String userName, String password, String veryCode) {
        // The account and code are always sent; the password field is optional.
        HetParamsMerge params = new HetParamsMerge()
                .add("account", userName)
                .add("code", veryCode);
        // A null or empty password sends no password field at all.
        if (!TextUtils.isEmpty(password)) {
            params.add("password", MD5.encrypt(password));
        }
        // Same HTTPS, timestamp and token flags as the other calls, and signed.
        return api.setAccount(REQ_SETACCOUNT_PATH, params
                .setPath(REQ_SETACCOUNT_PATH).isHttps(true).sign(true).timeStamp(true).accessToken(true).getParams())
                .compose(RxSchedulers.<ApiResult<String>>apply_io_main());
    }
}
