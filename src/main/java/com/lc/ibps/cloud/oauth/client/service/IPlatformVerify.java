/*
 * Same three methods and signatures as the handler IPlatformVerify in a separate package.
 * Example.context registers this package's PlatformVerify class as a bean of its own.
 */
package com.lc.ibps.cloud.oauth.client.service;

import com.lc.ibps.cloud.entity.APIResult;

/**
 * Deprecated copy of the handler IPlatformVerify.
 */
@Deprecated
public interface IPlatformVerify {
    void logApiInvoke(String uri, String clientId, String account, String clientIp, String status, String cause);

    APIResult<Boolean> anonResult(String appKey, String uri, String httpMethod, String apiPrefix);

    APIResult<Boolean> apiResult(String appKey, String uri, String clientId, String account, String httpMethod, String apiPrefix);
}
