/*
 * Defines the contract the friend screens use between model, view and presenter. The Model returns
 * an rx Observable of ApiResult for each friend operation; a Presenter subclass subscribes to it
 * and reports back to the View through success or Failed, passing an int type that names the
 * operation, plus a payload and a list position on success.
 */
package com.calsalio.hetfriendlibrary.ui.friend;

import com.calsalio.basic.base.BaseModel;
import com.calsalio.basic.base.BasePresenter;
import com.calsalio.basic.base.BaseView;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.hetfriendlibrary.bean.FriendBean;
import com.calsalio.hetfriendlibrary.bean.UserBean;

import java.util.List;

import rx.Observable;

public interface FriendConstract {


    interface Model extends BaseModel {

        Observable<ApiResult<List<FriendBean>>> getFriendList();


        Observable<ApiResult> addFriend(String friendId);


        Observable<ApiResult> deleteFriend(String friendId);


        Observable<ApiResult<UserBean>> getUserByAccount(String account);

        Observable<ApiResult> inviteFriend(String phone);
    }

    interface View extends BaseView {

        /**
         * type is the operation code the presenter passes, e.g. 1004 for the friend list or 1006
         * for a delete.
         */
        void Failed(int type, String message);

        /**
         * postion carries a row index only for deletes; every other operation passes 0.
         */
        void success(int type, Object msg, int postion);
    }

    abstract class Presenter extends BasePresenter<FriendConstract.Model, FriendConstract.View> {


        public abstract void getFriendList();

        public abstract void addFriend(String friendId);

        /**
         * postion is not sent to the server; it is handed back through View.success so the view
         * can remove that row.
         */
        public abstract void deleteFriend(String friendId, int postion);

        public abstract void getUserByAccount(String account);

        public abstract void inviteFriend(String phone);
    }
}
