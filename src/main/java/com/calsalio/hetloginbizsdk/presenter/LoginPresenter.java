/*
 * Runs two login flows, account/password and third-party bind, each as a single Rx chain
 * registered in mRxManage. Both first obtain an AuthModel and store it in the TokenManager
 * singleton. Because the profile request is created inside the chain, it only starts after the
 * token has been stored. The fetched HetUserInfoBean is saved in the HetUserManager singleton
 * before mView is notified. Errors are cast to ApiException and reported with their code and
 * message.
 */
package com.calsalio.hetloginbizsdk.presenter;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.data.api.token.model.AuthModel;
import com.calsalio.basic.data.http.retrofit2.exception.ApiException;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.hetloginbizsdk.R;
import com.calsalio.hetloginbizsdk.api.common.HetLoginCommApi;
import com.calsalio.hetloginbizsdk.api.login.LoginContract;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.manager.HetUserManager;
import com.calsalio.hetloginbizsdk.utils.HetLoginSDKStringUtils;
import com.calsalio.log.Logc;
import com.calsalio.thirdlogin.model.HetThirdLoginInfo;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * Description :登录
 */
public class LoginPresenter extends LoginContract.Presenter {


    @Override
    public void onStart() {

    }


    @Override
    public void login(String loadingMsg, final String name, String pass) {

        // A nonzero login code stops the chain here: the view gets code -1 with a localized
        // failure text, and no profile is requested. A zero code stores the AuthModel first.
        mRxManage.add(mModel.login(loadingMsg, name, pass).filter(new Func1<ApiResult<AuthModel>, Boolean>() {
            @Override
            public Boolean call(ApiResult<AuthModel> authModelApiResult) {
                if (authModelApiResult.getCode() == 0) {
                    TokenManager.getInstance().setAuthModel(authModelApiResult.getData());
                    return true;
                } else {
                    mView.loginFailure(-1, getActivity().getString(R.string.common_login_fail_tips));
                    return false;
                }
            }
        }).flatMap(new Func1<ApiResult<AuthModel>, Observable<ApiResult<HetUserInfoBean>>>() {
            @Override
            public Observable<ApiResult<HetUserInfoBean>> call(ApiResult<AuthModel> authModelApiResult) {
                // activity is inherited from the presenter base class and is used to build the API
                // helper for the profile request.
                HetLoginCommApi commApi = new HetLoginCommApi(activity);
                return commApi.getUserInfo("");
            }
        }).subscribe(new Action1<ApiResult<HetUserInfoBean>>() {
            @Override
            public void call(ApiResult<HetUserInfoBean> s) {
                if (s.getCode() == 0) {
                    HetUserInfoBean hetUserInfoBean = s.getData();
                    // The login time is stored as the current epoch milliseconds written as a
                    // decimal string.
                    hetUserInfoBean.setLoginTime(String.valueOf(System.currentTimeMillis()));
                    // The account name decides the user type: an email gives "4" and a phone
                    // number gives "3". Any other name keeps the type already in the fetched
                    // profile.
                    if (HetLoginSDKStringUtils.isEmail(name)) {
                        hetUserInfoBean.setType("4");
                    } else if (HetLoginSDKStringUtils.isPhoneNum(name)) {
                        hetUserInfoBean.setType("3");
                    }
                    HetUserManager.getInstance().setUserModel(hetUserInfoBean);
                    // The whole ApiResult is posted as an event on mRxManage, while the view
                    // receives only its data.
                    mRxManage.post("login_success ", s);
                    mView.loginSuccess(s.getData());
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // Errors from both the login request and the profile request end up here. The
                // message is posted as a login_fail event and also passed to the view.
                ApiException apiException = (ApiException) throwable;
                mRxManage.post("login_fail", apiException.getMessage());
                mView.loginFailure(apiException.getCode(), apiException.getMessage());
            }
        }));
    }

    @Override
    public void startBind(final HetThirdLoginInfo model) {
        // The bind request is built from the third-party profile, so the fields set in
        // generateUserModel are exactly what is passed to bind.
        final HetUserInfoBean info = generateUserModel(model);
        final HetLoginCommApi commApi = new HetLoginCommApi(activity);
        final Observable<ApiResult<AuthModel>> result = commApi.bind(info, "");
        // The bind is added to mRxManage, so this subscription is tracked and cancelled
        // with the others.
        mRxManage.add(result.flatMap(new Func1<ApiResult<AuthModel>, Observable<ApiResult<HetUserInfoBean>>>() {
            @Override
            public Observable<ApiResult<HetUserInfoBean>> call(ApiResult<AuthModel> authModelApiResult) {
                // A zero bind code stores the AuthModel, if present, and chains the profile
                // request. Any other code throws ApiException 100021408. flatMap turns that into
                // an error, and the handler below maps it to a localized message.
                if (authModelApiResult.getCode() == 0) {
                    AuthModel authModel = authModelApiResult.getData();
                    if (null != authModel) {
                        Logc.e("#######AuthModel:" + authModel.toString());
                        TokenManager.getInstance().setAuthModel(authModel);
                    }
                    Observable<ApiResult<HetUserInfoBean>> userInfo = commApi.getUserInfo("");
                    return userInfo;
                } else {
                    throw new ApiException(100021408, "");
                }

            }
        }).subscribe(new Action1<ApiResult<HetUserInfoBean>>() {
            @Override
            public void call(ApiResult<HetUserInfoBean> s) {

                if (s.getCode() == 0) {
                    HetUserInfoBean hetUserInfoBean = s.getData();
                    // The profile's type is overwritten with the third-party login type, and
                    // s.getData() is then stored and passed to the view.
                    hetUserInfoBean.setType(model.getType());
                    HetUserManager.getInstance().setUserModel(s.getData());
                    mView.thirdLoginSuccess(s.getData());
                }

            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                ApiException apiException = (ApiException) throwable;
                String msg = apiException.getMessage();
                if (apiException.getCode() == 100021408) {
                    msg = AppDelegate.getAppContext().getString(R.string.login_error_code_100021408);
                }
                mView.thirdLoginFailure(apiException.getCode(), msg);
            }
        }));
    }


    /**
     * 将第三方登录的信息转为商用的账户信息
     *
     * @param thirdInfoModel 第三方登录获取到的信息
     * @return 绑定商用账户的参数
     */
    private HetUserInfoBean generateUserModel(HetThirdLoginInfo thirdInfoModel) {

        // The user id, email and phone start empty. The login time is the current time in
        // milliseconds, and the remaining fields come from the third-party login.
        HetUserInfoBean info = new HetUserInfoBean();
        info.setType(thirdInfoModel.getType()); //登录类型
        info.setUserId("");
        info.setUserName(thirdInfoModel.getNickname());
        info.setThirdId(thirdInfoModel.getUnionid()); //第三方id(微信openId，QQ的openId，微博的UID)
        info.setAvatar(thirdInfoModel.getHeadimgurl());

        info.setLoginTime(String.valueOf(System.currentTimeMillis()));
        info.setEmail("");
        info.setPhone("");
        info.setSex(thirdInfoModel.getSex());

        return info;
    }


}
