package com.lc.ibps.cloud.oauth.server.provider;

import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.cloud.oauth.entity.AccessTokenVo;
import com.lc.ibps.cloud.oauth.entity.TokenEntity;

/**
 * The token service of the OAuth server; the calling application hands in its client.
 */
public interface ITokenService {
    APIResult<TokenEntity> accessToken(AccessTokenVo vo);

    /**
     * An unknown token is reported as a failure state in the result, which VerifyTest checks.
     */
    APIResult<String> verify(String accessToken);

    APIResult<String> verify(String accessToken, boolean needContext, boolean lightContext, String tenantId);
}
