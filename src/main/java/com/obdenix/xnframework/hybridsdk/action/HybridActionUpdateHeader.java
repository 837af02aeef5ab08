/*
 * Parses the page's JSON parameter into HybridParamUpdateHeader, attaches the calling web view and
 * posts it on the default EventBus; the callback name is dropped.
 */
package com.obdenix.xnframework.hybridsdk.action;

import android.webkit.WebView;

import com.obdenix.xnframework.hybridsdk.param.HybridParamUpdateHeader;

import de.greenrobot.event.EventBus;

/**
 * 更新Header
 */
public class HybridActionUpdateHeader extends HybridAction {

    @Override
    public void onAction(WebView webView, String param, String callback) {
        HybridParamUpdateHeader paramObj = mGson.fromJson(param, HybridParamUpdateHeader.class);
        paramObj.setCurrentObj(webView);
        EventBus.getDefault().post(paramObj);
    }
}
