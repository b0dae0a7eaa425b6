/*
 * Mutable bean for one logged API call, each field null until set and read back through plain
 * getters; VerifyTest and Example read these entries from the grant service's stored list.
 */
package com.lc.ibps.auth.persistence.entity;

import java.util.Date;

/**
 * One API invocation log entry.
 */
public class AuthApiInvokePo {
    private String uri;
    private String clientKey;
    /**
     * VerifyTest expects an 11-digit mobile here in masked form, 13812345678 becoming 138****5678,
     * while an account such as alice is kept as given.
     */
    private String account;
    /**
     * The tests only check that this is set, not its value.
     */
    private Date createTime;
    private String ip;
    /**
     * Kept as the caller's text, such as "403", not as a number.
     */
    private String status;
    /**
     * VerifyTest expects a blank cause such as " " to be stored as null.
     */
    private String cause;
    /**
     * With tenancy on and no tenant.provider.id, the test expects the current tenant id itself,
     * such as t1.
     */
    private String dsAlias;

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getClientKey() {
        return clientKey;
    }

    public void setClientKey(String clientKey) {
        this.clientKey = clientKey;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCause() {
        return cause;
    }

    public void setCause(String cause) {
        this.cause = cause;
    }

    public String getDsAlias() {
        return dsAlias;
    }

    public void setDsAlias(String dsAlias) {
        this.dsAlias = dsAlias;
    }
}
