/*
 * Storage behind CookieJarImpl: saveFromResponse passes a response's cookies to add, and
 * loadForRequest returns what get yields for the URL.
 */
package com.obdenix.xnframework.data.http.cookie.store;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public interface CookieStore {
    //保存响应返回的cookie
    void add(HttpUrl url, List<Cookie> cookies);

    //获取请求地址匹配的cookie
    List<Cookie> get(HttpUrl url);

    //获取所有的cookie
    List<Cookie> getAllCookie();
}
