/*
 * Adds the stored access token as the Authorization header to outgoing OkHttp requests that don't
 * already carry one.
 */
package com.bratanix.snmapapp.net;

import com.bratanix.snmapapp.utils.SpUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 请求拦截器：请求未带 Authorization 时加上当前的访问令牌（原样，不加前缀）
 */
public class TokenInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // A header set by the caller wins, and the token is read again for every request.
        if (request.header("Authorization") == null) {
            request = request.newBuilder()
                    .header("Authorization", SpUtil.getAccessToken())
                    .build();
        }
        return chain.proceed(request);
    }
}
