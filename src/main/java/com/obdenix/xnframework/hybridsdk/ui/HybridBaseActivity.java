/*
 * Hosts a hybrid web page inside a base activity. initView binds the layout's navigation bar, web
 * view, progress bar and error panel and installs HyBridWebViewClient with this activity as page
 * listener; initData needs those views, reads the title, url and navigation flag from the intent
 * and loads the page through the handleUrl, getHeader and getCookieList hooks. File chooser
 * requests from the page are kept as pending callbacks and answered once through
 * handleSystemChooseFile. The activity stays registered with EventBus until onDestroy, and
 * judgeIsSelf lets handlers keep only parameters whose currentObj is this page's web view.
 */
package com.obdenix.xnframework.hybridsdk.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.obdenix.ktframework.app.mvp.BaseActivity;
import com.obdenix.ktframework.app.mvp.BasePresenter;
import com.obdenix.xnframework.app.util.ExStringUtils;
import com.obdenix.xnframework.hybridsdk.R;
import com.obdenix.xnframework.hybridsdk.core.HyBridWebViewClient;
import com.obdenix.xnframework.hybridsdk.param.HybridParamBase;
import com.obdenix.xnframework.hybridsdk.utils.WebViewConfig;
import com.obdenix.xnframework.hybridsdk.widget.HybridWebView;
import com.obdenix.xnframework.hybridsdk.widget.NavgationView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Hybrid的Activity
 */
public class HybridBaseActivity<T extends BasePresenter<?>> extends BaseActivity<T> implements MyWebChromeClient.OpenFileChooserCallBack, HyBridWebViewClient.OnPageListener {
    protected HybridWebView mWebView;
    protected NavgationView mNavigationView;
    protected ProgressBar mProgressBar;
    /**
     * Set in initData from the intent; if there is neither a data URI nor a topage extra it stays
     * null and nothing loads.
     */
    private String mUrl;
    protected HyBridWebViewClient mWebViewClient;
    private ViewGroup mLoadErrorContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Guarded so the activity is registered at most once.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public T initPresenter() {
        return null;
    }

    @Override
    public int initLayoutInflater() {
        return R.layout.hybrid_webview_layout;
    }

    @Override
    public void initView() {
        mNavigationView = findViewById(R.id.hybrid_navgation);
        mWebView = findViewById(R.id.hybrid_webview);
        mProgressBar = findViewById(R.id.hybrid_progressbar);
        mLoadErrorContainer = findViewById(R.id.loadErrorContainer);
        // Retry after a load error; onPageStarted then hides the error panel.
        findViewById(R.id.tvRefresh).setOnClickListener(v -> {
            if (mWebView != null) mWebView.reload();
        });
        // The client gets the web view at construction and reports page start, finish and error
        // back through this listener.
        mWebViewClient = new HyBridWebViewClient(mWebView);
        mWebViewClient.setOnPageListener(this);
        WebViewConfig.getInstance().initConfig(mWebView, this);
        mWebView.setWebViewClient(mWebViewClient);
        addStatusBarHeight(mNavigationView.getNavigationContainer());
    }

    @Override
    public void initData() {
        String title = null;
        boolean hasnavgation = true;
        Intent intent = getIntent();
        if (intent != null) {
            // The navigation bar is shown unless the extra is present and false.
            hasnavgation = intent.getBooleanExtra("intent_extra_key_hasnavgation", true);
            title = intent.getStringExtra("intent_extra_key_title");

            // A data URI takes precedence over the topage extra, e.g. a view intent for a link
            // loads that link even when topage is also set.
            Uri uri = intent.getData();
            if (uri == null) {
                mUrl = intent.getStringExtra("intent_extra_key_topage");
            } else {
                mUrl = uri.toString();
            }
            // Runs before the page loads, so subclasses can read extras first.
            handleIntent(intent);
        }
        if (hasnavgation) {
            mNavigationView.setTitle(ExStringUtils.getString(title), "", "", "", null);
            // Back steps through web history first and leaves the activity only when there is
            // none.
            mNavigationView.appendNavgation(NavgationView.Direct.LEFT, "", R.drawable.icon_back, v -> {
                if (mWebView != null && mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    backToPreviousActivity();
                }
            }).setVisibility(View.VISIBLE);
        } else {
            mNavigationView.setVisibility(View.GONE);
        }
        loadUrl(handleUrl(mUrl));
    }

