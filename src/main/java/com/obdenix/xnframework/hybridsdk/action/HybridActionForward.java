/*
 * Builds a HybridParamForward from the page's JSON, attaches the callback name and web view, and
 * posts it on the default EventBus.
 */
package com.obdenix.xnframework.hybridsdk.action;

import android.webkit.WebView;

import com.obdenix.xnframework.hybridsdk.param.HybridParamForward;

import de.greenrobot.event.EventBus;

/**
 * 跳转页面
 */
public class HybridActionForward extends HybridAction {

    @Override
    public void onAction(WebView webView, String param, String callback) {
        HybridParamForward paramObj = null;
        try {
            paramObj = mGson.fromJson(param, HybridParamForward.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Gson returns null for a null or empty param, and a parse error leaves the variable null,
        // so in both cases a default object is still posted.
        if (paramObj == null) {
            paramObj = new HybridParamForward();
        }
        paramObj.callback = callback;
        paramObj.setCurrentObj(webView);
        EventBus.getDefault().post(paramObj);
    }
}
