package com.lc.ibps.base.core.util;

import java.util.Map;

import org.slf4j.MDC;

/**
 * Logging helpers.
 */
public class LogUtil {
    /**
     * A copy of the calling thread's MDC, or null when it is empty.
     */
    public static Map<String, String> getMDC() {
        // A copy, so later MDC changes on this thread don't reach it.
        return MDC.getCopyOfContextMap();
    }
}
