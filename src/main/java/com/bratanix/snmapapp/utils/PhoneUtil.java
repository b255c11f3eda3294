/*
 * Validates and masks mobile phone numbers for display.
 */
package com.bratanix.snmapapp.utils;

import android.text.TextUtils;

public class PhoneUtil {

    public static boolean isPhoneNumber(String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber) || phoneNumber.length() < 11) {
            return false;
        }

        // Eleven characters in all: a 1, a digit from 3 to 9, then nine digits; longer strings
        // fail because matches needs the whole string.
        return phoneNumber.matches("[1][3456789]\\d{9}");
    }

    public static String maskPhoneNumber(String phoneNumber) {
        String resultPhone = "";
        // Keeps the first three characters and those from index 7, so "abcdefghijk" becomes
        // "abc****hijk"; shorter input comes back unchanged.
        if (phoneNumber.length() >= 11)
            resultPhone = phoneNumber.substring(0, 3) + "****" + phoneNumber.substring(7);

        if (!resultPhone.equals(""))
            return resultPhone;
        else
            return phoneNumber;
    }


    public static String maskPhoneNumber2(String phoneNumber) {
        String showPhone = "";
        // Empty input gives an empty string without brackets; otherwise the masked text is wrapped
        // in full-width brackets.
        if (!StringUtil.isEmpty(phoneNumber))
            showPhone = PhoneUtil.maskPhoneNumber(phoneNumber);
        else
            return "";

        return "（" + showPhone + "）";
    }
}
