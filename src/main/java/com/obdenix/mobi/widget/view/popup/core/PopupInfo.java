package com.obdenix.mobi.widget.view.popup.core;

/**
 * The options XPopup.Builder collects for one popup.
 */
public class PopupInfo {
    /** 按返回键是否关闭弹窗 */
    public boolean dismissOnBackPressed = true;
    /** 点击弹窗以外的区域是否关闭弹窗 */
    public boolean dismissOnTouchOutside = true;
    /** 是否使用亮色导航栏 */
    public boolean isLightNavigationBar = false;
    /** true: 弹窗直接加在Activity的DecorView上; false: 弹窗放在单独的Dialog中 */
    public boolean isViewMode = false;
}
