/*
 * Null-safe emptiness check; a string of only spaces counts as non-empty.
 */
package com.bratanix.gxsntrace.util;

/**
 * Note:字符串工具类
 */
public class StringUtil {

    /**
     * 字符串是否为null或空串
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
