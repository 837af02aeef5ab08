/*
 * A WebView subclass that only forwards its three constructors to WebView and adds no behavior of
 * its own, so it can be named in layout files.
 */
package com.obdenix.xnframework.hybridsdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class HybridWebView extends WebView {

    public HybridWebView(Context context) {
        super(context);
    }

    public HybridWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HybridWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
