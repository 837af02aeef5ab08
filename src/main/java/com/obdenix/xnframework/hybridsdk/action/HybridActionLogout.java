/*
 * Posts a new HybridParamLogout holding the calling web view on the default EventBus, ignoring the
 * param and callback strings entirely.
 */
package com.obdenix.xnframework.hybridsdk.action;

import android.webkit.WebView;

import com.obdenix.xnframework.hybridsdk.param.HybridParamLogout;

import de.greenrobot.event.EventBus;

/**
 * 注销
 */
public class HybridActionLogout extends HybridAction {

    @Override
    public void onAction(WebView webView, String param, String callback) {
        HybridParamLogout paramObj = new HybridParamLogout();
        paramObj.setCurrentObj(webView);
        EventBus.getDefault().post(paramObj);
    }
}
