/*
 * startQQLogin stores the listener and the bind flag, then Tencent's login reports to this object
 * through onComplete, onError or onCancel. The hosting activity must forward its onActivityResult
 * here for Tencent to deliver that result. On success, the openid goes straight to the listener
 * when binding. Otherwise it is sent to the cloud query, whose first flag picks isFirstLogin or
 * notFirstLogin.
 */
package com.calsalio.thirdlogin;

import android.app.Activity;
import android.content.Intent;

import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.share.model.ThirdPlatformKey;
import com.calsalio.thirdlogin.biz.HetThirdLoginApi;
import com.calsalio.thirdlogin.callback.IHetThirdLogin;
import com.calsalio.thirdlogin.model.HetThirdLoginInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * Login with QQ: QQ signs the user in and hands back the user's openid, which the cloud is asked
 * about, as the WeChat and Weibo logins do.
 */
public class QQLogin implements IUiListener {
    /**
     * The type code for QQ, sent to the cloud and saved as the login type.
     */
    private static final String QQ = "3";
    private final Activity mActivity;
    private final Tencent mTencent;
    private IHetThirdLogin mListener;
    private boolean isToBind;

    public QQLogin(Activity activity) {
        mActivity = activity;
        mTencent = Tencent.createInstance(ThirdPlatformKey.getInstance().getQQAppId(), activity);
    }

    /**
     * Each call replaces the stored listener and flag, so only the latest caller hears the
     * outcome.
     */
    public void startQQLogin(IHetThirdLogin listener, boolean isToBind) {
        mListener = listener;
        this.isToBind = isToBind;
        mTencent.login(mActivity, "all", this);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Tencent.onActivityResultData(requestCode, resultCode, data, this);
    }

    @Override
    public void onComplete(Object response) {
        HetThirdLoginInfo info = new HetThirdLoginInfo();
        info.setType(QQ);
        // optString gives an empty string, not null, when the answer has no openid.
        info.setOpenid(((JSONObject) response).optString("openid"));
        // unionid gets the openid, so both fields carry the same id.
        info.setUnionid(info.getOpenid());
        if (isToBind) {
            mListener.getThirdIdSuccess(info.getOpenid(), QQ);
            return;
        }
        // Query failures reach queryError with code -1, while Tencent's errors and cancellation
        // use 0, so a caller can tell which stage failed.
        HetThirdLoginApi.getInstance().query("/v1/user/third/query", info.getOpenid(), QQ,
                mActivity.getString(R.string.login_prompt_logining), mActivity).subscribe(result -> {
            // The login type is saved before the branch, whichever outcome the query has.
            SharePreferencesUtil.putString(mActivity, "loginType", QQ);
            if (result.getData().getFirst() == 0) {
                mListener.isFirstLogin(info);
            } else {
                mListener.notFirstLogin(info);
            }
        }, e -> mListener.queryError(-1, e.getMessage()));
    }

    @Override
    public void onError(UiError error) {
        mListener.queryError(0, error.errorMessage);
    }

    @Override
    public void onCancel() {
        mListener.queryError(0, mActivity.getString(R.string.three_login_cancel_auth));
    }
}
