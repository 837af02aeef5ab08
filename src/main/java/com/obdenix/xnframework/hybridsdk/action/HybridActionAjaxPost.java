/*
 * Mirrors the GET action but stamps the tagname with HybridParamAjax.ACTION.POST, so subscribers
 * to HybridParamAjax tell the two requests apart by that field.
 */
package com.obdenix.xnframework.hybridsdk.action;

import android.webkit.WebView;

import com.obdenix.xnframework.hybridsdk.param.HybridParamAjax;

import de.greenrobot.event.EventBus;

/**
 * Ajax请求post
 */
public class HybridActionAjaxPost extends HybridAction {

    @Override
    public void onAction(WebView webView, String param, String callback) {
        HybridParamAjax paramObj = mGson.fromJson(param, HybridParamAjax.class);
        paramObj.tagname = HybridParamAjax.ACTION.POST;
        paramObj.callback = callback;
        paramObj.setCurrentObj(webView);
        EventBus.getDefault().post(paramObj);
    }
}
