/*
 * Splits comma-separated text into a growable list of its parts.
 */
package com.bratanix.tablebuildtool.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 字符串与列表互转工具类
 */
public class TbtStringAndListUtils {

    /**
     * 将逗号分隔的字符串转换为字符串列表，如 "Red,Blue" 转为 ["Red","Blue"]
     */
    public static List<String> strings2StringListBy逗号(String strings) {
        // split drops trailing empty parts, so "Red,Blue," gives two items, and null input throws;
        // the ArrayList copy lets callers add or remove.
        return new ArrayList<>(Arrays.asList(strings.split(",")));
    }
}
