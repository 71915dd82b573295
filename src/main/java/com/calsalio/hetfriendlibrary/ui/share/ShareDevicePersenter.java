/*
 * Presenter for sharing devices with a friend. Each of its four request methods calls the matching
 * mModel method, subscribes with RxJava 1 Action1 callbacks, and adds the subscription to
 * mRxManage. Results reach mView through success or Failed, tagged with one fixed code per method
 * (1014, 1016, 1018, 1020). The same code is used on the success, error-code and exception paths,
 * so the view can tell which call finished. A non-zero ApiResult code counts as failure and its
 * message is passed on.
 */
package com.calsalio.hetfriendlibrary.ui.share;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.hetfriendlibrary.bean.AuthDeviceBean;

import java.util.List;

import rx.functions.Action1;

public class ShareDevicePersenter extends ShareDeviceConstract.Presenter {

    @Override
    public void getAuthFriendDevice(String friendId) {
        // Fetches the devices already authorized for friendId; on code 0 the list from getData
        // goes to the view with position -1, since no list position applies.
        mRxManage.add(mModel.getAuthFriendDevice(friendId)
                .subscribe(new Action1<ApiResult<List<AuthDeviceBean>>>() {
                               @Override
                               public void call(ApiResult<List<AuthDeviceBean>> listApiResult) {
                                   if (listApiResult.getCode() != 0) {
                                       mView.Failed(1014, listApiResult.getMsg());
                                   } else {
                                       List<AuthDeviceBean> authDeviceBeanList = listApiResult.getData();
                                       mView.success(1014, authDeviceBeanList, -1);
                                   }
                               }
                           }
                        , new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // Stream errors such as network exceptions arrive here instead of
                                // the result callback; the throwable's message, which can be null,
                                // is reported under the same code.
                                mView.Failed(1014, throwable.getMessage());
                            }
                        }));
    }

    @Override
    public void deviceAuthDel(final String deviceId, String userId, final int postion) {

        mRxManage.add(mModel.deviceAuthDel(deviceId, userId)
                .subscribe(new Action1<ApiResult>() {
                               @Override
                               public void call(ApiResult listApiResult) {
                                   if (listApiResult.getCode() != 0) {
                                       mView.Failed(1016, listApiResult.getMsg());
                                   } else {
                                       // Deletion returns no data, so null is sent along with the
                                       // caller's position.
                                       mView.success(1016, null, postion);
                                   }
                               }
                           }
                        , new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                mView.Failed(1016, throwable.getMessage());
                            }
                        }));
    }

    @Override
    public void getNotAuthFriendDevice(String friendId) {
        // Same flow as getAuthFriendDevice, but for the friend's devices not yet authorized,
        // reported under 1018.
        mRxManage.add(mModel.getNotAuthFriendDevice(friendId)
                .subscribe(new Action1<ApiResult<List<AuthDeviceBean>>>() {
                               @Override
                               public void call(ApiResult<List<AuthDeviceBean>> listApiResult) {
                                   if (listApiResult.getCode() != 0) {
                                       mView.Failed(1018, listApiResult.getMsg());
                                   } else {
                                       List<AuthDeviceBean> authDeviceBeanList = listApiResult.getData();
                                       mView.success(1018, authDeviceBeanList, -1);
                                   }
                               }
                           }
                        , new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                mView.Failed(1018, throwable.getMessage());
                            }
                        }));
    }

    @Override
    public void multiDeviceInvite(String[] deviceIdArray, String account) {
        // One request covers every id in deviceIdArray; success carries no data and position -1,
        // and a non-zero code fails the whole call under 1020.
        mRxManage.add(mModel.multiDeviceInvite(deviceIdArray, account)
                .subscribe(new Action1<ApiResult>() {
                               @Override
                               public void call(ApiResult listApiResult) {
                                   if (listApiResult.getCode() != 0) {
                                       mView.Failed(1020, listApiResult.getMsg());
                                   } else {
                                       mView.success(1020, null, -1);
                                   }
                               }
                           }
                        , new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                mView.Failed(1020, throwable.getMessage());
                            }
                        }));
    }

    @Override
    public void onStart() {
    }
}
