package com.obdenix.xnframework.hybridsdk.core;

import android.webkit.JavascriptInterface;

import com.obdenix.xnframework.hybridsdk.param.HybridParamBack;

import de.greenrobot.event.EventBus;

/**
 * JavaScriptInterface
 */
public class HybridJsInterface {

    /**
     * JavaScript 可以调用此方法执行本地操作
     *
     * @param tagname 执行类型
     * @param param   执行参数
     */
    @JavascriptInterface
    public final void stringByEvaluatingJavaScriptFromString(String tagname, String param) {
        if (!"true".equals(param) && "back".equals(tagname)) {
            EventBus.getDefault().post(new HybridParamBack());
        }
    }

    /**
     * JavaScript 可以调用此方法执行本地操作
     */
    @JavascriptInterface
    public void androidSearch() {
        EventBus.getDefault().post(new HybridParamBack());
    }
}
