/*
 * Deprecated twin of the handler-package PlatformVerify with the same logic. It has no @Component,
 * so its injected fields are filled only when Spring manages an instance created by other means.
 * logApiInvoke filters out disabled logging and log or health URIs, masks the account and builds
 * an AuthApiInvokePo. It then either stores the record directly through invoke or publishes it to
 * the DisruptorEngine for a deferred call to invoke. The two grant checks forward to the platform
 * grant service.
 */
package com.lc.ibps.cloud.oauth.client.service;

import com.lc.ibps.auth.persistence.entity.AuthApiInvokePo;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.LogUtil;
import com.lc.ibps.base.core.util.string.StringFormater;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.db.tenant.utils.TenantUtil;
import com.lc.ibps.base.disruptor.engine.DisruptorEngine;
import com.lc.ibps.base.disruptor.model.DisruptorModel;
import com.lc.ibps.base.saas.context.TenantContext;
import com.lc.ibps.cloud.config.AuthorizationConfig;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.common.api.IAuthApiGrantService;

import java.util.Date;
import java.util.function.Function;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;

/**
 * 接口日志实现类
 */
@Deprecated
public class PlatformVerify implements IPlatformVerify {
    private static final Logger logger = LoggerFactory.getLogger(PlatformVerify.class);

    /**
     * When this is null on the disruptor path, the record is dropped after a warning.
     */
    @Resource
    @Lazy
    protected DisruptorEngine disruptorEngine;
    @Autowired
    @Lazy
    protected IAuthApiGrantService authApiGrantService;
    /**
     * Platform-API grant service, distinct from the common-API logging service above.
     */
    @Autowired
    @Lazy
    protected com.lc.ibps.platform.api.IAuthApiGrantService platformAuthApiGrantService;
    @Autowired
    @Lazy
    protected AuthorizationConfig authorizationConfig;

    @Override
    public void logApiInvoke(String uri, String clientId, String account, String clientIp, String status, String cause) {
        // 未开启接口日志则不记录
        if (!authorizationConfig.isLogApiInvokeEnable()) {
            return;
        }
        // 如果是记录日志接口,忽略
        if (uri.endsWith("log/apiInvoke") || uri.endsWith("/health")) {
            // A suffix match: "/a/log/apiInvoke" is skipped, while "/health/details" is still
            // logged.
            return;
        }
        // Only the masked form of the account is put on the record.
        String accountStr = StringFormater.desensitizMobile(account);
        final AuthApiInvokePo po = new AuthApiInvokePo();
        po.setUri(uri);
        po.setClientKey(clientId);
        po.setAccount(accountStr); // 执行者
        // Stamped at call time, before any deferred write.
        po.setCreateTime(new Date());
        po.setIp(clientIp);
        po.setStatus(status);
        if (StringUtil.isNotBlank(cause)) {
            po.setCause(cause);
        }
        //如果调用了DisruptorEngine#publish,则使用DisruptorEngine中的方法异步执行
        //否则直接同步执行
        if (DisruptorEngine.isDisruptorInvoke()) {
            DisruptorModel<ExecutionInput> model = new DisruptorModel<ExecutionInput>();

            // A missing engine drops the record instead of falling back to a synchronous write.
            if (disruptorEngine == null) {
                logger.warn("DisruptorEngine is null.");
                return;
            }

            // The deferred step ignores an empty input and otherwise stores the record through
            // this bean's invoke.
            Function<ExecutionInput, Void> execution = (executionInput) -> {
                if (BeanUtils.isEmpty(executionInput)) {
                    return null;
                }
                AuthApiInvokePo data = executionInput.getAuthApiInvokePo();

                invoke(data);

                return null;
            };
            // Copies the caller's MDC into the model for use during deferred execution.
            model.setContext(LogUtil.getMDC());
            model.setExecution(execution);
            // The alias comes from the tenant context of the calling thread and travels on the
            // record, so the deferred write does not need that context; a blank alias is not set.
            if (TenantUtil.isTenantEnabled()) {
                final String dsAlias = TenantUtil.TenantSchemaUtil.getRealDsAlias(TenantContext.getCurrentTenantId(), TenantUtil.getProviderId());
                if (StringUtil.isNotBlank(dsAlias)) {
                    po.setDsAlias(dsAlias);
                }
            }
            // Built with the record alone, so the other two ExecutionInput fields are null.
            model.setExecutionInput(new ExecutionInput(po));
            // 发布
            disruptorEngine.publishEvent(model);
        } else {
            invoke(po);
        }
    }

    /**
     * 记录接口调用信息
     */
    private void invoke(AuthApiInvokePo data) {
        authApiGrantService.logApiInvoke(data);
    }

    /**
     * Carrier passed to the execution function; only authApiInvokePo is read there.
     */
    public static class ExecutionInput {
        private AuthApiInvokePo authApiInvokePo;
        private AuthorizationConfig authorizationConfig;
        private IAuthApiGrantService authApiGrantService;

        public ExecutionInput() {
        }

        public ExecutionInput(AuthApiInvokePo authApiInvokePo) {
            this.authApiInvokePo = authApiInvokePo;
        }

        public ExecutionInput(AuthApiInvokePo authApiInvokePo, AuthorizationConfig authorizationConfig, IAuthApiGrantService authApiGrantService) {
            this.authApiInvokePo = authApiInvokePo;
            this.authorizationConfig = authorizationConfig;
            this.authApiGrantService = authApiGrantService;
        }

        public IAuthApiGrantService getAuthApiGrantService() {
            return authApiGrantService;
        }

        public void setAuthApiGrantService(IAuthApiGrantService authApiGrantService) {
            this.authApiGrantService = authApiGrantService;
        }

        public AuthApiInvokePo getAuthApiInvokePo() {
            return authApiInvokePo;
        }

        public void setAuthApiInvokePo(AuthApiInvokePo authApiInvokePo) {
            this.authApiInvokePo = authApiInvokePo;
        }

        public AuthorizationConfig getAuthorizationConfig() {
            return authorizationConfig;
        }

        public void setAuthorizationConfig(AuthorizationConfig authorizationConfig) {
            this.authorizationConfig = authorizationConfig;
        }
    }

    @Override
    public APIResult<Boolean> anonResult(String appKey, String uri, String httpMethod, String apiPrefix) {
        // Returns the platform service's answer unchanged.
        return platformAuthApiGrantService.hasAnonymousApiGrant(appKey, uri, httpMethod, apiPrefix);
    }

    @Override
    public APIResult<Boolean> apiResult(String appKey, String uri, String clientId, String account, String httpMethod, String apiPrefix) {
        // Returns the platform service's answer for this client and account unchanged.
        return platformAuthApiGrantService.hasApiGrant(appKey, uri, clientId, account, httpMethod, apiPrefix);
    }
}
