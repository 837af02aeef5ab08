/*
 * Callback handed the ImageViewerPopupView itself plus an integer position, so it can act on that
 * viewer for that index.
 */
package com.obdenix.mobi.widget.view.popup.listener;

import com.obdenix.mobi.widget.view.popup.core.ImageViewerPopupView;

/**
 * Description: 两个作用：1.用于大图浏览时，当页面切换时，更新源View； 2.数据源是网络图片，传入的ImageView是null，此时需要在加载完以后更新宿主View
 */
public interface OnSrcViewUpdateListener {
    void onSrcViewUpdate(ImageViewerPopupView popupView, int position);

}
