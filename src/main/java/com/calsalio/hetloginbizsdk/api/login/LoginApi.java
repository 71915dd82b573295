/*
 * Handles account login and session state. login posts the account and a hashed password to the
 * login path, while the static isLogin and logout read and clear the token state held by
 * TokenManager and the user held by HetUserManager.
 */
package com.calsalio.hetloginbizsdk.api.login;

import com.calsalio.basic.base.BaseRetrofit;
import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.constact.AppConstant;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.data.api.token.model.AuthModel;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.MD5;
import com.calsalio.hetloginbizsdk.manager.HetUserManager;

import rx.Observable;

public class LoginApi extends BaseRetrofit<LoginService> implements LoginContract.LoginModel {

    private static final String REQ_PATH = "/v1/account/login";


    @Override
    public Observable<ApiResult<AuthModel>> login(String message, String account, String pwd) {
        //设置加载框显示信息
        setProgressMessage(activity, message, REQ_PATH);
        //从服务器取对应数据
        return api.login(REQ_PATH, new HetParamsMerge()
                .add("account", account)
                .add("password", MD5.encrypt4login(pwd, AppConstant.APP_SECRET))
                .setPath(REQ_PATH)
                .isHttps(true)
                .sign(true)
                .timeStamp(true)
                .getParams())
                .compose(RxSchedulers.<ApiResult<AuthModel>>apply_io_main());

    }



    /**
     * 判断是否已经登录
     *
     * @return true 已经登录 false 未登录
     */
    public static boolean isLogin() {
        return TokenManager.getInstance().isLogin();
    }



    public static void logout(){
        // Does nothing when not logged in, so no logout_success event is posted in that case.
        if(TokenManager.getInstance().isLogin()){// 判断是否已经登录
            TokenManager.getInstance().clearAuth();// 清空Auth信息
            HetUserManager.getInstance().clearUserModel();
            // Posted after both clears, so a listener of logout_success finds the auth and user
            // data already removed.
            RxManage.getInstance().post("logout_success","");
        }
    }
}
