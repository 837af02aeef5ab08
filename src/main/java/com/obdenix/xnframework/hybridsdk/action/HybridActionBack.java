/*
 * Posts a new HybridParamBack holding the calling web view on the default EventBus; neither the
 * param nor the callback string is read.
 */
package com.obdenix.xnframework.hybridsdk.action;

import android.webkit.WebView;

import com.obdenix.xnframework.hybridsdk.param.HybridParamBack;

import de.greenrobot.event.EventBus;

/**
 * 返回
 */
public class HybridActionBack extends HybridAction {

    @Override
    public void onAction(WebView webView, String param, String callback) {
        HybridParamBack paramObj = new HybridParamBack();
        paramObj.setCurrentObj(webView);
        EventBus.getDefault().post(paramObj);
    }
}
