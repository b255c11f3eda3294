package com.tencent.connect.common;

/**
 * Stand-in for the QQ SDK (not served): only the members this app calls.
 * Keys of the login parameters.
 */
public class Constants {

    public static final String KEY_RESTORE_LANDSCAPE = "KEY_RESTORE_LANDSCAPE";
    public static final String KEY_SCOPE = "scope";
}
