package com.lc.ibps.cloud.oauth.server.provider;

import com.lc.ibps.cloud.entity.APIResult;

import java.util.Map;

/**
 * The user service of the OAuth server; the calling application hands in its client.
 */
public interface IUserService {
    /**
     * The tenant id comes before the username here, the reverse of requestContext.
     */
    APIResult<Map<String, Object>> context(String accessToken, String tenantId, String username);
}
