package com.obdenix.mobi.widget.view.popup.impl;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.obdenix.mobi.widget.view.popup.core.BasePopupView;
import com.obdenix.xnframework.app.R;

/**
 * 加载中弹窗: a spinner with a line of text under it; the text is hidden when empty.
 */
public class LoadingPopupView extends BasePopupView {

    private final TextView tv_title;

    public LoadingPopupView(Context context) {
        super(context);
        addContentView(R.layout.xpopup_loading);
        tv_title = findViewById(R.id.tv_title);
    }

    public LoadingPopupView setTitle(CharSequence title) {
        tv_title.setText(title);
        // A null or "" title leaves the spinner alone; a later non-empty title shows the line
        // again.
        tv_title.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        return this;
    }
}
