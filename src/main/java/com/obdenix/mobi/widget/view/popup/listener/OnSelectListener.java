/*
 * Selection callback that receives the chosen index and its text.
 */
package com.obdenix.mobi.widget.view.popup.listener;

public interface OnSelectListener {
    void onSelect(int position, String text);
}
