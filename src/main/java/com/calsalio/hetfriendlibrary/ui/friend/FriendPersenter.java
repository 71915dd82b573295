/*
 * Carries out each friend operation by subscribing to the model's Observable and turning the
 * outcome into a View callback. Every subscription is handed to mRxManage. A reply with code 0
 * becomes success with the operation's type code (1004 list, 1006 delete, 1008 add, 1010 lookup,
 * 1012 invite). A nonzero code or a thrown error is logged and becomes Failed with the same code.
 * A successful add or invite also posts a named event through mRxManage with a null payload.
 */
package com.calsalio.hetfriendlibrary.ui.friend;

import com.calsalio.basic.data.http.retrofit2.exception.ApiException;
import com.calsalio.hetfriendlibrary.R;
import com.calsalio.hetfriendlibrary.bean.FriendBean;
import com.calsalio.log.Logc;

import java.util.List;

public class FriendPersenter extends FriendConstract.Presenter {
    @Override
    public void onStart() {

    }

    @Override
    public void getFriendList() {
        mRxManage.add(mModel.getFriendList().subscribe(s -> {
            // A nonzero code here is logged and reported to the view through Failed.
            if (s.getCode() != 0) {
                Logc.e("getFriendList e =" + s.getMsg());
                mView.Failed(1004, s.getMsg());
            } else {
                List<FriendBean> listFriend = s.getData();
                // The list travels as an Object; the view casts it back to List<FriendBean> when
                // type is 1004.
                mView.success(1004, listFriend, 0);
            }
        }, e -> {
            Logc.e("getFriendList e =" + e.getMessage());
            mView.Failed(1004, e.getMessage());
        }));
    }

    @Override
    public void addFriend(String friendId) {
        mRxManage.add(mModel.addFriend(friendId).subscribe(s -> {
            if (s.getCode() != 0) {
                Logc.e("addFriend e =" + s.getMsg());
                mView.Failed(1008, s.getMsg());
            } else {
                mView.success(1008, null, 0);
                // The event is posted only after the view's success callback has returned, and it
                // carries no data.
                mRxManage.post("het_friend_add_friend_success", null);
            }
        }, e -> {
            Logc.e("addFriend e =" + e.getMessage());

            // The error is cast to ApiException so that its numeric code can be checked and its
            // message replaced.
            ApiException ahetException = (ApiException) e;
            // For code 100022100 the message field is overwritten with a localized string from the
            // activity's resources before getMessage() is passed to the view; any other code keeps
            // the exception's own text.
            if (ahetException.getCode() == 100022100) {
                //不能添加自己为好友..（100022100）
                ahetException.message = getActivity().getResources().getString(R.string.common_message_not_add_yourself);
            }

            mView.Failed(1008, ahetException.getMessage());
        }));
    }

    @Override
    public void deleteFriend(String friendId, int postion) {
        mRxManage.add(mModel.deleteFriend(friendId).subscribe(s -> {
            if (s.getCode() != 0) {
                Logc.e("deleteFriend e =" + s.getMsg());
                mView.Failed(1006, s.getMsg());
            } else {
                // The position received from the caller is echoed back unchanged so the view
                // removes the row that was swiped.
                mView.success(1006, null, postion);
            }
        }, e -> {
            Logc.e("deleteFriend e =" + e.getMessage());
            mView.Failed(1006, e.getMessage());
        }));
    }

    @Override
    public void getUserByAccount(String account) {
        mRxManage.add(mModel.getUserByAccount(account).subscribe(s -> {
            if (s.getCode() != 0) {
                Logc.e("getUserByAccount e =" + s.getMsg());
                mView.Failed(1010, s.getMsg());
            } else {

                // The looked-up UserBean is delivered as the payload with type 1010.
                mView.success(1010, s.getData(), 0);
            }
        }, e -> {
            Logc.e("getUserByAccount e =" + e.getMessage());
            mView.Failed(1010, e.getMessage());
        }));
    }

    @Override
    public void inviteFriend(String phone) {
        mRxManage.add(mModel.inviteFriend(phone).subscribe(s -> {
            if (s.getCode() != 0) {
                Logc.e("inviteFriend e =" + s.getMsg());
                mView.Failed(1012, s.getMsg());
            } else {
                // On success the view is told first with type 1012, then
                // het_friend_invite_friend_success is posted.
                mView.success(1012, null, 0);
                mRxManage.post("het_friend_invite_friend_success", null);
            }
        }, e -> {
            Logc.e("inviteFriend e =" + e.getMessage());
            mView.Failed(1012, e.getMessage());
        }));
    }
}
