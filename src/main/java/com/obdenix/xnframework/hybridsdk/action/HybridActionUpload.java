/*
 * Parses the JSON parameter into HybridParamUpload, attaches the callback name, tags it "upload",
 * adds the web view and posts it on the default EventBus.
 */
package com.obdenix.xnframework.hybridsdk.action;

import android.webkit.WebView;

import com.obdenix.xnframework.hybridsdk.param.HybridParamUpload;

import de.greenrobot.event.EventBus;

/**
 * 文件上传
 */
public class HybridActionUpload extends HybridAction {

    @Override
    public void onAction(WebView webView, String param, String callback) {
        HybridParamUpload paramObj = mGson.fromJson(param, HybridParamUpload.class);
        paramObj.callback = callback;
        paramObj.tagname = "upload";
        paramObj.setCurrentObj(webView);
        EventBus.getDefault().post(paramObj);
    }
}
