package com.lc.ibps.base.core.util;

import org.springframework.util.ObjectUtils;

/**
 * Bean helpers.
 */
public class BeanUtils {
    /**
     * True for null and for an empty string, collection, map or array.
     */
    public static boolean isEmpty(Object obj) {
        // A string of spaces is not empty. Spring also counts an empty Optional as empty.
        return ObjectUtils.isEmpty(obj);
    }
}
