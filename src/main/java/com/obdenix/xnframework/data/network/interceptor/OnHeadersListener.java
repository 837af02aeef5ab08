/*
 * Callbacks that supply extra request headers per URL and can turn response headers into a
 * replacement body.
 */
package com.obdenix.xnframework.data.network.interceptor;

import java.util.HashMap;

import okhttp3.Headers;

public interface OnHeadersListener {
    //获取请求组合头信息
    HashMap<String, String> getRequestHeaders(String url);

    //处理response返回的特殊头信息判断
    String handleResponseHeadersResult(Headers headers);
}
