/*
 * Holds one tenant id per thread in a plain ThreadLocal, so a thread that never set one, such as
 * the engine's consumer, reads null.
 */
package com.lc.ibps.base.saas.context;

/**
 * The current thread's tenant.
 */
public class TenantContext {
    private static final ThreadLocal<String> CURRENT_TENANT_ID = new ThreadLocal<>();

    public static String getCurrentTenantId() {
        return CURRENT_TENANT_ID.get();
    }

    public static void setCurrentTenantId(String tenantId) {
        CURRENT_TENANT_ID.set(tenantId);
    }
}
