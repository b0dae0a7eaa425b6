package com.lc.ibps.base.db.tenant.utils;

import com.lc.ibps.base.core.util.string.StringUtil;

/**
 * Tenancy settings, read from the system properties tenant.enabled and tenant.provider.id.
 */
public class TenantUtil {
    public static boolean isTenantEnabled() {
        // True only when the property equals "true", ignoring case. It is read on every call.
        return Boolean.getBoolean("tenant.enabled");
    }

    public static String getProviderId() {
        return System.getProperty("tenant.provider.id");
    }

    /**
     * Tenant data source aliases.
     */
    public static class TenantSchemaUtil {
        /**
         * The tenant's own data source alias, the provider id (when set) before the tenant id;
         * null for a blank tenant id.
         */
        public static String getRealDsAlias(String tenantId, String providerId) {
            if (!StringUtil.isNotBlank(tenantId)) {
                return null;
            }
            // Provider "p1" and tenant "t1" give "p1_t1". A blank provider gives "t1".
            return StringUtil.isNotBlank(providerId) ? providerId + "_" + tenantId : tenantId;
        }
    }
}
