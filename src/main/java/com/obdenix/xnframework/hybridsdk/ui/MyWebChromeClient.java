package com.obdenix.xnframework.hybridsdk.ui;

import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.obdenix.xnframework.hybridsdk.R;

/**
 * Hybrid 的 WebChromeClient：加载进度显示在 hybrid_progressbar 上，
 * &lt;input type=file&gt; 交给页面（Activity/Fragment）选择文件
 */
public class MyWebChromeClient extends WebChromeClient {

    private final OpenFileChooserCallBack mCallBack;

    public MyWebChromeClient(OpenFileChooserCallBack callBack) {
        this.mCallBack = callBack;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // 进度条与 WebView 同在 hybrid_webview_layout 中，加载完成后隐藏
        if (view.getParent() instanceof View) {
            ProgressBar progressBar = ((View) view.getParent()).findViewById(R.id.hybrid_progressbar);
            if (progressBar != null) {
                progressBar.setProgress(newProgress);
                progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Android 4.1~4.4 选择文件（系统隐藏方法）
     */
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        mCallBack.openFileChooserCallBack(uploadMsg, acceptType);
    }

    /**
     * Android 5.0 以上选择文件
     */
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        mCallBack.showFileChooserCallBack(filePathCallback, fileChooserParams);
        return true;
    }

    /**
     * 选择文件回调，由持有 WebView 的页面实现
     */
    public interface OpenFileChooserCallBack {
        void openFileChooserCallBack(ValueCallback<Uri> callback, String acceptType);

        void showFileChooserCallBack(ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams);
    }
}
