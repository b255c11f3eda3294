package com.tencent.tauth;

/**
 * Stand-in for the QQ SDK (not served): only the members this app calls.
 * An IUiListener that ignores every outcome; callers override what they need.
 */
public class DefaultUiListener implements IUiListener {

    @Override
    public void onComplete(Object response) {
    }

    @Override
    public void onError(UiError uiError) {
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onWarning(int code) {
    }
}
