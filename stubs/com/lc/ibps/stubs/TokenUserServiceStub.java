/*
 * Issues a random UUID token for the password grant, with the username as account, or for
 * client_credentials, with the client id as account. Any other grant or a blank account gets 400.
 * Unknown tokens get 401, and context echoes the username and tenant id passed in.
 */
package com.lc.ibps.stubs;

import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.cloud.oauth.entity.AccessTokenVo;
import com.lc.ibps.cloud.oauth.entity.TokenEntity;
import com.lc.ibps.cloud.oauth.server.provider.ITokenService;
import com.lc.ibps.cloud.oauth.server.provider.IUserService;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the OAuth server's token and user services, which can't be had here: a plain
 * sign-in stand-in with no credential checks. It issues random tokens and remembers their
 * accounts.
 */
public class TokenUserServiceStub implements ITokenService, IUserService {
    private final Map<String, String> accounts = new ConcurrentHashMap<>();

    @Override
    public APIResult<TokenEntity> accessToken(AccessTokenVo vo) {
        String account = "password".equals(vo.getGrantType()) ? vo.getUsername()
                : "client_credentials".equals(vo.getGrantType()) ? vo.getClientId() : null;
        if (!StringUtil.isNotBlank(account)) {
            return new APIResult<>(400, "Unsupported grant type or blank account: " + vo.getGrantType(), null);
        }
        TokenEntity token = new TokenEntity();
        token.setAccessToken(UUID.randomUUID().toString());
        accounts.put(token.getAccessToken(), account);
        return new APIResult<>(APIResult.SUCCESS, null, token);
    }

    @Override
    public APIResult<String> verify(String accessToken) {
        return verify(accessToken, false, false, null);
    }

    @Override
    public APIResult<String> verify(String accessToken, boolean needContext, boolean lightContext, String tenantId) {
        String account = accounts.get(accessToken);
        if (account == null) {
            return new APIResult<>(401, "Invalid token.", null);
        }
        return new APIResult<>(APIResult.SUCCESS, null, needContext ? context(accessToken, tenantId, account).getData().toString() : account);
    }

    @Override
    public APIResult<Map<String, Object>> context(String accessToken, String tenantId, String username) {
        if (!accounts.containsKey(accessToken)) {
            return new APIResult<>(401, "Invalid token.", null);
        }
        Map<String, Object> context = new HashMap<>();
        context.put("username", username);
        context.put("tenantId", tenantId);
        return new APIResult<>(APIResult.SUCCESS, null, context);
    }
}
