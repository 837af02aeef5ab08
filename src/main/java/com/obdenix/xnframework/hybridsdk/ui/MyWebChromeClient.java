/*
 * Hands the WebView's file-chooser request to the page that holds the WebView, through the
 * callback given at construction.
 */
package com.obdenix.xnframework.hybridsdk.ui;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Hybrid 的 WebChromeClient：&lt;input type=file&gt; 交给页面（Activity/Fragment）选择文件
 */
public class MyWebChromeClient extends WebChromeClient {

    /**
     * Must not be null, since onShowFileChooser calls it without a check.
     */
    private final OpenFileChooserCallBack mCallBack;

    public MyWebChromeClient(OpenFileChooserCallBack callBack) {
        this.mCallBack = callBack;
    }

    /**
     * Android 5.0 以上选择文件
     */
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        mCallBack.showFileChooserCallBack(filePathCallback, fileChooserParams);
        // Returning true tells WebView the request is taken. The holder must then call
        // filePathCallback.onReceiveValue at some point, passing null to cancel.
        return true;
    }

    /**
     * 选择文件回调，由持有 WebView 的页面实现；openFileChooserCallBack 是 Android 5.0 以下的
     * 入口，本应用（minSdk 21）不会调用它
     */
    public interface OpenFileChooserCallBack {
        void openFileChooserCallBack(ValueCallback<Uri> callback, String acceptType);

        void showFileChooserCallBack(ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams);
    }
}
