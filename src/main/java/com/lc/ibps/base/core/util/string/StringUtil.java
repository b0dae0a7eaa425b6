package com.lc.ibps.base.core.util.string;

import org.springframework.util.StringUtils;

/**
 * String helpers.
 */
public class StringUtil {
    /**
     * True when the string holds text other than white space.
     */
    public static boolean isNotBlank(String str) {
        // Null, "" and " " all give false.
        return StringUtils.hasText(str);
    }
}
