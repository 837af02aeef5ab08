/*
 * Turns a page's ajax GET request into an event: the JSON parameter is parsed into
 * HybridParamAjax, marked with HybridParamAjax.ACTION.GET, given the callback name and calling web
 * view, then posted on the default EventBus.
 */
package com.obdenix.xnframework.hybridsdk.action;

import android.webkit.WebView;

import com.obdenix.xnframework.hybridsdk.param.HybridParamAjax;

import de.greenrobot.event.EventBus;

/**
 * Ajax请求get
 */
public class HybridActionAjaxGet extends HybridAction {

    @Override
    public void onAction(WebView webView, String param, String callback) {
        HybridParamAjax paramObj = mGson.fromJson(param, HybridParamAjax.class);
        paramObj.tagname = HybridParamAjax.ACTION.GET;
        paramObj.callback = callback;
        paramObj.setCurrentObj(webView);
        EventBus.getDefault().post(paramObj);
    }
}
