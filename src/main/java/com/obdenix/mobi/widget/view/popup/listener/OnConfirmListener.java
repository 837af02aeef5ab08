/*
 * Single no-argument callback, onConfirm, for reacting to a confirm action.
 */
package com.obdenix.mobi.widget.view.popup.listener;

public interface OnConfirmListener {
    void onConfirm();
}
