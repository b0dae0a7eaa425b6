/*
 * Tests the handler and deprecated beans through the same context Example builds, with the two
 * stubs behind them. Each test builds a fresh context through bean. JUnit's default per-method
 * lifecycle gives each test its own config and grants, and close resets the process-wide and
 * thread-local state a test may set. Cases cover token issue and checks, grant answers, logging
 * done on the calling thread, skipped logging, logging through the engine with MDC and tenant
 * carried over, live config reads, and the deprecated copies.
 */
package com.lc.ibps.cloud.oauth.client.handler;

import static org.junit.jupiter.api.Assertions.*;

import com.lc.ibps.auth.persistence.entity.AuthApiInvokePo;
import com.lc.ibps.base.saas.context.TenantContext;
import com.lc.ibps.cloud.config.AuthorizationConfig;
import com.lc.ibps.common.api.IAuthApiGrantService;
import com.lc.ibps.example.Example;
import com.lc.ibps.stubs.ApiGrantServiceStub;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.slf4j.MDC;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

class VerifyTest {
    /**
     * This same object is registered in the context, so tests may flip its flags after the beans
     * exist.
     */
    private final AuthorizationConfig config = new AuthorizationConfig();
    /**
     * The stub keys become "GET /api/public" and "client1 alice POST /api/orders"; checks join the
     * "/api" prefix with the uri to match them.
     */
    private final ApiGrantServiceStub grants = new ApiGrantServiceStub().anonymous("GET", "/api/public").grant("client1", "alice", "POST", "/api/orders");
    private AnnotationConfigApplicationContext context;

    @AfterEach
    void close() {
        // Every test calls bean, so context is set; closing also shuts down the engine when one
        // was registered.
        context.close();
        // System properties, the tenant ThreadLocal and MDC outlive a test on this thread, so they
        // are reset for the next one.
        System.clearProperty("tenant.enabled");
        TenantContext.setCurrentTenantId(null);
        MDC.clear();
    }

    /**
     * Keeps the context in the field so close can shut it down.
     */
    private <T> T bean(Class<T> type, Object grantService, boolean engine) {
        context = Example.context(config, grantService, engine);
        return context.getBean(type);
    }

    @Test
    void tokenJobs() {
        TokenVerify tokenVerify = bean(TokenVerify.class, grants, false);
        String token = tokenVerify.accessToken("password", "client1", "secret", "alice", "pw", null, null, null).getData().getAccessToken();
        assertEquals("alice", tokenVerify.verify(token).getData());
        // The stub returns the context map's toString, which contains "tenantId=t1".
        assertTrue(tokenVerify.verify(token, true, false, "t1").getData().contains("tenantId=t1"));
        // The stub builds this map from the username and tenant id passed in.
        assertEquals(Map.of("username", "alice", "tenantId", "t1"), tokenVerify.requestContext(token, "alice", "t1").getData());
        // The stub answers 401 for a token it never issued.
        assertFalse(tokenVerify.verify("never-issued").isSuccess());
    }

    @Test
    void grantJobs() {
        PlatformVerify platformVerify = bean(PlatformVerify.class, grants, false);
        // "/api" plus "/public" with GET gives "GET /api/public", which is in the anonymous set.
        assertTrue(platformVerify.anonResult("app", "/public", "GET", "/api").getData());
        // "POST /api/orders" is only in the grant set, never the anonymous one.
        assertFalse(platformVerify.anonResult("app", "/orders", "POST", "/api").getData());
        assertTrue(platformVerify.apiResult("app", "/orders", "client1", "alice", "POST", "/api").getData());
        // The account is part of the grant key, so "client1 bob POST /api/orders" is not granted.
        assertFalse(platformVerify.apiResult("app", "/orders", "client1", "bob", "POST", "/api").getData());
    }

    @Test
    void logWrittenAtOnce() {
        config.setLogApiInvokeEnable(true);
        // No engine is registered, so both entries must be in the list as soon as each call
        // returns.
        PlatformVerify platformVerify = bean(PlatformVerify.class, grants, false);
        platformVerify.logApiInvoke("/api/orders", "client1", "13812345678", "127.0.0.1", "403", "no grant");
        platformVerify.logApiInvoke("/api/orders", "client1", "alice", "127.0.0.1", "200", " ");
        List<AuthApiInvokePo> logs = grants.getLogs();
        assertEquals(2, logs.size());
        AuthApiInvokePo po = logs.get(0);
        // Masking keeps the first three and last four digits: 13812345678 becomes 138****5678.
        assertEquals(List.of("/api/orders", "client1", "138****5678", "127.0.0.1", "403", "no grant"),
                List.of(po.getUri(), po.getClientKey(), po.getAccount(), po.getIp(), po.getStatus(), po.getCause()));
        assertNotNull(po.getCreateTime());
        assertEquals("alice", logs.get(1).getAccount());
        // The blank cause " " is expected to be stored as null.
        assertNull(logs.get(1).getCause());
    }

