/*
 * Holds the signed-in user's profile on the device and keeps it in step with the server. One
 * lazily built instance takes the SDK context once, then keeps the profile in an ACache entry
 * under USER_MODEL and in an ActiveAndroid table, reading the cache first and the table second
 * while a user is logged in. Server calls subscribe to HetLoginCommApi observables and report
 * through ILoginCallback, and saving a non-null model posts an UPDATE_SUCCESS event. A separate
 * registered flag lives in shared preferences.
 */
package com.calsalio.hetloginbizsdk.manager;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.ACache;
import com.calsalio.hetloginbizsdk.HetLoginSDKContext;
import com.calsalio.hetloginbizsdk.api.common.HetLoginCommApi;
import com.calsalio.hetloginbizsdk.api.login.LoginApi;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.callback.ILoginCallback;
import com.calsalio.hetloginbizsdk.constant.HetLoginSDKErrorCode;
import com.calsalio.hetloginbizsdk.event.HetLoginSDKEvent;

import java.io.File;

import rx.Observable;

public class HetUserManager {
    /**
     * Cache key under which the whole user model object is stored.
     */
    private static final String USER_MODEL = "userModel";
    /**
     * Lazily created single instance; see getInstance.
     */
    private static HetUserManager mUserManger;
    private HetUserInfoBean mUserModel;
    private ACache mACache;
    private Context mContext;
    /**
     * Preference file and key for the registered flag; the key's text is userName even though it
     * holds a boolean.
     */
    private String spName = "SP_CLife";
    private String userName = "userName";

    /**
     * Needs HetLoginSDKContext to hold a context already; otherwise construction throws
     * NullPointerException, so the first getInstance call must come after SDK init.
     */
    private HetUserManager() {
        mContext = HetLoginSDKContext.getInstance().getContext();
        if (mContext == null) {
            throw new NullPointerException("make sure you have invoked the HetLoginSDKDelegate.init() in your application!");
        }
        mACache = ACache.get(mContext);
    }

    /**
     * Double-checked creation: the outer null test skips the lock once the instance is built, and
     * the inner test stops two threads that both passed the first test from each building an
     * instance.
     */
    public static HetUserManager getInstance() {
        if (mUserManger == null) {
            synchronized (HetUserManager.class) {
                if (mUserManger == null) {
                    mUserManger = new HetUserManager();
                }
            }
        }
        return mUserManger;
    }

    /**
     * 获取用户信息
     *
     * @param activity
     * @param callBack
     */
    public void getUserInfo(final Activity activity, final ILoginCallback<HetUserInfoBean> callBack) {
        // A non-zero server code and a stream error both reach onFailure.
        HetLoginCommApi commApi = new HetLoginCommApi(activity);
        // Passes an empty string as the only argument. The fetched profile goes to onSuccess but
        // is not stored here, unlike the update and avatar paths, which call setUserModel.
        Observable<ApiResult<HetUserInfoBean>> getUserInfo = commApi.getUserInfo("");
        getUserInfo.subscribe(
                s -> {
                    if (s.getCode() == HetLoginSDKErrorCode.SUCCESS) {
                        callBack.onSuccess(s.getData(), s.getCode());
                    } else {
                        callBack.onFailure(s.getCode(), "get user info failed", -1);
                    }
                },
                e -> {
                    callBack.onFailure(-1, e.getMessage(), -1);
                });

    }

    /**
     * 修改个人信息
     *
     * @param activity
     * @param partamsCallBack
     * @param userModel
     * @param requestCode
     */
    public void modifyPersonalInfo(final Activity activity, final ILoginCallback partamsCallBack, HetUserInfoBean userModel, int requestCode) {
        HetLoginCommApi loginApi = new HetLoginCommApi(activity);
        // Sends the new profile; the local copy is replaced only after the server answers with
        // code 0, so a failed update leaves the cached model untouched.
        Observable<ApiResult<String>> sharEquipmentListResponse = loginApi.update(userModel, "");
        sharEquipmentListResponse
                .subscribe(
                        s -> {
                            // On code 0 the passed-in model is stamped, cached, saved and
                            // broadcast, and then onSuccess receives the whole ApiResult rather
                            // than its data.
                            if (s.getCode() == HetLoginSDKErrorCode.SUCCESS) {
                                setUserModel(userModel);
                                partamsCallBack.onSuccess(s, s.getCode());
                            }
                        },
                        e -> {
                            String errorMsg = e.getMessage();
                            // Stream errors are reported with code -1 and the exception message.
                            partamsCallBack.onFailure(-1, errorMsg, -1);
                        });

    }

