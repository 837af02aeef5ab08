package com.obdenix.mobi.widget.view.popup.core;

import android.content.Context;

/**
 * The image viewer popup, as the viewer listeners (OnSrcViewUpdateListener, XPopupImageLoader)
 * name it. Nothing in the app opens a viewer, so it carries no pages of its own.
 */
public class ImageViewerPopupView extends BasePopupView {

    /**
     * Adds no layout of its own to BasePopupView.
     */
    public ImageViewerPopupView(Context context) {
        super(context);
    }
}
