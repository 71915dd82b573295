/*
 * Process-wide holder of the logged-in AuthModel and of a clock offset from server time. The model
 * is cached in memory and mirrored as a Base64 string in shared preferences under one fixed key,
 * and reads fall back to the stored copy when the cached token is empty. setTimestamp records a
 * server time and its offset from the local clock. getTimestamp then returns a server-aligned time
 * that moves forward only once the stored value is at least nine minutes behind.
 */
package com.calsalio.basic.data.api.token;

import android.text.TextUtils;

import com.calsalio.basic.AppNetDelegate;
import com.calsalio.basic.data.api.token.model.AuthModel;
import com.calsalio.basic.utils.Base64;
import com.calsalio.basic.utils.SharePreferencesUtil;

/**
 * 获取服务器时的时间戳
 * TokenManager.getInstance().setTimestamp
 */

public class TokenManager {
    private static TokenManager instance = null;
    private Long timestamp = System.currentTimeMillis();
    private AuthModel authModel;
    /**
     * Server time minus local time, as of the last setTimestamp.
     */
    private Long abs = 0L;
    /**
     * Nine minutes in milliseconds, the smallest gap that makes getTimestamp advance its stored
     * value.
     */
    private Long aging = (9L * 60 * 1000);

    private final static String key = "auth_model_new_two";


    /**
     * Starts with an empty-token model, and no method here stores null, so getAuthModel never
     * returns null.
     */
    public TokenManager() {
        authModel = new AuthModel();
        authModel.setAccessToken("");
    }

    public static TokenManager getInstance() {
        if (instance == null) {
            synchronized (TokenManager.class) {
                if (null == instance) {
                    instance = new TokenManager();
                }
            }
        }
        return instance;
    }

    /**
     * 获取当前时间戳，用以和后台时间戳取差值
     */
    public Long getTimestamp() {
        long realTime = System.currentTimeMillis();
        long sysTime = +realTime + abs;
        // Example: after setTimestamp(1,000,000) at local time 400,000, abs is 600,000; at local
        // time 1,000,000 the estimate is 1,600,000, which is 600,000 past the stored value and at
        // least 540,000, so the stored value jumps to 1,600,000. With a smaller gap the old value
        // is returned unchanged.
        long scale = sysTime - timestamp;
        if (scale >= aging) {
            timestamp = timestamp + scale;
        }

        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
        abs = timestamp - System.currentTimeMillis();
    }

    /**
     * 获取登录的AuthModel
     */
    public AuthModel getAuthModel() {
        // A cached model with a non-empty token is returned without reading storage; otherwise the
        // stored copy is decoded and replaces the cache only when decoding yields a model.
        if (this.authModel == null) {
        } else if (TextUtils.isEmpty(this.authModel.getAccessToken())) {
        } else {
            return this.authModel;
        }

        AuthModel tempModel = (AuthModel) Base64.strBase64Obj(SharePreferencesUtil.getString(AppNetDelegate.getAppContext(), key));

        if (tempModel != null) {
            this.authModel = tempModel;
        }

        return this.authModel;
    }

    public void setAuthModel(AuthModel authModel) {
        if (authModel != null) {
            this.authModel = authModel;
        }
        // The argument is written even when null, while the in-memory model keeps its previous
        // value in that case.
        SharePreferencesUtil.putString(AppNetDelegate.getAppContext(), key, Base64.objBase64Str(authModel));
    }

    public void clearAuth() {
        if (this.authModel != null) {
            this.authModel.setAccessToken("");
        }
        SharePreferencesUtil.removeKey(AppNetDelegate.getAppContext(), key);
    }

    public boolean isLogin() {
        // Reads storage on each call rather than the cached model, so it reflects clearAuth and
        // setAuthModel at once.
        AuthModel tempModel = (AuthModel) Base64.strBase64Obj(SharePreferencesUtil.getString(AppNetDelegate.getAppContext(), key));

        if (tempModel != null && !TextUtils.isEmpty(tempModel.getAccessToken())) {
            return true;
        }
        return false;
    }
}
