/*
 * Two mutable flags, both false by default. Example.context registers the instance itself, so
 * later setter calls reach beans that read it on each call, as VerifyTest.convertFollowsConfig
 * expects.
 */
package com.lc.ibps.cloud.config;

/**
 * Authorization settings read by the verify beans.
 */
public class AuthorizationConfig {
    private boolean logApiInvokeEnable;
    private boolean convertEnabled;

    public boolean isLogApiInvokeEnable() {
        return logApiInvokeEnable;
    }

    public void setLogApiInvokeEnable(boolean logApiInvokeEnable) {
        this.logApiInvokeEnable = logApiInvokeEnable;
    }

    public boolean isConvertEnabled() {
        return convertEnabled;
    }

    public void setConvertEnabled(boolean convertEnabled) {
        this.convertEnabled = convertEnabled;
    }
}
