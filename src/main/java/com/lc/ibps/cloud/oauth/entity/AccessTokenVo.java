/*
 * Immutable bundle of the eight token-request arguments, in the order ITokenVerify.accessToken
 * takes them. Only grant type, client id and username can be read back, which is all
 * TokenUserServiceStub needs to choose a token's account.
 */
package com.lc.ibps.cloud.oauth.entity;

/**
 * The parameters of a token request, shared by all grant types.
 */
public class AccessTokenVo {
    private final String grantType;
    private final String clientId;
    private final String clientSecret;
    /**
     * Read only for the password grant, where TokenUserServiceStub makes it the token's account.
     */
    private final String username;
    private final String password;
    private final String refreshToken;
    private final String authorizeCode;
    private final String redirectUri;

    /**
     * Stores every argument as given with no checks; null means the grant type does not use it.
     */
    public AccessTokenVo(String grantType, String clientId, String clientSecret, String username, String password, String refreshToken, String authorizeCode, String redirectUri) {
        this.grantType = grantType;
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        this.username = username;
        this.password = password;
        this.refreshToken = refreshToken;
        this.authorizeCode = authorizeCode;
        this.redirectUri = redirectUri;
    }

    public String getGrantType() {
        return grantType;
    }

    public String getClientId() {
        return clientId;
    }

    public String getUsername() {
        return username;
    }
}
