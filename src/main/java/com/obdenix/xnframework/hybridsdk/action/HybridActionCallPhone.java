/*
 * Parses the JSON parameter into HybridParamContacts, sets its type to "call" and posts it with
 * the web view; the send-mail and send-message actions post the same event type with other type
 * strings.
 */
package com.obdenix.xnframework.hybridsdk.action;

import android.webkit.WebView;

import com.obdenix.xnframework.hybridsdk.param.HybridParamContacts;

import de.greenrobot.event.EventBus;

/**
 * 拨打电话
 */
public class HybridActionCallPhone extends HybridAction {

    @Override
    public void onAction(WebView webView, String param, String callback) {
        HybridParamContacts paramObj = mGson.fromJson(param, HybridParamContacts.class);
        paramObj.type = "call";
        paramObj.setCurrentObj(webView);
        EventBus.getDefault().post(paramObj);
    }
}
