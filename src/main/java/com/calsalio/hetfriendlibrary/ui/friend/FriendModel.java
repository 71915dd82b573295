/*
 * Builds and sends the HTTP requests for the friend feature through the inherited api field of
 * type FriendApi. Each method fixes a path, puts its single argument into a HetParamsMerge
 * together with that path and the https, sign, access-token and timestamp options, then passes the
 * path and getParams() to the matching api method. The resulting Observable is composed with
 * RxSchedulers.apply_io_main() before it is returned to the presenter. The class keeps no fields,
 * so calls do not depend on each other or on call order.
 */
package com.calsalio.hetfriendlibrary.ui.friend;

import com.calsalio.basic.base.BaseRetrofit;
import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.hetfriendlibrary.api.FriendApi;
import com.calsalio.hetfriendlibrary.bean.FriendBean;
import com.calsalio.hetfriendlibrary.bean.UserBean;

import java.util.List;

import rx.Observable;

public class FriendModel extends BaseRetrofit<FriendApi> implements FriendConstract.Model  {
    /**
     * 获取好友列表
     */
    @Override
    public Observable<ApiResult<List<FriendBean>>> getFriendList() {
        final String path = "/v1/friend/list";

        // The list request is the only one here built with sign(false), and listType is always
        // sent as "2".
        HetParamsMerge hetParamsMerge = new HetParamsMerge()
                .add("listType", "2")
                .setPath(path)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true);
        // The explicit type argument on apply_io_main keeps the composed Observable typed as
        // ApiResult<List<FriendBean>> instead of a raw ApiResult.
        return api.getFriendList(path, hetParamsMerge.getParams()).compose(RxSchedulers.<ApiResult<List<FriendBean>>>apply_io_main());
    }

    /**
     * 添加好友
     */
    @Override
    public Observable<ApiResult> addFriend(String friendId) {
        final String path = "/v1/friend/add";

        // Add and delete send the same friendId parameter with identical options; they differ only
        // in path and in the api method called.
        HetParamsMerge hetParamsMerge = new HetParamsMerge()
                .add("friendId", friendId)
                .setPath(path)
                .isHttps(true)
                .sign(true)
                .accessToken(true)
                .timeStamp(true);
        return api.addFriend(path, hetParamsMerge.getParams()).compose(RxSchedulers.<ApiResult>apply_io_main());
    }

    /**
     * 删除好友
     */
    @Override
    public Observable<ApiResult> deleteFriend(String friendId) {
        final String path = "/v1/friend/delete";

        HetParamsMerge hetParamsMerge = new HetParamsMerge()
                .add("friendId", friendId)
                .setPath(path)
                .isHttps(true)
                .sign(true)
                .accessToken(true)
                .timeStamp(true);
        return api.deleteFriend(path, hetParamsMerge.getParams()).compose(RxSchedulers.<ApiResult>apply_io_main());
    }

    /**
     * 根据account获取用户信息
     */
    @Override
    public Observable<ApiResult<UserBean>> getUserByAccount(String account) {
        final String path = "/v1/user/getUserByAccount";

        // The account string is sent unchanged under the key "account".
        HetParamsMerge hetParamsMerge = new HetParamsMerge()
                .add("account", account)
                .setPath(path)
                .isHttps(true)
                .sign(true)
                .accessToken(true)
                .timeStamp(true);
        return api.getUserByAccount(path, hetParamsMerge.getParams()).compose(RxSchedulers.<ApiResult<UserBean>>apply_io_main());
    }

    /**
     * 邀请好友
     */
    @Override
    public Observable<ApiResult> inviteFriend(String phone) {
        final String path = "/v1/friend/invite";

        // The phone number goes out under the key "account", the same key getUserByAccount uses,
        // not under a key of its own.
        HetParamsMerge hetParamsMerge = new HetParamsMerge()
                .add("account", phone)
                .setPath(path)
                .isHttps(true)
                .sign(true)
                .accessToken(true)
                .timeStamp(true);
        return api.inviteFriend(path, hetParamsMerge.getParams()).compose(RxSchedulers.<ApiResult>apply_io_main());
    }
}
