/*
 * Single no-argument callback, onCancel, for reacting to a cancel action.
 */
package com.obdenix.mobi.widget.view.popup.listener;

public interface OnCancelListener {
    void onCancel();
}
