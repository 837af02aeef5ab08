/*
 * Parses the JSON parameter into HybridParamRegisterEvent, stores the callback name the page wants
 * invoked later, attaches the web view and posts it on the default EventBus.
 */
package com.obdenix.xnframework.hybridsdk.action;

import android.webkit.WebView;

import com.obdenix.xnframework.hybridsdk.param.HybridParamRegisterEvent;

import de.greenrobot.event.EventBus;

/**
 * 注册事件回调
 */
public class HybridActionRegisterEvent extends HybridAction {

    @Override
    public void onAction(WebView webView, String param, String callback) {
        HybridParamRegisterEvent paramObj = mGson.fromJson(param, HybridParamRegisterEvent.class);
        paramObj.callback = callback;
        paramObj.setCurrentObj(webView);
        EventBus.getDefault().post(paramObj);
    }
}
