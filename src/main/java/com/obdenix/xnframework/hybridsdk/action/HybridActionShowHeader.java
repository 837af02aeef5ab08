/*
 * Parses the JSON parameter into HybridParamShowHeader, attaches the callback name, sets its
 * tagname to "upload", adds the web view and posts it on the default EventBus.
 */
package com.obdenix.xnframework.hybridsdk.action;

import android.webkit.WebView;

import com.obdenix.xnframework.hybridsdk.param.HybridParamShowHeader;

import de.greenrobot.event.EventBus;

/**
 * 显示Header
 */
public class HybridActionShowHeader extends HybridAction {

    @Override
    public void onAction(WebView webView, String param, String callback) {
        HybridParamShowHeader paramObj = mGson.fromJson(param, HybridParamShowHeader.class);
        paramObj.callback = callback;
        paramObj.tagname = "upload";
        paramObj.setCurrentObj(webView);
        EventBus.getDefault().post(paramObj);
    }
}
