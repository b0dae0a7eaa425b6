/*
 * Records API calls for the OAuth client side and answers API-grant checks. logApiInvoke first
 * drops calls when logging is off or the URI is the log or health endpoint. Otherwise it masks the
 * account and builds an AuthApiInvokePo. It then writes the record at once through invoke, or
 * publishes it to the DisruptorEngine, whose execution later calls invoke on this same bean.
 * anonResult and apiResult pass straight through to the platform grant service. Every collaborator
 * is a lazy-injected field, so each is resolved on first use rather than when the bean is created.
 */
package com.lc.ibps.cloud.oauth.client.handler;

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
import org.springframework.stereotype.Component;

@Component
public class PlatformVerify implements IPlatformVerify {
    private static final Logger logger = LoggerFactory.getLogger(PlatformVerify.class);

    /**
     * logApiInvoke checks this for null before publishing, and when it is null it drops the record
     * with a warning.
     */
    @Resource
    @Lazy
    protected DisruptorEngine disruptorEngine;
    /**
     * Logging service from the common API; only invoke uses it, to store records.
     */
    @Autowired
    @Lazy
    protected IAuthApiGrantService authApiGrantService;
    /**
     * Grant-check service from the platform API, a different type from the logging service despite
     * the shared simple name; anonResult and apiResult rely on it.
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
            // Matching is by suffix, so "/x/log/apiInvoke" and "/actuator/health" are skipped, but
            // "/healthcheck" is still logged.
            return;
        }
        // The stored account is the output of desensitizMobile, not the raw argument.
        String accountStr = StringFormater.desensitizMobile(account);
        final AuthApiInvokePo po = new AuthApiInvokePo();
        po.setUri(uri);
        po.setClientKey(clientId);
        po.setAccount(accountStr); // 执行者
        // The time is taken here on the calling thread, so a record written later still carries
        // the request time.
        po.setCreateTime(new Date());
        po.setIp(clientIp);
        po.setStatus(status);
        // A blank cause leaves the field unset instead of storing an empty string.
        if (StringUtil.isNotBlank(cause)) {
            po.setCause(cause);
        }
        //如果调用了DisruptorEngine#publish,则使用DisruptorEngine中的方法异步执行
        //否则直接同步执行
        if (DisruptorEngine.isDisruptorInvoke()) {
            DisruptorModel<ExecutionInput> model = new DisruptorModel<ExecutionInput>();

            // On this path nothing is written at all, not even synchronously.
            if (disruptorEngine == null) {
                logger.warn("DisruptorEngine is null.");
                return;
            }

            // Runs later on the engine's side: an empty input is ignored, otherwise the carried
            // record goes to invoke, which uses this bean's authApiGrantService.
            Function<ExecutionInput, Void> execution = (executionInput) -> {
                if (BeanUtils.isEmpty(executionInput)) {
                    return null;
                }
                AuthApiInvokePo data = executionInput.getAuthApiInvokePo();

                invoke(data);

                return null;
            };
            // The current MDC is attached to the model so log output from the deferred execution
            // can keep the request's diagnostic context.
            model.setContext(LogUtil.getMDC());
            model.setExecution(execution);
            // The tenant data-source alias is resolved now from the current tenant context and
            // stored on the record, because the deferred write may not see that context; a blank
            // alias leaves the field unset.
            if (TenantUtil.isTenantEnabled()) {
                final String dsAlias = TenantUtil.TenantSchemaUtil.getRealDsAlias(TenantContext.getCurrentTenantId(), TenantUtil.getProviderId());
                if (StringUtil.isNotBlank(dsAlias)) {
                    po.setDsAlias(dsAlias);
                }
            }
            // Only the record is passed; the config and service fields of ExecutionInput stay null
            // here.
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
     * Payload carried through the disruptor to the execution function, which reads only
     * authApiInvokePo from it.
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
        // Pure delegation: the result, failure included, is whatever the platform service returns.
        return platformAuthApiGrantService.hasAnonymousApiGrant(appKey, uri, httpMethod, apiPrefix);
    }

    @Override
    public APIResult<Boolean> apiResult(String appKey, String uri, String clientId, String account, String httpMethod, String apiPrefix) {
        // Same delegation as anonResult, adding the client id and account to the check.
        return platformAuthApiGrantService.hasApiGrant(appKey, uri, clientId, account, httpMethod, apiPrefix);
    }
}
