/*
 * Holds only the access token string; TokenUserServiceStub fills it with a random UUID.
 */
package com.lc.ibps.cloud.oauth.entity;

/**
 * An issued token.
 */
public class TokenEntity {
    private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