    /**
     * 上传头像
     *
     * @param activity
     * @param partamsCallBack
     * @param file
     * @param requestCode
     */

    public void uploadAvatar(final Activity activity, final ILoginCallback partamsCallBack, File file, int requestCode) {
        HetLoginCommApi commApi = new HetLoginCommApi(activity);
        Observable<ApiResult<String>> uploadAvatar = commApi.uploadAvatar(file, "");
        uploadAvatar.subscribe(
                s -> {
                    int resultCode = s.getCode();
                    if (resultCode == HetLoginSDKErrorCode.SUCCESS) {
                        // The returned string becomes the avatar of the model from getUserModel,
                        // and setUserModel then caches it, saves it and posts the update event.
                        HetUserInfoBean userInfoModel = getUserModel();
                        userInfoModel.setAvatar(s.getData());
                        setUserModel(userInfoModel);
                        partamsCallBack.onSuccess(s.getData(), s.getCode());
                    }
                },
                e -> {
                    partamsCallBack.onFailure(-1, e.getMessage(), -1);
                });

    }

    /**
     * 保存注册状态
     *
     * @param isRegistered
     */
    public void setRegistered(boolean isRegistered) {
        // Uses apply, which updates the in-memory preferences at once and writes to disk in the
        // background, so isRegisted sees the new value straight away.
        SharedPreferences sp = mContext.getSharedPreferences(spName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(userName, isRegistered);
        editor.apply();
    }

    /**
     * 得到注册状态
     */
    public boolean isRegisted() {
        // Returns false if the flag was never written.
        SharedPreferences sp = mContext.getSharedPreferences(spName, Context.MODE_PRIVATE);
        return sp.getBoolean(userName, false);
    }

    /**
     * 得到用户信息
     *
     * @return
     */
    @Nullable
    public HetUserInfoBean getUserModel() {
        // Returns null whenever LoginApi reports no login. Otherwise the ACache copy is used, and
        // the database is read only when the cache has none; executeSingle gives the first row, or
        // null for an empty table. The in-memory field is overwritten on every call rather than
        // reused.
        if (LoginApi.isLogin()) {
            mUserModel = (HetUserInfoBean) mACache.getAsObject(USER_MODEL);
            if (mUserModel == null) {
                mUserModel = new Select()
                        .from(HetUserInfoBean.class)
                        .executeSingle();
            }
            return mUserModel;
        }
        return null;
    }

    /**
     * 获取第三方账号用户信息
     *
     * @return
     */
    @Nullable
    public HetUserInfoBean getUserModelForThird() {
        // Same lookup as getUserModel: cache first, then the first database row, and null when not
        // logged in.
        if (LoginApi.isLogin()) {
            mUserModel = (HetUserInfoBean) mACache.getAsObject(USER_MODEL);
            if (mUserModel == null) {
                mUserModel = new Select()
                        .from(HetUserInfoBean.class)
                        .executeSingle();
            }
            return mUserModel;
        }
        return null;
    }

    /**
     * 保存用户信息
     *
     * @param userInfo
     */
    public void setUserModel(HetUserInfoBean userInfo) {
        // A non-null model gets the current time in milliseconds as its login time and becomes the
        // in-memory copy. It is then written to the cache and the database before the event is
        // posted, so listeners that call getUserModel read the new data. A null only clears the
        // in-memory field and posts nothing.
        if (userInfo != null) {
            userInfo.setLoginTime(String.valueOf(System.currentTimeMillis()));
            mUserModel = userInfo;
            mACache.put(USER_MODEL, mUserModel);
            mUserModel.save();
            notifyUserInfoChange();
        } else {
            mUserModel = userInfo;
        }
    }

    /**
     * 清空本地保存的用户信息
     */
    public void clearUserModel() {
        // Removes the cached object and every row of the user table; the in-memory field is left
        // as is, but getUserModel reloads it on its next call.
        mACache.remove(USER_MODEL);
        new Delete().from(HetUserInfoBean.class).execute();
    }

    /**
     * 发送用户信息修改成功广播
     */
    private void notifyUserInfoChange() {
        // The payload comes from getUserModel, so it is null whenever LoginApi reports no login,
        // even right after a save.
        RxManage.getInstance().post(HetLoginSDKEvent.UserInfo.UPDATE_SUCCESS, getUserModel());
    }
}
