/*
 * Handles the account-binding screen: each method sends one request through mModel, reports the
 * outcome to mView, and registers the subscription in mRxManage. Any request error reaches
 * onFailure with code -1 and the throwable's message. checkPassword also inspects the result code,
 * while the other two treat any emitted result as success.
 */
package com.calsalio.hetloginbizsdk.presenter;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.hetloginbizsdk.api.bind.AccountBindContract;

/**
 * Description :绑定账号
 */
public class AccountBindPresenter extends AccountBindContract.Presenter{
    @Override
    public void onStart() {

    }

    @Override
    public void checkPassword(String password) {

        mRxManage.add(mModel.checkPassword(password)
            .filter(apiResult -> {
                boolean result = false;
                // A nonzero code is passed to onFailure with the server's code and message, and
                // the filter drops the result so onCheckPasswordSuccess is not called.
                if(apiResult.getCode() != 0){
                    mView.onFailure(apiResult.getCode(), apiResult.getMsg());
                }else{
                    result = true;
                }
                return result;
            })
            .subscribe(bean -> {
            mView.onCheckPasswordSuccess();
        }, throwable -> {
            mView.onFailure(-1, throwable.getMessage());
        }));

    }

    @Override
    public void getVeryCode(String account) {

        mRxManage.add(mModel.getVeryCode(account).subscribe(bean -> {
            mView.getVeriCodeSuccess();
        }, throwable -> {
            mView.onFailure(-1, throwable.getMessage());
        }));

    }

    @Override
    public void setAccount(String account, String password, String veryCode) {

        mRxManage.add(mModel.setAccount(account, password, veryCode).subscribe(bean -> {
            mView.setAccountSuccess();

        }, throwable -> {
            mView.onFailure(-1, throwable.getMessage());
        }));
    }

}
