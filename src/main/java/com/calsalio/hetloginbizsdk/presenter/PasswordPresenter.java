/*
 * Runs a password flow through the model's reactive calls: requesting a verification code,
 * checking it, and setting a password, with each outcome reported to the view. Every subscription
 * is added to mRxManage. Success callbacks fire only when the result code is 0. Errors are cast to
 * ApiException, and their code and message are passed to the view's onFailure.
 */
package com.calsalio.hetloginbizsdk.presenter;

import com.calsalio.basic.data.http.retrofit2.exception.ApiException;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.hetloginbizsdk.api.password.PasswordContract;

public class PasswordPresenter extends PasswordContract.Presenter {
    @Override
    public void onStart() {

    }

    @Override
    public void getVeriCode(String tag, String account) {
        // The subscription is added to mRxManage, where it is kept with the presenter's other
        // subscriptions.
        mRxManage.add(mModel.getVeriCode(tag, account)
                .subscribe((ApiResult result) -> {

                    // A result with a code other than 0 reaches neither the success nor the
                    // onFailure callback, so the view hears nothing in that case.
                    if (result.getCode() == 0) {
                        mView.getVeriCodeSuccess();
                    }
                }, (Throwable throwable) -> {
                    // The throwable is treated as an ApiException so its numeric code can be
                    // passed on with the message.
                    ApiException api= (ApiException) throwable;
                    mView.onFailure(api.getCode(), api.getMessage());
                }));
    }

    @Override
    public void checkVeriCode(String tag, String account, String veryCode) {
        mRxManage.add(mModel.checkVeriCode(tag, account, veryCode)
                .subscribe((ApiResult<String> result) -> {

                    if (result.getCode() == 0) {
                        // On a successful check, the string payload is passed to the view
                        // unchanged.
                        mView.checkVeriCodeSuccess(result.getData());
                    }
                }, (Throwable throwable) -> {
                    ApiException api= (ApiException) throwable;
                    mView.onFailure(api.getCode(), api.getMessage());
                }));
    }

    @Override
    public void setPassword(String tag, String account, String password, String radomCode) {
        mRxManage.add(mModel.setPassword(tag, account, password, radomCode)
                .subscribe((ApiResult result) -> {

                    // As with the other calls, only code 0 triggers setPasswordSuccess.
                    if (result.getCode() == 0) {
                        mView.setPasswordSuccess();
                    }
                }, (Throwable throwable) -> {
                    ApiException api= (ApiException) throwable;
                    mView.onFailure(api.getCode(), api.getMessage());
                }));
    }
}
