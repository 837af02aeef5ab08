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
        HybridParamShowLoading paramObj = mGson.fromJson(param, HybridParamShowLoading.class);
        paramObj.setCurrentObj(webView);
        EventBus.getDefault().post(paramObj);
    }
}
