package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;

/**
 * Stand-in for the OkGo library: only the members this app calls.
 * A request callback: convertResponse turns the OkHttp answer into T on the network thread;
 * onSuccess / onError run on the main thread.
 */
public abstract class AbsCallback<T> {

    public abstract T convertResponse(okhttp3.Response response) throws Throwable;

    public abstract void onSuccess(Response<T> response);

    public void onError(Response<T> response) {
    }
}
