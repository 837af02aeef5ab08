package com.obdenix.xnframework.hybridsdk.core;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.obdenix.xnframework.hybridsdk.param.HybridParamBack;

import de.greenrobot.event.EventBus;

/**
 * JavaScriptInterface
 */
public class HybridJsInterface {

    private final WebView mWebView;

    public HybridJsInterface(WebView webView) {
        this.mWebView = webView;
    }

    /**
     * JavaScript 可以调用此方法执行本地操作
     *
     * @param tagname 执行类型
     * @param param   执行参数
     */
    @JavascriptInterface
    public final void stringByEvaluatingJavaScriptFromString(String tagname, String param) {
        // Only the back tag is handled; it is skipped when param is exactly "true". The comparison
        // is case-sensitive, so "True" still triggers back.
        if (!"true".equals(param) && "back".equals(tagname)) {
            HybridParamBack paramObj = new HybridParamBack();
            paramObj.setCurrentObj(mWebView);
            // JavaScript calls arrive on the JavaBridge thread; the page handles the event on the main thread
            mWebView.post(() -> EventBus.getDefault().post(paramObj));
        }
    }

    /**
     * JavaScript 可以调用此方法执行本地操作
     */
    @JavascriptInterface
    public void androidSearch() {
        // Posts the same back event as a back request without "true".
        HybridParamBack paramObj = new HybridParamBack();
        paramObj.setCurrentObj(mWebView);
        mWebView.post(() -> EventBus.getDefault().post(paramObj));
    }
}
