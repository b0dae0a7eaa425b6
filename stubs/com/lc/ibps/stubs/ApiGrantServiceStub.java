/*
 * Answers both grant checks by looking up space-joined keys built from its arguments, always with
 * state 200. It appends each log entry to the list that getLogs returns.
 */
package com.lc.ibps.stubs;

import com.lc.ibps.auth.persistence.entity.AuthApiInvokePo;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.platform.api.IAuthApiGrantService;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the platform's API-grant service, which can't be had here: it answers from the
 * anonymous APIs and the client-and-account grants its creator gives it, and keeps every log
 * entry handed to it.
 */
public class ApiGrantServiceStub implements IAuthApiGrantService, com.lc.ibps.common.api.IAuthApiGrantService {
    private final Set<String> anonymousApis = ConcurrentHashMap.newKeySet();
    private final Set<String> grants = ConcurrentHashMap.newKeySet();
    private final List<AuthApiInvokePo> logs = new CopyOnWriteArrayList<>();

    public ApiGrantServiceStub anonymous(String httpMethod, String api) {
        anonymousApis.add(httpMethod + " " + api);
        return this;
    }

    public ApiGrantServiceStub grant(String clientId, String account, String httpMethod, String api) {
        grants.add(clientId + " " + account + " " + httpMethod + " " + api);
        return this;
    }

    public List<AuthApiInvokePo> getLogs() {
        return logs;
    }

    @Override
    public APIResult<Boolean> hasAnonymousApiGrant(String appKey, String uri, String httpMethod, String apiPrefix) {
        return new APIResult<>(APIResult.SUCCESS, null, anonymousApis.contains(httpMethod + " " + apiPrefix + uri));
    }

    @Override
    public APIResult<Boolean> hasApiGrant(String appKey, String uri, String clientId, String account, String httpMethod, String apiPrefix) {
        return new APIResult<>(APIResult.SUCCESS, null, grants.contains(clientId + " " + account + " " + httpMethod + " " + apiPrefix + uri));
    }

    @Override
    public void logApiInvoke(AuthApiInvokePo po) {
        logs.add(po);
    }
}
