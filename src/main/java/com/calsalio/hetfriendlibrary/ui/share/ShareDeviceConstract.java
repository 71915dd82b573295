/*
 * Defines the contract between the device-sharing screens and their data. The model returns
 * Observables of API results, the presenter exposes the calls that screens make, and the View
 * receives the results. success carries a numeric type, which these screens match as 1014, 1016,
 * 1018 or 1020, together with a row position; Failed carries the type and a message.
 */
package com.calsalio.hetfriendlibrary.ui.share;

import com.calsalio.basic.base.BaseModel;
import com.calsalio.basic.base.BasePresenter;
import com.calsalio.basic.base.BaseView;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.hetfriendlibrary.bean.AuthDeviceBean;

import java.util.List;

import rx.Observable;

public interface ShareDeviceConstract {
    //返回数据回调
    public interface View extends BaseView {
        /**
         * postion lets a reply point back to the row it concerns; the list screen uses it to match
         * delete replies.
         */
        void success(int type, Object content,int postion);

        void Failed(int type, String msg);

    }

    public interface Model extends BaseModel {
        Observable<ApiResult<List<AuthDeviceBean>>>  getAuthFriendDevice(String friendId);   //获取授权好友列表

        Observable<ApiResult>  deviceAuthDel(String deviceId, String userId); //删除好友授权

        Observable<ApiResult<List<AuthDeviceBean>>>  getNotAuthFriendDevice(String friendId);   //获取待授权好友

        Observable<ApiResult>  multiDeviceInvite(String[] deviceIdArray, String account);  //邀请授权
    }

    abstract class Presenter extends BasePresenter<Model, View> {
        public abstract void getAuthFriendDevice(String friendId);   //获取授权好友列表

        /**
         * Unlike the model call, this takes a position, which the list screen expects back in
         * success.
         */
        public abstract void deviceAuthDel(String deviceId, String userId, int postion); //删除好友授权

        public abstract void getNotAuthFriendDevice(String friendId);   //获取待授权好友

        public abstract void multiDeviceInvite(String[] deviceIdArray, String account);  //邀请授权
    }
}
