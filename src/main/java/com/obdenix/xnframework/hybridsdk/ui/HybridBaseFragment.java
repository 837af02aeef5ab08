/*
 * Fragment form of the hybrid page host: it binds the same layout and HyBridWebViewClient in
 * initView, reads the url and navigation flag from the hosting activity's intent in initData, and
 * loads through the handleUrl, getHeader and getCookieList hooks. It stays registered with
 * EventBus until onDestroy, which also destroys the web view, and judgeIsSelf narrows parameters
 * to those from this fragment's web view.
 */
package com.obdenix.xnframework.hybridsdk.ui;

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

import com.obdenix.ktframework.app.mvp.BaseFragment;
import com.obdenix.ktframework.app.mvp.BasePresenter;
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
 * Hybrid的Fragment
 */
public class HybridBaseFragment<T extends BasePresenter<?>> extends BaseFragment<T> implements MyWebChromeClient.OpenFileChooserCallBack, HyBridWebViewClient.OnPageListener {
    protected HybridWebView mWebView;
    protected NavgationView mNavigationView;
    protected ProgressBar mProgressBar;
    /**
     * Protected so subclasses can read the resolved url; a data URI wins over the topage extra.
     */
    protected String url;
    private HyBridWebViewClient mWebViewClient;
    private ViewGroup mLoadErrorContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
    public void initView(View view) {
        // Returns before binding anything when there is no root view.
        if (view == null) return;
        mNavigationView = view.findViewById(R.id.hybrid_navgation);
        mWebView = view.findViewById(R.id.hybrid_webview);
        mProgressBar = view.findViewById(R.id.hybrid_progressbar);
        mLoadErrorContainer = view.findViewById(R.id.loadErrorContainer);
        // Retry after an error; onPageStarted hides the error panel.
        view.findViewById(R.id.tvRefresh).setOnClickListener(v -> {
            if (mWebView != null) mWebView.reload();
        });
        mWebViewClient = new HyBridWebViewClient(mWebView);
        mWebViewClient.setOnPageListener(this);
        WebViewConfig.getInstance().initConfig(mWebView, this);
        mWebView.setWebViewClient(mWebViewClient);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        boolean hasnavgation = true;
        Intent intent = null;
        // Reads the hosting activity's intent; with no activity the url stays null and nothing
        // loads, while the navigation bar stays shown.
        if (getActivity() != null) {
            intent = getActivity().getIntent();
            if (intent != null) {
                hasnavgation = intent.getBooleanExtra("intent_extra_key_hasnavgation", true);
                Uri uri = intent.getData();
                if (uri == null) {
                    url = intent.getStringExtra("intent_extra_key_topage");
                } else {
                    url = uri.toString();
                }
            }
        }
        if (hasnavgation) {
            // Back walks web history first, then finishes the hosting activity.
            mNavigationView.appendNavgation(NavgationView.Direct.LEFT, "", R.drawable.icon_back, v -> {
                if (mWebView != null && mWebView.canGoBack()) {
                    mWebView.goBack();
                } else if (getActivity() != null) {
                    getActivity().finish();
                }
            }).setVisibility(View.VISIBLE);
        } else {
            mNavigationView.setVisibility(View.GONE);
        }
        loadUrl(handleUrl(url));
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
     * Ignores a null or empty url; cookies are synced against the hosting activity before the
     * load, which sends getHeader's headers.
     */
    private void loadUrl(String url) {
        if (TextUtils.isEmpty(url)) return;
        WebViewConfig.getInstance().syncCookie(getActivity(), url, getCookieList());
        mWebView.loadUrl(url, getHeader());
    }

    /**
     * Chooser requests are not stored or answered in this class.
     */
    @Override
    public void openFileChooserCallBack(ValueCallback<Uri> callback, String acceptType) {

    }

    @Override
    public void showFileChooserCallBack(ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // destroy releases the web view before the field is cleared; afterwards judgeIsSelf no
        // longer matches params from it.
        if (mWebView != null) {
            mWebView.destroy();
            mWebView = null;
        }
    }

    protected <T extends HybridParamBase> boolean judgeIsSelf(T params) {
        // Also requires the fragment to be attached and its activity not finishing, so events that
        // reach a detached fragment are ignored.
        if (isAdded() && getActivity() != null && !getActivity().isFinishing() && params != null && mWebView == params.getCurrentObj()) {
            return true;
        }
        return false;
    }

    /**
     * Headers for each load; empty by default, like the cookie list below.
     */
    protected Map<String, String> getHeader() {
        return new HashMap<>();
    }

    protected List<String> getCookieList() {
        return new ArrayList<>();
    }

    @Override
    public void onPageFinished(WebView view, String url) {

    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Unlike the activity, this hides the error panel on every page start and shows no
        // progress.
        if (mLoadErrorContainer != null) mLoadErrorContainer.setVisibility(View.GONE);
    }

    @Override
    public void onPageError() {
        // Stays visible until the next page start, for example after the refresh button.
        if (mLoadErrorContainer != null) mLoadErrorContainer.setVisibility(View.VISIBLE);
    }

}
