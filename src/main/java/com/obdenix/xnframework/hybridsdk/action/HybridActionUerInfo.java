/*
 * Posts a HybridParamSyncUserInfo built with the callback name, so subscribers can answer the
 * page; the param string is not read.
 */
package com.obdenix.xnframework.hybridsdk.action;

import android.webkit.WebView;

import com.obdenix.xnframework.hybridsdk.param.HybridParamSyncUserInfo;

import de.greenrobot.event.EventBus;

/**
 * 用户信息同步
 */
public class HybridActionUerInfo extends HybridAction {

    @Override
    public void onAction(WebView webView, String param, String callback) {
        HybridParamSyncUserInfo paramObj = new HybridParamSyncUserInfo(callback);
        paramObj.setCurrentObj(webView);
        EventBus.getDefault().post(paramObj);
    }
}
