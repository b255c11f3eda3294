/*
 * Joins string lists with a comma or a newline and splits comma text back into a list.
 */
package com.bratanix.snmapapp.utils;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 字符串与集合互转
 */
public class StringAndListUtils {

    /**
     * ["a","b"] -> "a,b"；空集合返回 ""
     */
    public static String stringList2StringsBy逗号(List<String> stringList) {
        return joinBy(stringList, ",");
    }

    /**
     * "a,b" -> ["a","b"]（可修改的集合）；空字符串返回空集合
     */
    public static List<String> strings2StringListBy逗号(String strings) {
        if (TextUtils.isEmpty(strings)) {
            return new ArrayList<>();
        }
        // split drops trailing empty strings: "a,b," gives [a, b], while "a,,b" keeps the empty
        // middle. The result is wrapped in ArrayList because Arrays.asList is fixed-size.
        return new ArrayList<>(Arrays.asList(strings.split(",")));
    }

    /**
     * ["a","b"] -> "a\nb"
     */
    public static String stringList2StringsBy换行符(List<String> stringList) {
        return joinBy(stringList, "\n");
    }

    private static String joinBy(List<String> stringList, String separator) {
        // A null list gives "", and an empty list also gives "" through TextUtils.join.
        if (stringList == null) {
            return "";
        }
        return TextUtils.join(separator, stringList);
    }
}
