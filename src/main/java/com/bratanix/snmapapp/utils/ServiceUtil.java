/*
 * Shows a short toast only when the response is a String; other types, null included, show
 * nothing.
 */
package com.bratanix.snmapapp.utils;

import com.blankj.utilcode.util.ToastUtils;

public class ServiceUtil {

    public static void showResponseToast(Object responseData) {
        if (responseData instanceof String)
            ToastUtils.showShort((String) responseData);
    }
}
