package com.obdenix.testsupport;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.webkit.WebView;

import com.obdenix.msirm.base.app.hybrid.HybridWebViewActivity;

import org.json.JSONObject;

/** Test helper: the hybrid:// calls an H5 page makes, and the callback the page gets back. */
public final class HybridCalls {

    private HybridCalls() {
    }

    /** Hands hybrid://name?param=..&callback=.. to the page's WebViewClient; param and callback may be null. */
    public static void call(HybridWebViewActivity activity, String name, String param, String callback) {
        // When callback is null the URL ends with a bare "&" or "?". The param is Uri-encoded, the
        // callback name is not.
        StringBuilder url = new StringBuilder("hybrid://").append(name).append("?");
        if (param != null) {
            url.append("param=").append(Uri.encode(param)).append("&");
        }
        if (callback != null) {
            url.append("callback=").append(callback);
        }
        WebView web = activity.getWebView();
        // Calls the WebViewClient directly, as a page navigation to this URL would.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url.toString());
    }

    /** The argument of the last Hybrid.callback(...) the page evaluated. */
    public static JSONObject lastCallback(HybridWebViewActivity activity) {
        String js = shadowOf(activity.getWebView()).getLastEvaluatedJavascript();
        // The script is the failure message, so a wrong shape shows what was evaluated.
        assertTrue(js, js.startsWith("Hybrid.callback(") && js.endsWith(")"));
        try {
            // Strips the prefix and the last ")": "Hybrid.callback({\"a\":1})" gives {"a":1}.
            return new JSONObject(js.substring("Hybrid.callback(".length(), js.length() - 1));
        } catch (Exception e) {
            // A body that is not a JSON object fails as an assertion that carries the script.
            throw new AssertionError(js, e);
        }
    }
}
