/*
 * One logging method and two access checks answering Boolean in an APIResult; apiResult adds the
 * client id and account to the arguments anonResult takes.
 */
package com.lc.ibps.cloud.oauth.client.handler;

import com.lc.ibps.cloud.entity.APIResult;

/**
 * Records API invocation logs and checks API grants.
 */
public interface IPlatformVerify {
    void logApiInvoke(String uri, String clientId, String account, String clientIp, String status, String cause);

    APIResult<Boolean> anonResult(String appKey, String uri, String httpMethod, String apiPrefix);

    APIResult<Boolean> apiResult(String appKey, String uri, String clientId, String account, String httpMethod, String apiPrefix);
}
