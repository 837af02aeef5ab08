package com.obdenix.mobi.widget.view.popup.impl;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.obdenix.mobi.widget.view.popup.XPopup;
import com.obdenix.mobi.widget.view.popup.core.BasePopupView;
import com.obdenix.mobi.widget.view.popup.listener.OnCancelListener;
import com.obdenix.mobi.widget.view.popup.listener.OnConfirmListener;
import com.obdenix.xnframework.app.R;

/**
 * 确认弹窗: title, content, a cancel and a confirm button. A custom layout may replace the default
 * one; like it, it must hold tv_title, tv_content, tv_cancel and tv_confirm. The views exist as
 * soon as the popup is built, so callers can style them before show(). Either button closes the
 * popup after running its listener.
 */
public class ConfirmPopupView extends BasePopupView {

    /** 是否隐藏取消按钮，在show()时生效 */
    public boolean isHideCancel = false;

    private final TextView tv_title;
    private final TextView tv_content;
    private final TextView tv_cancel;
    private final TextView tv_confirm;
    private OnConfirmListener confirmListener;
    private OnCancelListener cancelListener;

    /**
     * @param bindLayoutId 自定义布局，0使用默认布局
     */
    public ConfirmPopupView(Context context, int bindLayoutId) {
        super(context);
        // A custom layout must hold all four ids. A missing view is null and fails when it is
        // first used.
        addContentView(bindLayoutId != 0 ? bindLayoutId : R.layout.xpopup_confirm);
        tv_title = findViewById(R.id.tv_title);
        tv_content = findViewById(R.id.tv_content);
        tv_cancel = findViewById(R.id.tv_cancel);
        tv_confirm = findViewById(R.id.tv_confirm);
        // Only the default layout takes the primary colour, and it is read once, here; custom
        // layouts keep their own colour.
        if (bindLayoutId == 0) tv_confirm.setTextColor(XPopup.getPrimaryColor());
        tv_cancel.setOnClickListener(v -> {
            // The cancel listener is optional; the popup closes either way.
            if (cancelListener != null) cancelListener.onCancel();
            dismiss();
        });
        tv_confirm.setOnClickListener(v -> {
            // Runs before dismiss(), so the listener still sees the popup on screen.
            confirmListener.onConfirm();
            dismiss();
        });
    }

    /**
     * An empty title or content hides its view.
     */
    public ConfirmPopupView setTitleContent(CharSequence title, CharSequence content) {
        setTextOrHide(tv_title, title);
        setTextOrHide(tv_content, content);
        return this;
    }

    public ConfirmPopupView setCancelText(CharSequence cancelText) {
        // Unlike the title and content, an empty button text does not hide the button.
        tv_cancel.setText(cancelText);
        return this;
    }

    public ConfirmPopupView setConfirmText(CharSequence confirmText) {
        tv_confirm.setText(confirmText);
        return this;
    }

    public ConfirmPopupView setListener(OnConfirmListener confirmListener, OnCancelListener cancelListener) {
        this.confirmListener = confirmListener;
        this.cancelListener = cancelListener;
        return this;
    }

    private static void setTextOrHide(TextView textView, CharSequence text) {
        textView.setText(text);
        // TextUtils.isEmpty treats null and "" alike, so either hides the view.
        textView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void beforeShow() {
        // This only hides the button. Once it is hidden, clearing isHideCancel does not bring it
        // back on a later show().
        if (isHideCancel) tv_cancel.setVisibility(View.GONE);
    }

    public TextView getContentTextView() {
        return tv_content;
    }

    public TextView getCancelTextView() {
        return tv_cancel;
    }

    public TextView getConfirmTextView() {
        return tv_confirm;
    }
}
