/*
 * Process-wide singleton that prepares a WebView for hybrid pages and copies cookies into the
 * WebView cookie store. initConfig turns on JavaScript and DOM storage, holds network images back,
 * and installs the page client, the chrome client and the JS bridge. A page loaded before
 * initConfig runs would not go through these clients.
 */
package com.obdenix.xnframework.hybridsdk.utils;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.obdenix.xnframework.hybridsdk.core.HyBridWebViewClient;
import com.obdenix.xnframework.hybridsdk.core.HybridJsInterface;
import com.obdenix.xnframework.hybridsdk.ui.MyWebChromeClient;

import java.util.List;

/**
 * Hybrid WebView 配置
 */
public class WebViewConfig {

    /**
     * H5 调用 HybridJsInterface 所用的对象名（window.android）
     */
    public static final String JS_INTERFACE_NAME = "android";

    private static WebViewConfig instance;

    private WebViewConfig() {

    }

    public static WebViewConfig getInstance() {
        if (instance == null) {
            synchronized (WebViewConfig.class) {
                if (instance == null) {
                    instance = new WebViewConfig();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化 WebView：设置、WebViewClient、WebChromeClient 与 js 接口
     *
     * @param webView  WebView
     * @param callBack 选择文件回调（持有 WebView 的页面）
     */
    public void initConfig(WebView webView, MyWebChromeClient.OpenFileChooserCallBack callBack) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // 页面加载完成后（HyBridWebViewClient.onPageFinished）再加载网络图片
        settings.setBlockNetworkImage(true);

        webView.setWebViewClient(new HyBridWebViewClient(webView));
        webView.setWebChromeClient(new MyWebChromeClient(callBack));
        // Every page this WebView loads sees the bridge as window.android, and only its
        // @JavascriptInterface methods can be called from script.
        webView.addJavascriptInterface(new HybridJsInterface(webView), JS_INTERFACE_NAME);
    }

    /**
     * 同步 Cookie
     *
     * @param context 上下文
     * @param url     页面地址
     * @param cookies "name=value" 列表
     */
    public void syncCookie(Context context, String url, List<String> cookies) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        for (String cookie : cookies) {
            // Each entry is set on its own for the same url, because setCookie takes one cookie
            // string per call.
            cookieManager.setCookie(url, cookie);
        }
        // flush writes the cookies set so far to persistent storage now instead of later.
        cookieManager.flush();
    }
}
