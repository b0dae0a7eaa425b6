/*
 * Deprecated, unannotated form of TokenVerify that maps the token interface onto the OAuth
 * server's token and user services. It lacks isConvertEnabled. accessToken wraps its parameters in
 * an AccessTokenVo, and the other methods forward their arguments directly.
 */
package com.lc.ibps.cloud.oauth.client.service;

import com.lc.ibps.cloud.config.AuthorizationConfig;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.cloud.oauth.entity.AccessTokenVo;
import com.lc.ibps.cloud.oauth.entity.TokenEntity;
import com.lc.ibps.cloud.oauth.server.provider.ITokenService;
import com.lc.ibps.cloud.oauth.server.provider.IUserService;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;

/**
 * 令牌校验实现类
 */
@Deprecated
public class TokenVerify implements ITokenVerify {
    @Autowired
    @Lazy
    protected AuthorizationConfig authorizationConfig;
    @Autowired
    @Lazy
    private ITokenService tokenService;
    @Autowired
    @Lazy
    private IUserService userService;

    @Override
    public APIResult<TokenEntity> accessToken(String grantType, String clientId, String clientSecret, String username, String password, String refreshToken, String authorizeCode, String redirectUri) {

        // Parameters go into the value object in the same order they arrive.
        AccessTokenVo vo = new AccessTokenVo(grantType, clientId, clientSecret, username, password, refreshToken, authorizeCode, redirectUri);
        return tokenService.accessToken(vo);
    }

    @Override
    public APIResult<String> verify(String accessToken) {
        return tokenService.verify(accessToken);
    }

    @Override
    public APIResult<String> verify(String accessToken, boolean needContext, boolean lightContext, String tenantId) {
        return tokenService.verify(accessToken, needContext, lightContext, tenantId);
    }

    @Override
    public APIResult<Map<String, Object>> requestContext(String accessToken, String username, String currentTenantId) {
        // The tenant id and username are swapped relative to this method's parameters when passed
        // to the user service.
        return userService.context(accessToken, currentTenantId, username);
    }
}
