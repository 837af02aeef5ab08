package com.obdenix.xnframework.data.network.interceptor;

import android.content.Context;

import com.obdenix.xnframework.data.network.NetworkUtil;

import java.io.IOException;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Without a network the request is answered from the client's cache only; with a network it goes
 * out unchanged.
 */
public class CacheInterceptor implements Interceptor {

    private final Context context;

    public CacheInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // A request with nothing cached for it gets OkHttp's 504 answer instead of a network call.
        if (!NetworkUtil.getInstance().isNetworkConnected(context)) {
            request = request.newBuilder()
                    .cacheControl(CacheControl.FORCE_CACHE)
                    .build();
        }
        // With a network, the request keeps its own cache headers.
        return chain.proceed(request);
    }
}
