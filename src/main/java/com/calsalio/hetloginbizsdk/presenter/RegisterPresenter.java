/*
 * Drives the registration, password-recovery and account-binding screens by calling the contract's
 * model and reporting the results to its view. Each method subscribes to one model request and
 * hands the subscription to mRxManage. A result with code 0 usually posts a string-tagged event
 * through mRxManage and then calls the view. Failures reach the view through onRegisterFailed.
 * setAccount is the only chained flow: it registers the account, stores the returned auth model,
 * then fetches and stores the user profile.
 */
package com.calsalio.hetloginbizsdk.presenter;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.data.api.token.model.AuthModel;
import com.calsalio.basic.data.http.retrofit2.exception.ApiException;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.hetloginbizsdk.R;
import com.calsalio.hetloginbizsdk.api.common.HetLoginCommApi;
import com.calsalio.hetloginbizsdk.api.register.RegieterContract;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.manager.HetUserManager;
import com.calsalio.hetloginbizsdk.utils.SecurityUtils;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * Uses mModel, mView, mRxManage and activity inherited from RegieterContract.Presenter, so these
 * must be set before any method here is called.
 */
public class RegisterPresenter extends RegieterContract.Presenter {

    @Override
    public void getVeriCode(String loadingMsg, String account) {
        // Adding the subscription to mRxManage keeps it tracked with the presenter's other
        // requests instead of leaving it unreferenced.
        mRxManage.add(mModel.getVeriCode(loadingMsg, account).subscribe(new Action1<ApiResult>() {
            @Override
            public void call(ApiResult apiResult) {
                // Only code 0 reaches the view here; any other code in a delivered result produces
                // no event and no view callback.
                if (apiResult.getCode() == 0) {
                    // Posts only the data payload under this tag, while the other methods post the
                    // whole ApiResult.
                    mRxManage.post("GET_VERY_CODE_SUCCESS", apiResult.getData());
                    mView.getVeryCode((String) apiResult.getData());
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // The error is treated as an ApiException so its numeric code can be forwarded to
                // the view with the message.
                ApiException apiException = (ApiException) throwable;
                mView.onRegisterFailed(apiException.getCode(), apiException.getMessage());
            }
        }));
    }

    @Override
    public void checkVeriCode(String loadingMsg, final String account, String vericode) {
        mRxManage.add(mModel.checkVeriCode(loadingMsg, account, vericode).subscribe(new Action1<ApiResult>() {
            @Override
            public void call(ApiResult apiResult) {
                if (apiResult.getCode() == 0) {
                    // Posts the full ApiResult, so subscribers to this tag read the data from the
                    // wrapper themselves.
                    mRxManage.post("PWD_CHECK_VERY_CODE_SUCCESS", apiResult);
                    mView.checkVeryCode((String) apiResult.getData());
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                ApiException apiException = (ApiException) throwable;
                String msg = apiException.getMessage();

                // Two server codes are swapped for localized resource strings; for example, code
                // 100021300 shows R.string.login_error_code_100021300, while any other code keeps
                // the server's own message.
                if (apiException.getCode() == 100021300) {
                    msg = AppDelegate.getAppContext().getString(R.string.login_error_code_100021300);
                } else if (apiException.getCode() == 100021301) {
                    msg = AppDelegate.getAppContext().getString(R.string.login_error_code_100021301);
                }
                mView.onRegisterFailed(apiException.getCode(), msg);
            }
        }));
    }

    @Override
    public void setAccount(String loadingMsg, String account, String password, String veryCode) {
        // The password is encrypted with SecurityUtils before it is sent; the plain value never
        // reaches the model.
        String newPwd = SecurityUtils.encrypt(password);
        final HetLoginCommApi commApi = new HetLoginCommApi(activity);
        mRxManage.add(mModel.setAccount(loadingMsg, account, newPwd, veryCode)
                .flatMap(new Func1<ApiResult, Observable<ApiResult<HetUserInfoBean>>>() {
                    @Override
                    public Observable<ApiResult<HetUserInfoBean>> call(ApiResult authModelApiResult) {
                        // A delivered result with a nonzero code is thrown as an ApiException with
                        // an empty message. RxJava routes it to the error handler below, so the
                        // view gets that code with "" as the message.
                        if (authModelApiResult.getCode() != 0) {
                            throw new ApiException(authModelApiResult.getCode(), "");
                        }
                        // Stores the registration result's auth model in the shared TokenManager
                        // before the user-info request is made.
                        TokenManager.getInstance().setAuthModel((AuthModel) authModelApiResult.getData());
                        // The Observable returned here replaces the registration result, so the
                        // subscriber below receives the user-info result.
                        return commApi.getUserInfo("");
                    }
                })
                .subscribe(new Action1<ApiResult>() {
                    @Override
                    public void call(ApiResult hetUserInfoBeanApiResult) {
                        if (hetUserInfoBeanApiResult.getCode() == 0) {
                            mRxManage.post("register_success", hetUserInfoBeanApiResult);
                            //存储用户信息
                            HetUserManager.getInstance().setUserModel((HetUserInfoBean) hetUserInfoBeanApiResult.getData());
                            // Registration success is reported with an empty string; the profile
                            // itself goes only to HetUserManager and the posted event.
                            mView.onRegisterSuccess("");
                        }

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ApiException apiException = (ApiException) throwable;
                        mView.onRegisterFailed(apiException.getCode(), apiException.getMessage());
                    }
                }));
    }

    @Override
    public void getVeryCode_findPwd(String loadingMsg, String account) {
        mRxManage.add(mModel.getVeriCode_findPwd(loadingMsg, account).subscribe(new Action1<ApiResult>() {
            @Override
            public void call(ApiResult apiResult) {
                if (apiResult.getCode() == 0) {
                    mRxManage.post("pwd_getVeryCodeSuccess", apiResult);
                    mView.getVeryCode((String) apiResult.getData());
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // Any failure is reported with the fixed code 1 and the throwable's message,
                // without reading a server code.
                mView.onRegisterFailed(1, throwable.getMessage());
            }
        }));
    }

    @Override
    public void checkVeryCode_findPwd(String loadingMsg, String account, String veryCode) {
        mRxManage.add(mModel.checkVeriCode_findPwd(loadingMsg, account, veryCode).subscribe(new Action1<ApiResult>() {
            @Override
            public void call(ApiResult apiResult) {
                if (apiResult.getCode() == 0) {
                    mRxManage.post("pwd_checkVeryCodeSuccess", apiResult);
                    mView.checkVeryCode((String) apiResult.getData());
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                ApiException apiException = (ApiException) throwable;
                String msg = apiException.getMessage();

                // Uses the same two code-to-string mappings as checkVeriCode, so any change to
                // that table must be made in both places.
                if (apiException.getCode() == 100021300) {
                    msg = AppDelegate.getAppContext().getString(R.string.login_error_code_100021300);
                } else if (apiException.getCode() == 100021301) {
                    msg = AppDelegate.getAppContext().getString(R.string.login_error_code_100021301);
                }
                mView.onRegisterFailed(apiException.getCode(), msg);
            }
        }));
    }

    @Override
    public void setPassword_findPwd(String loadingMsg, String account, String pwd, String radom) {
        // pwd and radom are passed to the model as given; in this class only setAccount runs
        // SecurityUtils.encrypt.
        mRxManage.add(mModel.setPassword_findPwd(loadingMsg, account, pwd, radom).subscribe(new Action1<ApiResult>() {
            @Override
            public void call(ApiResult apiResult) {
                if (apiResult.getCode() == 0) {
                    // Unlike the other success paths, this one posts no mRxManage event and calls
                    // only the view with the returned data.
                    mView.onRegisterSuccess((String) apiResult.getData());
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // Failures here always use the fixed code -1, unlike the code 1 used by the
                // get-code flows.
                mView.onRegisterFailed(-1, throwable.getMessage());
            }
        }));
    }

    @Override
    public void getVeryCode_accountBind(String LoadingMsg, String account) {
        mRxManage.add(mModel.getVeriCode_accountBind(LoadingMsg, account).subscribe(new Action1<ApiResult>() {
            @Override
            public void call(ApiResult apiResult) {
                if (apiResult.getCode() == 0) {
                    mRxManage.post("bind_getVeryCodeSuccess", apiResult);
                    mView.getVeryCode((String) apiResult.getData());
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // Failures use the fixed code 1, as in getVeryCode_findPwd, and the server's own
                // error code is not read.
                mView.onRegisterFailed(1, throwable.getMessage());
            }
        }));
    }
}
