/*
 * Builds a HybridParamShowLoading from the page's JSON, attaches the web view and posts it on the
 * default EventBus, without passing on the callback.
 */
package com.obdenix.xnframework.hybridsdk.action;

import android.webkit.WebView;

import com.obdenix.xnframework.hybridsdk.param.HybridParamShowLoading;

import de.greenrobot.event.EventBus;

/**
 * 展示loading
 */
public class HybridActionShowLoading extends HybridAction {

    @Override
    public void onAction(WebView webView, String param, String callback) {
        HybridParamShowLoading paramObj = null;
        try {
            paramObj = mGson.fromJson(param, HybridParamShowLoading.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null or empty param makes Gson return null and a parse error leaves the variable null,
        // so a default object is posted instead of failing.
        if (paramObj == null) {
            paramObj = new HybridParamShowLoading();
        }
        paramObj.setCurrentObj(webView);
        EventBus.getDefault().post(paramObj);
    }
}
