/*
 * Intercepts navigation in one WebView and turns hybrid-scheme URLs into HybridAction calls: the
 * host is looked up in HybridConfig.TagnameMapping, a new instance of the mapped class is created,
 * and its onAction receives the web view, param and callback. Every request is also checked for a
 * "sale-auth" header, whose value becomes the shared access token in DefaultParams. Page start,
 * finish and timeout events are forwarded to an optional OnPageListener.
 */
package com.obdenix.xnframework.hybridsdk.core;

import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obdenix.xnframework.data.local.DefaultParams;

import java.util.Map;

/**
 * 拦截 hybrid:// 协议并分发到对应的 HybridAction
 */
public class HyBridWebViewClient extends WebViewClient {

    /**
     * Every dispatched action receives this web view from the constructor, not the view argument
     * of the callback.
     */
    private final WebView mWebView;

    public HyBridWebViewClient(WebView webview) {
        this.mWebView = webview;
    }

    /**
     * Stays null until setOnPageListener is called; while null, the page callbacks only run the
     * default handling.
     */
    private OnPageListener pageListener;

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        if (request != null) {
            Map<String, String> requestHeaders = request.getRequestHeaders();
            // Only a non-empty header value replaces the stored token, so requests without the
            // header or with a blank one keep the previous token.
            if (requestHeaders != null && requestHeaders.containsKey("sale-auth")) {
                String userToken = requestHeaders.get("sale-auth");
                if (!TextUtils.isEmpty(userToken)) {
                    DefaultParams.setAccessToken(userToken);
                }
            }
        }
        // The header is only read; the request itself is left to the default handling.
        return super.shouldInterceptRequest(view, request);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Uri uri = Uri.parse(url);
        if ("hybrid".equals(uri.getScheme())) {
            String tagname = uri.getHost();
            String param = uri.getQueryParameter("param");
            String callback = uri.getQueryParameter("callback");
            // An unmapped host is left to the default handling instead of being dispatched.
            if (HybridConfig.TagnameMapping.mapping(tagname) == null) {
                return super.shouldOverrideUrlLoading(view, url);
            }
            try {
                hybridDispatcher(tagname, param, callback);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }
            // A mapped hybrid URL is consumed even if creating the action failed, so the WebView
            // never tries to load it.
            return true;
        }
        // Non-hybrid URLs return false, letting the WebView load them itself.
        return false;
    }

    private void hybridDispatcher(String tagname, String param, String callback) throws IllegalAccessException, InstantiationException {
        // newInstance needs the mapped class to have an accessible no-argument constructor; a
        // fresh action object is created per call.
        HybridConfig.TagnameMapping.mapping(tagname).newInstance().onAction(mWebView, param, callback);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        super.onReceivedSslError(view, handler, error);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (pageListener != null)
            pageListener.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Re-allows network image loading once the page has finished, whatever the setting was
        // before.
        view.getSettings().setBlockNetworkImage(false);
        if (pageListener != null)
            pageListener.onPageFinished(view, url);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        // Only timeouts notify the listener; other load errors get just the default handling.
        if (error.getErrorCode() == ERROR_TIMEOUT) {
            if (pageListener != null)
                pageListener.onPageError();
        }
    }

    public void setOnPageListener(OnPageListener pageListener) {
        this.pageListener = pageListener;
    }

    public interface OnPageListener {
        void onPageStarted(WebView view, String url, Bitmap favicon);
        void onPageFinished(WebView view, String url);
        void onPageError();
    }
}
