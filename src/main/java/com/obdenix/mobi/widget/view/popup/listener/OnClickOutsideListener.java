/*
 * Single no-argument callback, onClickOutside, taking and returning nothing.
 */
package com.obdenix.mobi.widget.view.popup.listener;

/**
 * Description: 点击外部关闭弹窗的监听
 */
public interface OnClickOutsideListener {
    void onClickOutside();
}
