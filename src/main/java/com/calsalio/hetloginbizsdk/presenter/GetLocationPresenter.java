/*
 * Requests location data for an IP through mModel and passes it to mView, registering the
 * subscription in mRxManage.
 */
package com.calsalio.hetloginbizsdk.presenter;

import com.calsalio.basic.data.http.retrofit2.exception.ApiException;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.hetloginbizsdk.api.location.GetLocationContract;
import com.calsalio.hetloginbizsdk.bean.LocationBean;

import rx.functions.Action1;

public class GetLocationPresenter extends GetLocationContract.Presenter {
    @Override
    public void getLocation(String loadingMsg, String ip) {
        mRxManage.add(mModel.getLocation(loadingMsg, ip).subscribe(new Action1<ApiResult<LocationBean>>() {
            @Override
            public void call(ApiResult<LocationBean> locationBeanApiResult) {
                // Only a result with code 0 reaches Success, carrying its data; any other code
                // causes no view call at all.
                if(locationBeanApiResult.getCode() == 0){
                    mView.Success(locationBeanApiResult.getData());
                }

            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // The error is cast to ApiException so that its code and message can be passed to
                // Failed.
                ApiException apiException = (ApiException) throwable;

                mView.Failed(apiException.getCode(), apiException.getMessage());
            }
        }));
    }

    @Override
    public void onStart() {

    }
}
