/*
 * Carries the outcome of a certification request as one of three result codes plus a message; both
 * fields are public and mutable.
 */
package com.bratanix.snmapapp.event;

public class CertifiedEvent {

    public static final int CODE_SUCCESS = 0;//获取成功
    public static final int CODE_FAIL = 1;//获取失败
    public static final int CODE_SERVICE_ERROR = 2;//服务端异常

    public int requestCode;

    public String message;

    public CertifiedEvent(int requestCode, String message) {
        this.requestCode = requestCode;
        this.message = message;
    }
}
