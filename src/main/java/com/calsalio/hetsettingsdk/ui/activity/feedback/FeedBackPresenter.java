/*
 * Subscribes to the model's feedback call and turns the result into view callbacks. The
 * subscription is kept in mRxManage.
 */
package com.calsalio.hetsettingsdk.ui.activity.feedback;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.log.Logc;

public class FeedBackPresenter extends FeedBackContract.Presenter {
    @Override
    public void onStart() {

    }

    @Override
    public void feedback(String content, String contact) {
        // Any reply code other than 0 counts as a failure and its message goes to Failed; code 0
        // calls success. A stream error also ends in Failed, carrying the exception's message.
        mRxManage.add(mModel.feedback(content,contact).subscribe((ApiResult s)->{
                if(s.getCode() != 0){
                    Logc.e("refreshList e =" + s.getMsg());
                    mView.Failed(s.getMsg());
                }else{
                    mView.success();
                }
        },e->{
            mView.Failed(e.getMessage());
        }));
    }
}