    protected void handleIntent(Intent intent) {

    }

    public HybridWebView getWebView() {
        return mWebView;
    }

    public NavgationView getNavigationView() {
        return mNavigationView;
    }

    protected String handleUrl(String url) {
        return url;
    }

    /**
     * Cookies are synced for the url before loading so the first request can carry them; a null or
     * empty url is ignored.
     */
    protected void loadUrl(String url) {
        if (TextUtils.isEmpty(url)) return;
        WebViewConfig.getInstance().syncCookie(this, url, getCookieList());
        mWebView.loadUrl(url, getHeader());
    }

    /**
     * Compares by reference, so only params from this activity's own web view match, and only
     * while the activity is not finishing.
     */
    protected <T extends HybridParamBase> boolean judgeIsSelf(T params) {
        if (!isFinishing() && params != null && mWebView == params.getCurrentObj()) {
            return true;
        }
        return false;
    }

    /**
     * Extra request headers for each load; empty by default.
     */
    protected Map<String, String> getHeader() {
        return new HashMap<>();
    }

    protected ArrayList<String> getCookieList() {
        return new ArrayList<>();
    }

    /**
     * Pending chooser callbacks: the single-Uri one comes from openFileChooserCallBack, the array
     * one from showFileChooserCallBack.
     */
    private ValueCallback<Uri> uploadMessage;
    private ValueCallback<Uri[]> uploadMessageAboveL;
    protected boolean isSystemChooseFile = false;

    /**
     * Hook run after a chooser callback is stored; the stored callback is answered only through
     * handleSystemChooseFile.
     */
    protected void systemChooseFile() {

    }

    @Override
    public void openFileChooserCallBack(ValueCallback<Uri> callback, String acceptType) {
        uploadMessage = callback;
        systemChooseFile();
    }

    @Override
    public void showFileChooserCallBack(ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        uploadMessageAboveL = filePathCallback;
        systemChooseFile();
    }

    /**
     * Unregisters from EventBus so no more events are delivered, then drops the web view
     * reference.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (mWebView != null) {
            mWebView = null;
        }
    }

    /**
     * The array callback is answered first if present; otherwise the single callback gets uri as
     * is, whatever resultCode is. Each callback is cleared after use so it fires once.
     */
    protected void handleSystemChooseFile(int resultCode, Intent data, Uri uri) {
        if (uploadMessageAboveL != null) {
            onActivityResultAboveL(resultCode, data, uri);
        } else if (uploadMessage != null) {
            uploadMessage.onReceiveValue(uri);
            uploadMessage = null;
        }
    }

    /**
     * Collects the clip data items plus the data string; when the result is OK but yields nothing,
     * photoUri is used, e.g. a camera capture whose intent carries no data. A cancelled result
     * delivers an empty array, not null.
     */
    private void onActivityResultAboveL(int resultCode, Intent data, Uri photoUri) {
        if (uploadMessageAboveL == null) {
            return;
        }
        List<Uri> uris = new ArrayList<>();
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                String dataString = data.getDataString();
                //多选时返回多个文件
                ClipData clipData = data.getClipData();
                if (clipData != null) {
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        uris.add(item.getUri());
                    }
                }
                if (dataString != null) {
                    uris.add(Uri.parse(dataString));
                }
            }
            if (uris.size() == 0 && photoUri != null) {
                uris.add(photoUri);
            }
        }
        Uri[] results = new Uri[uris.size()];
        for (int i = 0; i < uris.size(); i++) {
            results[i] = uris.get(i);
        }
        uploadMessageAboveL.onReceiveValue(results);
        uploadMessageAboveL = null;
    }

    @Override
    public void onPageFinished(WebView view, String url) {

    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Acts only after an error: shows the progress indicator and hides the error panel, so an
        // ordinary navigation changes neither.
        if (mLoadErrorContainer != null && mLoadErrorContainer.getVisibility() == View.VISIBLE) {
            showProgress("");
            mLoadErrorContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageError() {
        if (mLoadErrorContainer != null) {
            mLoadErrorContainer.setVisibility(View.VISIBLE);
        }
    }

}
