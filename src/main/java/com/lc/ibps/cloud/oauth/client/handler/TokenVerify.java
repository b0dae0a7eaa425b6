/*
 * Adapts the token-verify interface to the OAuth server's token and user services. Most methods
 * forward their arguments unchanged; accessToken first bundles its eight parameters into an
 * AccessTokenVo, and requestContext reorders its parameters.
 */
package com.lc.ibps.cloud.oauth.client.handler;

import com.lc.ibps.cloud.config.AuthorizationConfig;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.cloud.oauth.entity.AccessTokenVo;
import com.lc.ibps.cloud.oauth.entity.TokenEntity;
import com.lc.ibps.cloud.oauth.server.provider.ITokenService;
import com.lc.ibps.cloud.oauth.server.provider.IUserService;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

@Component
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
    public boolean isConvertEnabled() {
        // Read from the configuration bean on every call rather than cached here.
        return authorizationConfig.isConvertEnabled();
    }

    @Override
    public APIResult<TokenEntity> accessToken(String grantType, String clientId, String clientSecret, String username, String password, String refreshToken, String authorizeCode, String redirectUri) {

        // Arguments keep the parameter order; values a given grant type does not need are passed
        // through as received, possibly null.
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
        // The service takes the tenant id before the username, the reverse of this method's
        // parameter order.
        return userService.context(accessToken, currentTenantId, username);
    }
}
