/*
 * OkHttp interceptor that swaps each request's host for the last one set, if any. It adds the
 * listener's headers for that request and then passes the request on down the chain.
 */
package com.obdenix.xnframework.data.network.interceptor;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class BaseInterceptor implements Interceptor {
    private OnHeadersListener headerListener;

    public BaseInterceptor(OnHeadersListener listener) {
        this.headerListener = listener;
    }

    /**
     * volatile so a host set from another thread is seen by later requests.
     */
    private volatile String host;

    public void setHost(String host) {
        this.host = host;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();

        HttpUrl url = originalRequest.url();

        // Read once so a single request uses one consistent host even if setHost runs meanwhile.
        String reqHost = this.host;

        Request.Builder requestBuilder = originalRequest.newBuilder();
        if (reqHost != null) {
            // Only the host changes; scheme, port, path and query are kept.
            requestBuilder.url(originalRequest.url().newBuilder().host(reqHost).build());
        } else {
            requestBuilder.url(url);
        }

        OnHeadersListener listener = headerListener;
        if (listener != null) {
            // Headers are chosen by the original URL, before the host swap.
            HashMap<String, String> headers = listener.getRequestHeaders(url == null ? "" : url.toString());
            if (headers != null && headers.size() > 0) {
                for (String key : headers.keySet()) {
                    String value = headers.get(key);
                    if (value != null) {
                        // addHeader appends, so a header already on the request is kept alongside
                        // this one.
                        requestBuilder.addHeader(key, value);
                    }
                }
            }
        }

        return chain.proceed(requestBuilder.build());
    }
}
