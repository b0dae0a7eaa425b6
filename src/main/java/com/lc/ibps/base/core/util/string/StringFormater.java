package com.lc.ibps.base.core.util.string;

/**
 * Masks sensitive values for display and storage.
 */
public class StringFormater {
    /**
     * Masks the middle four digits of an 11-digit mobile number; any other value is returned as
     * given.
     */
    public static String desensitizMobile(String mobile) {
        // 13812345678 gives 138****5678. Twelve digits, or a leading +86, give no match and come
        // back unchanged.
        return mobile == null ? null : mobile.replaceAll("^(\\d{3})\\d{4}(\\d{4})$", "$1****$2");
    }
}
