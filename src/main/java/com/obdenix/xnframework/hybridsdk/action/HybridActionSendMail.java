/*
 * Parses the JSON parameter into HybridParamContacts with type "send_email" and posts it with the
 * web view; subscribers branch on that type string shared with the call and message actions.
 */
package com.obdenix.xnframework.hybridsdk.action;

import android.webkit.WebView;

import com.obdenix.xnframework.hybridsdk.param.HybridParamContacts;

import de.greenrobot.event.EventBus;

/**
 * 发送邮件
 */
public class HybridActionSendMail extends HybridAction {

    @Override
    public void onAction(WebView webView, String param, String callback) {
        HybridParamContacts paramObj = mGson.fromJson(param, HybridParamContacts.class);
        paramObj.type = "send_email";
        paramObj.setCurrentObj(webView);
        EventBus.getDefault().post(paramObj);
    }
}
