/*
 * Long-press callback that receives the popup itself and an item position.
 */
package com.obdenix.mobi.widget.view.popup.listener;

import com.obdenix.mobi.widget.view.popup.core.BasePopupView;

public interface OnImageViewerLongPressListener {
    void onLongPressed(BasePopupView popupView, int position);
}
