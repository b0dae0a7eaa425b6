package com.lc.ibps.platform.api;

import com.lc.ibps.cloud.entity.APIResult;

/**
 * The platform's API grant checks; the calling application hands in its client.
 */
public interface IAuthApiGrantService {
    /**
     * Same simple name as the common interface, and one object may implement both.
     */
    APIResult<Boolean> hasAnonymousApiGrant(String appKey, String uri, String httpMethod, String apiPrefix);

    APIResult<Boolean> hasApiGrant(String appKey, String uri, String clientId, String account, String httpMethod, String apiPrefix);
}
