/*
 * Keeps the WeChat auth model in memory, backed by an ACache store under the key "authmodel".
 * setAuthModel writes both, getAuthModel falls back to the store when the in-memory token is
 * empty, and clearAuth stores an empty-token model. One instance is shared through getInstance.
 */
package com.calsalio.thirdlogin.manager;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.utils.ACache;
import com.calsalio.thirdlogin.model.WXAuthModel;

/**
 * 微信token的管理器
 */
public class WXAccessTokenManager {

    private static WXAccessTokenManager instance = null;
    /**
     * Milliseconds since the epoch at construction, until setTimestamp replaces it.
     */
    private Long timestamp = System.currentTimeMillis();
    private final static String key = "wx_auth_model";
    private ACache aCache;
    private WXAuthModel authModel;

    public WXAccessTokenManager() {
        //初始化
        aCache = ACache.get(AppDelegate.getAppContext(), key);
        authModel = new WXAuthModel();
        authModel.setAccess_token("");
    }

    // 获取实例

    public static WXAccessTokenManager getInstance() {
        if (instance == null) {
            synchronized (WXAccessTokenManager.class) {
                if (instance == null) {
                    instance = new WXAccessTokenManager();
                }
            }
        }
        return instance;
    }


    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long time) {
        timestamp = time;
    }

    public WXAuthModel getAuthModel() {
        // A null model, a null token or an empty token counts as missing and triggers a read from
        // the cache; if that finds nothing, the empty model is returned.
        if (authModel == null || authModel.getAccess_token() == null || authModel.getAccess_token().equals("")) {
            Object temp = aCache.getAsObject("authmodel");
            if (temp != null) {
                authModel = (WXAuthModel) temp;
            }
        }
        return authModel;

    }

    public void setAuthModel(WXAuthModel model) {
        // A null model is ignored, leaving memory and cache as they were.
        if (model != null) {
            authModel = model;
            aCache.put("authmodel", authModel);
        }
    }

    public void clearAuth() {
        authModel = new WXAuthModel();
        authModel.setAccess_token("");
        aCache.put("authmodel", authModel);
    }


}