    @Test
    void logSkipped() {
        config.setLogApiInvokeEnable(true);
        PlatformVerify platformVerify = bean(PlatformVerify.class, grants, false);
        // Both URIs are expected to be excluded from logging even with the flag on.
        platformVerify.logApiInvoke("/api/log/apiInvoke", "client1", "alice", "127.0.0.1", "200", null);
        platformVerify.logApiInvoke("/api/health", "client1", "alice", "127.0.0.1", "200", null);
        // Turning the flag off after the bean exists must take effect, since the bean shares this
        // config object.
        config.setLogApiInvokeEnable(false);
        platformVerify.logApiInvoke("/api/orders", "client1", "alice", "127.0.0.1", "200", null);
        assertTrue(grants.getLogs().isEmpty());
    }

    @Test
    void logThroughEngine() throws Exception {
        config.setLogApiInvokeEnable(true);
        // With tenancy on and no tenant.provider.id set, the expected dsAlias is the tenant id
        // itself, t1.
        System.setProperty("tenant.enabled", "true");
        TenantContext.setCurrentTenantId("t1");
        CompletableFuture<List<String>> seen = new CompletableFuture<>();
        // The lambda records the writer thread's name, its MDC traceId and the dsAlias, then
        // completes the future the test waits on.
        IAuthApiGrantService service = po -> seen.complete(Arrays.asList(Thread.currentThread().getName(), MDC.get("traceId"), po.getDsAlias()));
        PlatformVerify platformVerify = bean(PlatformVerify.class, service, true);
        // Put after the engine's thread is started, so that the thread cannot inherit it.
        MDC.put("traceId", "trace1");
        platformVerify.logApiInvoke("/api/orders", "client1", "alice", "127.0.0.1", "200", null);
        // Waits up to five seconds for the engine thread; on timeout get throws TimeoutException
        // and the test fails.
        List<String> written = seen.get(5, TimeUnit.SECONDS);
        // A different thread name shows the entry was written on the engine's consumer thread, not
        // the caller's.
        assertNotEquals(Thread.currentThread().getName(), written.get(0));
        // trace1 shows the caller's MDC travelled with the job. t1 must come from the calling
        // thread, since TenantContext is a plain ThreadLocal the consumer never set.
        assertEquals(List.of("trace1", "t1"), written.subList(1, 3));
    }

    @Test
    void convertFollowsConfig() {
        // Built before the flag changes, so the two assertions show the bean reads config on each
        // call.
        TokenVerify tokenVerify = bean(TokenVerify.class, grants, false);
        config.setConvertEnabled(true);
        assertTrue(tokenVerify.isConvertEnabled());
        config.setConvertEnabled(false);
        assertFalse(tokenVerify.isConvertEnabled());
    }

    @Test
    void deprecatedCopies() {
        config.setLogApiInvokeEnable(true);
        com.lc.ibps.cloud.oauth.client.service.TokenVerify tokenVerify = bean(com.lc.ibps.cloud.oauth.client.service.TokenVerify.class, grants, false);
        // Under client_credentials the stub takes the client id as the account, so username may be
        // null.
        String token = tokenVerify.accessToken("client_credentials", "client1", "secret", null, null, null, null, null).getData().getAccessToken();
        assertEquals("client1", tokenVerify.verify(token).getData());
        assertEquals("t1", tokenVerify.requestContext(token, "client1", "t1").getData().get("tenantId"));
        // Fetched from the same context that bean created, so it shares grants with the token
        // bean.
        com.lc.ibps.cloud.oauth.client.service.PlatformVerify platformVerify = context.getBean(com.lc.ibps.cloud.oauth.client.service.PlatformVerify.class);
        assertTrue(platformVerify.apiResult("app", "/orders", "client1", "alice", "POST", "/api").getData());
        platformVerify.logApiInvoke("/api/orders", "client1", "13812345678", "127.0.0.1", "200", null);
        // The deprecated copy is expected to mask a mobile account the same way as the handler.
        assertEquals("138****5678", grants.getLogs().get(0).getAccount());
    }
}
