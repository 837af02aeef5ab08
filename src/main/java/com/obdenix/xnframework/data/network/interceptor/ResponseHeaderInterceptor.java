package com.obdenix.xnframework.data.network.interceptor;

import android.text.TextUtils;

import java.io.IOException;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

//接口请求返回的自定义处理
public class ResponseHeaderInterceptor implements Interceptor {


    private OnHeadersListener headerListener;

    public ResponseHeaderInterceptor(OnHeadersListener listener) {
        this.headerListener = listener;
    }


    /**
     * If the listener returns a non-empty string, it replaces the body as UTF-8 JSON. Otherwise
     * the original response passes through unchanged.
     */
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        Response response = chain.proceed(request);
        if (response == null) {
            return null;
        }
        String reqResult = null;
        Headers headers = response.headers();

        if (headers != null && this.headerListener != null) {
            reqResult = this.headerListener.handleResponseHeadersResult(headers);
        }

        //处理原始header
        if (TextUtils.isEmpty(reqResult)) {
            //没有需要特殊处理，直接返回原始response
            return response;
        }


        //有特殊处理返回处理后的新json 结果
        ResponseBody newBody = ResponseBody.create(MediaType.parse("application/json; charset=utf-8"), reqResult);
        // Status code and headers are kept from the original response; only the body is swapped,
        // and the original body is closed so its connection goes back to the pool.
        response.close();
        return response.newBuilder()
                .body(newBody)
                .build();
    }
}
