package com.tencent.tauth;

/**
 * Stand-in for the QQ SDK (not served): only the members this app calls.
 * Hears the outcome of a QQ call.
 */
public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError uiError);

    void onCancel();

    void onWarning(int code);
}
