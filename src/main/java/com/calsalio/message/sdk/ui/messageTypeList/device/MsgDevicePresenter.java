/*
 * Runs the two contract requests and maps each result to a view callback; each subscription is
 * added to mRxManage.
 */
package com.calsalio.message.sdk.ui.messageTypeList.device;

import com.calsalio.basic.model.ApiResult;

public class MsgDevicePresenter extends MsgDeviceContract.Presenter {
    @Override
    public void deviceAgree(String deviceId) {
        mRxManage.add(mModel.deviceAgree(deviceId)
                .subscribe((ApiResult result) -> {
                    // A nonzero result code and a thrown error both report 1012, so the view
                    // cannot tell them apart; code 0 reports 1011.
                    if (result.getCode() != 0) {
                        mView.Failed(1012);
                    } else {
                        mView.success(1011);
                    }
                }, e -> mView.Failed(1012))
        );
    }

    @Override
    public void updateMsg(String messageId) {
        mRxManage.add(mModel.updateMsg(messageId)
                .subscribe((ApiResult result) -> {
                    // Same rule as deviceAgree, with 1009 for success and 1010 for failure.
                    if (result.getCode() != 0) {
                        mView.Failed(1010);
                    } else {
                        mView.success(1009);
                    }
                }, e -> mView.Failed(1010))
        );
    }
}
