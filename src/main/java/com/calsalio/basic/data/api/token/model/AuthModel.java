package com.calsalio.basic.data.api.token.model;

import java.io.Serializable;

/**
 * The login token the cloud issues; TokenManager keeps it.
 */
public class AuthModel implements Serializable {
    /**
     * Null until set from the answer or through setAccessToken.
     */
    private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
