/*
 * A HybridAction subclass whose onAction accepts the web view, parameter and callback but posts no
 * event and returns at once.
 */
package com.obdenix.xnframework.hybridsdk.action;

import android.webkit.WebView;

/**
 * 选择视频
 */
public class HybridActionChooseVideo extends HybridAction {

    private static final String TAG = "HybridActionChooseVideo";

    @Override
    public void onAction(WebView webView, String param, String callback) {

    }
}
