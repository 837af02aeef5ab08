/*
 * Builds popups through one Builder each. The option methods write into the Builder's PopupInfo,
 * and asConfirm or asLoading creates the view, fills in its texts and hands it that same PopupInfo
 * object; the caller then calls show(). The primary color is process-wide static state that
 * ConfirmPopupView reads when it is built with the default layout.
 */
package com.obdenix.mobi.widget.view.popup;

import android.content.Context;
import android.graphics.Color;

import com.obdenix.mobi.widget.view.popup.core.PopupInfo;
import com.obdenix.mobi.widget.view.popup.impl.ConfirmPopupView;
import com.obdenix.mobi.widget.view.popup.impl.LoadingPopupView;
import com.obdenix.mobi.widget.view.popup.listener.OnCancelListener;
import com.obdenix.mobi.widget.view.popup.listener.OnConfirmListener;

/**
 * Entry point of the popups: XPopup.Builder(context).option(...).asXxx(...).show().
 */
public class XPopup {

    /**
     * Shared by all builders; a near-black color by default.
     */
    private static int primaryColor = Color.parseColor("#121212");

    private XPopup() {
    }

    /**
     * 设置主色调，默认布局的确认按钮使用该颜色
     */
    public static void setPrimaryColor(int color) {
        // Only popups built after this call pick up the color, since the ConfirmPopupView
        // constructor reads it.
        primaryColor = color;
    }

    public static int getPrimaryColor() {
        return primaryColor;
    }

    public static class Builder {
        /**
         * Each popup gets this object by reference, so options set after asXxx still reach that
         * popup, and two popups from one Builder share their options.
         */
        private final PopupInfo popupInfo = new PopupInfo();
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * 按返回键是否关闭弹窗，默认为true
         */
        public Builder dismissOnBackPressed(boolean isDismissOnBackPressed) {
            popupInfo.dismissOnBackPressed = isDismissOnBackPressed;
            return this;
        }

        /**
         * 点击弹窗以外的区域是否关闭弹窗，默认为true
         */
        public Builder dismissOnTouchOutside(boolean isDismissOnTouchOutside) {
            popupInfo.dismissOnTouchOutside = isDismissOnTouchOutside;
            return this;
        }

        /**
         * 弹窗显示期间是否使用亮色导航栏，默认为false
         */
        public Builder isLightNavigationBar(boolean isLightNavigationBar) {
            popupInfo.isLightNavigationBar = isLightNavigationBar;
            return this;
        }

        /**
         * 是否将弹窗直接加在Activity的DecorView上，而不是放在Dialog中，默认为false
         */
        public Builder isViewMode(boolean viewMode) {
            popupInfo.isViewMode = viewMode;
            return this;
        }

        /**
         * 确认和取消对话框
         *
         * @param bindLayoutId 自定义布局，需包含 tv_title, tv_content, tv_cancel, tv_confirm 中用到的控件
         */
        public ConfirmPopupView asConfirm(CharSequence title, CharSequence content, CharSequence cancelBtnText,
                                          CharSequence confirmBtnText, OnConfirmListener confirmListener,
                                          OnCancelListener cancelListener, boolean isHideCancel, int bindLayoutId) {
            // The constructor already inflates the layout and finds its views, which is why the
            // setters below work before show().
            ConfirmPopupView popupView = new ConfirmPopupView(context, bindLayoutId);
            popupView.setTitleContent(title, content);
            popupView.setCancelText(cancelBtnText);
            popupView.setConfirmText(confirmBtnText);
            popupView.setListener(confirmListener, cancelListener);
            // This is not applied here; beforeShow hides the cancel button when show() runs.
            popupView.isHideCancel = isHideCancel;
            // Replaces the view's own default PopupInfo, so the Builder's options govern the back
            // key, outside taps, the navigation bar and view mode.
            popupView.popupInfo = popupInfo;
            return popupView;
        }

        public ConfirmPopupView asConfirm(CharSequence title, CharSequence content, CharSequence cancelBtnText,
                                          CharSequence confirmBtnText, OnConfirmListener confirmListener,
                                          OnCancelListener cancelListener, boolean isHideCancel) {
            // Layout id 0 selects the default confirm layout.
            return asConfirm(title, content, cancelBtnText, confirmBtnText, confirmListener, cancelListener, isHideCancel, 0);
        }

        /**
         * 加载中弹窗
         */
        public LoadingPopupView asLoading(CharSequence title) {
            LoadingPopupView popupView = new LoadingPopupView(context);
            popupView.setTitle(title);
            popupView.popupInfo = popupInfo;
            return popupView;
        }
    }
}
