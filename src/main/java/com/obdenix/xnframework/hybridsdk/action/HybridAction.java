package com.obdenix.xnframework.hybridsdk.action;

import android.webkit.WebView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obdenix.xnframework.hybridsdk.param.HybridParamType;

/**
 * hybrid:// 动作基类，HyBridWebViewClient 按 tagname 创建子类并调用 onAction
 */
public abstract class HybridAction {

    /**
     * 解析 H5 传入的 param，HybridParamType 按其 mValue（"h5"、"native"…）还原
     */
    protected static Gson mGson = new GsonBuilder()
            .registerTypeAdapter(HybridParamType.class, new HybridParamType.TypeDeserializer())
            .create();

    /**
     * @param webView  发起调用的 WebView
     * @param param    hybrid:// 链接中的 param（json）
     * @param callback hybrid:// 链接中的 callback（js 回调名）
     */
    public abstract void onAction(WebView webView, String param, String callback);
}
