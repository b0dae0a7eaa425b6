package com.lc.ibps.common.api;

import com.lc.ibps.auth.persistence.entity.AuthApiInvokePo;

/**
 * Stores API invocation logs; the calling application hands in its client.
 */
public interface IAuthApiGrantService {
    /**
     * A single method, so a lambda can implement it, as VerifyTest does.
     */
    void logApiInvoke(AuthApiInvokePo po);
}
