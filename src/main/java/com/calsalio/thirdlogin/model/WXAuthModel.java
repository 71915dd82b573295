/*
 * Serializable, so it can travel in a Bundle or be stored. access_token is the only field with a
 * setter, so it alone can change after parsing.
 */
package com.calsalio.thirdlogin.model;

import java.io.Serializable;

/**
 * WeChat's access token for the app's user, as /sns/oauth2/access_token answers it.
 */
public class WXAuthModel implements Serializable {
    private String access_token;
    /**
     * expires_in and scope are parsed but have no getters here.
     */
    private long expires_in;
    private String refresh_token;
    private String openid;
    private String scope;
    private String unionid;

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public String getOpenid() {
        return openid;
    }

    public String getUnionid() {
        return unionid;
    }
}
