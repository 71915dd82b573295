/*
 * Subscribes to the model's type list and tracks the subscription in mRxManage. A nonzero code or
 * a stream error calls Failed; code 0 hands the data to refreshSuccess.
 */
package com.calsalio.message.sdk.ui.messageMain;

public class MsgMainPresenter extends MsgMainContract.Presenter {
    @Override
    public void getMsgTypeList() {
        mRxManage.add(mModel.getMsgTypeList().subscribe(s -> {
            if (s.getCode() != 0) {
                mView.Failed(s.getMsg());
            } else {
                mView.refreshSuccess(s.getData());
            }
        }, e -> mView.Failed(e.getMessage())));
    }
}
