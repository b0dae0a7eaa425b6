/*
 * Builds a Spring context that holds the verify handler beans, the deprecated service copies, the
 * shared settings, and in-memory token and grant services. Main then issues one token and verifies
 * it plainly and with context. It checks anonymous and granted API access, hands two invocation
 * logs to PlatformVerify, and prints the entries the grant service kept once the context has
 * closed. The static context method is reused by VerifyTest. Main keeps its own references to the
 * same config and grant objects it registers, so it can read them back later.
 */
package com.lc.ibps.example;

import com.lc.ibps.auth.persistence.entity.AuthApiInvokePo;
import com.lc.ibps.base.disruptor.engine.DisruptorEngine;
import com.lc.ibps.base.saas.context.TenantContext;
import com.lc.ibps.cloud.config.AuthorizationConfig;
import com.lc.ibps.cloud.oauth.client.handler.PlatformVerify;
import com.lc.ibps.cloud.oauth.client.handler.TokenVerify;
import com.lc.ibps.stubs.ApiGrantServiceStub;
import com.lc.ibps.stubs.TokenUserServiceStub;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * Runs every job of the library through its beans, as a calling application joins them, with the
 * stand-ins from stubs/.
 */
public class Example {
    public static void main(String[] args) {
        // TenantUtil reads this through Boolean.getBoolean, so only the text "true", in any case,
        // turns tenancy on. As a system property it holds for every thread, unlike the tenant id
        // set next, which is a ThreadLocal of main.
        System.setProperty("tenant.enabled", "true");
        TenantContext.setCurrentTenantId("tenant1");
        AuthorizationConfig config = new AuthorizationConfig();
        config.setLogApiInvokeEnable(true);
        config.setConvertEnabled(true);
        // The stub stores keys as method, space, prefix and path. The "/api" prefix plus
        // "/public/news" gives "GET /api/public/news", which is anonymous, while "POST
        // /api/orders" is only granted to client1 with account 13812345678, not to client2 with
        // alice.
        ApiGrantServiceStub grants = new ApiGrantServiceStub().anonymous("GET", "/api/public/news")
                .grant("client1", "13812345678", "POST", "/api/orders");
        // Closing the context runs DisruptorEngine.shutdown, which waits for published events to
        // finish, so the log loop after this block sees entries written on the engine thread.
        try (AnnotationConfigApplicationContext context = context(config, grants, true)) {
            TokenVerify tokenVerify = context.getBean(TokenVerify.class);
            // Under the password grant the stub records "alice" as the token's account. The three
            // nulls are refresh token, authorize code and redirect URI. A failed request would
            // leave getData null and throw here.
            String token = tokenVerify.accessToken("password", "client1", "secret", "alice", "pw", null, null, null).getData().getAccessToken();
            System.out.println("accessToken: " + token);
            System.out.println("verify: " + tokenVerify.verify(token).getData());
            // With needContext true the stub answers with the context map's toString, holding
            // username and tenantId.
            System.out.println("verify with context: " + tokenVerify.verify(token, true, false, "tenant1").getData());
            System.out.println("requestContext: " + tokenVerify.requestContext(token, "alice", "tenant1").getData());

            PlatformVerify platformVerify = context.getBean(PlatformVerify.class);
            System.out.println("anonResult GET /public/news: " + platformVerify.anonResult("app", "/public/news", "GET", "/api").getData());
            System.out.println("anonResult POST /orders: " + platformVerify.anonResult("app", "/orders", "POST", "/api").getData());
            System.out.println("apiResult client1 13812345678: " + platformVerify.apiResult("app", "/orders", "client1", "13812345678", "POST", "/api").getData());
            System.out.println("apiResult client2 alice: " + platformVerify.apiResult("app", "/orders", "client2", "alice", "POST", "/api").getData());
            // VerifyTest expects this 11-digit mobile account to be stored masked as 138****5678.
            platformVerify.logApiInvoke("/api/orders", "client1", "13812345678", "127.0.0.1", "403", "no grant");
            // VerifyTest.logSkipped expects no entry for the /api/health URI.
            platformVerify.logApiInvoke("/api/health", "client1", "alice", "127.0.0.1", "200", null);

            System.out.println("isConvertEnabled: " + tokenVerify.isConvertEnabled());
            // Fully qualified because the deprecated types share simple names with the imported
            // handler types; context registers them as their own beans.
            System.out.println("deprecated verify: " + context.getBean(com.lc.ibps.cloud.oauth.client.service.TokenVerify.class).verify(token).getData());
            System.out.println("deprecated anonResult: " + context.getBean(com.lc.ibps.cloud.oauth.client.service.PlatformVerify.class).anonResult("app", "/public/news", "GET", "/api").getData());
        }
        for (AuthApiInvokePo po : grants.getLogs()) {
            System.out.println("logged: " + po.getUri() + " " + po.getAccount() + " " + po.getStatus() + " " + po.getCause() + " dsAlias=" + po.getDsAlias());
        }
    }

    /**
     * The calling application's context: the handler beans, the settings, the stand-ins, the
     * deprecated service copies, and the engine when asked for.
     */
    public static AnnotationConfigApplicationContext context(AuthorizationConfig config, Object grantService, boolean engine) {
        // Only definitions are recorded until refresh, so every registration must come before it.
        AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext();
        // The scan is what yields the TokenVerify and PlatformVerify beans that main and the tests
        // fetch.
        context.scan("com.lc.ibps.cloud.oauth.client.handler");
        // registerSingleton registers this very object, so setters called on config afterwards, as
        // VerifyTest does, are seen through the context.
        context.getBeanFactory().registerSingleton("authorizationConfig", config);
        // Typed Object because callers pass either the two-interface stub or, in VerifyTest, a
        // lambda implementing only the common IAuthApiGrantService.
        context.getBeanFactory().registerSingleton("authApiGrantService", grantService);
        context.getBeanFactory().registerSingleton("tokenUserService", new TokenUserServiceStub());
        context.registerBean("servicePlatformVerify", com.lc.ibps.cloud.oauth.client.service.PlatformVerify.class);
        context.registerBean("serviceTokenVerify", com.lc.ibps.cloud.oauth.client.service.TokenVerify.class);
        // Without the engine, VerifyTest.logWrittenAtOnce expects log entries to be written before
        // logApiInvoke returns.
        if (engine) {
            context.registerBean("disruptorEngine", DisruptorEngine.class);
        }
        // Refresh creates the singletons and runs DisruptorEngine.start through @PostConstruct;
        // getBean before this would fail.
        context.refresh();
        return context;
    }
}
