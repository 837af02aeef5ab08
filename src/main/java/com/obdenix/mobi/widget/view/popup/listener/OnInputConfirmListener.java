/*
 * Confirm callback that receives the entered text as a String.
 */
package com.obdenix.mobi.widget.view.popup.listener;

public interface OnInputConfirmListener {
    void onConfirm(String text);
}
