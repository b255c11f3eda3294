package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Stand-in for the OkGo library: only the members this app calls.
 * A GET request: the params become the query string; execute sends it with OkHttp and gives the
 * callback, on the main thread, onSuccess with the converted body for a 2xx answer and onError
 * (with the exception) for anything else.
 */
public class GetRequest<T> {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final HttpUrl.Builder mUrl;
    private final Request.Builder mRequest = new Request.Builder();

    public GetRequest(String url) {
        mUrl = HttpUrl.get(url).newBuilder();
    }

    public GetRequest<T> tag(Object tag) {
        mRequest.tag(tag);
        return this;
    }

    public GetRequest<T> params(String key, String value) {
        mUrl.addQueryParameter(key, value);
        return this;
    }

    public GetRequest<T> headers(String key, String value) {
        mRequest.header(key, value);
        return this;
    }

    public void execute(final AbsCallback<T> callback) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        Request request = mRequest.url(mUrl.build()).build();
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mainHandler.post(() -> callback.onError(Response.<T>error(-1, e)));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response rawResponse) {
                try {
                    if (!rawResponse.isSuccessful()) {
                        int code = rawResponse.code();
                        mainHandler.post(() -> callback.onError(Response.<T>error(code,
                                new IOException("HTTP " + code))));
                        return;
                    }
                    final T body = callback.convertResponse(rawResponse);
                    mainHandler.post(() -> callback.onSuccess(Response.success(rawResponse.code(), body)));
                } catch (Throwable e) {
                    mainHandler.post(() -> callback.onError(Response.<T>error(rawResponse.code(), e)));
                } finally {
                    rawResponse.close();
                }
            }
        });
    }
}
