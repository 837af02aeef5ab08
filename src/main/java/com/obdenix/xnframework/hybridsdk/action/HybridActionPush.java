/*
 * Parses the page's JSON parameter into HybridParamPush, attaches the calling web view and posts
 * it on the default EventBus without passing on the callback name.
 */
package com.obdenix.xnframework.hybridsdk.action;

import android.webkit.WebView;

import com.obdenix.xnframework.hybridsdk.param.HybridParamPush;

import de.greenrobot.event.EventBus;

/**
 * H5 native 消息推送
 */
public class HybridActionPush extends HybridAction {

    @Override
    public void onAction(WebView webView, String param, String callback) {
        HybridParamPush paramObj = mGson.fromJson(param, HybridParamPush.class);
        paramObj.setCurrentObj(webView);
        EventBus.getDefault().post(paramObj);
    }
}
