/*
 * Lifecycle callbacks for a BasePopupView, each receiving the popup; onBackPressed returns a
 * boolean to its caller, and the drag and keyboard events add offset, percent, direction or
 * height.
 */
package com.obdenix.mobi.widget.view.popup.listener;

import com.obdenix.mobi.widget.view.popup.core.BasePopupView;

public interface XPopupCallback {
    void onCreated(BasePopupView popupView);
    void beforeShow(BasePopupView popupView);
    void onShow(BasePopupView popupView);
    void onDismiss(BasePopupView popupView);
    void beforeDismiss(BasePopupView popupView);
    boolean onBackPressed(BasePopupView popupView);

    /**
     * 拖拽时回调
     */
    void onDrag(BasePopupView popupView, int value, float percent, boolean upOrLeft);

    /**
     * 软键盘状态变化时回调
     */
    void onKeyBoardStateChanged(BasePopupView popupView, int height);
}
