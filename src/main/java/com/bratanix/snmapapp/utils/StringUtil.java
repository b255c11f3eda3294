package com.bratanix.snmapapp.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * @ClassName StringUtil
 * @Description 字符串工具
 */

public class StringUtil {

    /**
     * 判断字符串是否为空
     *
     * @param str 字符串
     * @return boolean 是否为空
     */
    public static boolean isEmpty(String str) {
        // Null, "", the exact text "null", and strings made only of spaces, tabs, CR or LF all
        // count as empty. So " \t" gives true, but " null" gives false because it is not exactly
        // "null".
        if (str == null) return true;
        if ("".equals(str) || "null".equals(str)) return true;
        for (int i = 0; i < str.length(); i++) {
            char ch = str.charAt(i);
            if (' ' != ch && '\t' != ch && '\r' != ch && '\n' != ch) return false;
        }
        return true;
    }


    /**
     * 判断字符串是否为空
     * 为空则Toast提示
     *
     * @param context Context
     * @param str     字符串
     * @param tip     提示
     * @return 是否为空
     */
    public static boolean checkIsEmpty(Context context, String str, int tip) {
        return checkIsEmpty(context, str, context.getString(tip));
    }

    /**
     * 判断字符串是否为空
     * 为空则Toast提示
     *
     * @param context Context
     * @param str     字符串
     * @param tip     提示
     * @return 是否为空
     */
    public static boolean checkIsEmpty(Context context, String str, String tip) {
        if (isEmpty(str)) {
            Toast.makeText(context, tip, Toast.LENGTH_SHORT).show();
            return true;
        } else return false;
    }

    /**
     * 检查字符长度最小值
     *
     * @param context      activity上下文
     * @param str          字符串
     * @param minimumValue 最小值
     * @param tip          提示（完成性提示，如输入密码）
     * @return 是否小于最小值
     */
    public static boolean checkStringMinLength(Context context, String str, int minimumValue, int tip) {
        // str must not be null. Returns true when str is too short: with minimumValue 6, "12345"
        // shows the tip text followed by "不能小于6位".
        if (str.length() < minimumValue) {
            Toast.makeText(context, context.getString(tip) + String.format("不能小于%1$s位", minimumValue), Toast.LENGTH_SHORT).show();
            return true;
        } else return false;
    }


}
