/*
 * Builds the login and logout requests for LoginService and runs them with io/main schedulers.
 */
package com.calsalio.basic.data.api.login;

import com.calsalio.basic.base.BaseRetrofit;
import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.constact.AppConstant;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.api.token.model.AuthModel;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.MD5;

import rx.Observable;

public class LoginModel extends BaseRetrofit<LoginService> implements LoginContract.Model {

    @Override
    public Observable<AuthModel> login(String identify, String pass) {
        // Shows a progress message tied to the request path; activity and api come from
        // BaseRetrofit.
        super.setProgressMessage(activity, "登录中...", "/v1/account/login");
        // The password is sent only as MD5.encrypt4login of pass with AppConstant.APP_SECRET, and
        // the request is marked https, signed and timestamped for the same path.
        return api.login("/v1/account/login", new HetParamsMerge().add("account", identify).add("password", MD5.encrypt4login(pass, AppConstant.APP_SECRET))
                .setPath("/v1/account/login").isHttps(true).sign(true).timeStamp(true).getParams()
        ).compose(RxSchedulers._io_main());

    }

    public Observable<ApiResult<String>> logout() {

        final String path = "/v1/account/loginOut/";
        HetParamsMerge params = new HetParamsMerge();
        // Unlike login, logout uses signget and adds the access token; the path keeps its trailing
        // slash.
        params.setPath(path).isHttps(true).signget(true).accessToken(true).timeStamp(true);
        return api.loginOut(path, params.getParams()).compose(RxSchedulers.<ApiResult<String>>apply_io_main());

    }
}
