/*
 * Image-loading contract for the image viewer: resolve an untyped uri to a File, return a page
 * View for a position using a PhotoView and ProgressBar, and fill a snapshot from an ImageView.
 */
package com.obdenix.mobi.widget.view.popup.listener;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.obdenix.mobi.widget.view.photoview.PhotoView;
import com.obdenix.mobi.widget.view.popup.core.ImageViewerPopupView;

import java.io.File;

public interface XPopupImageLoader {
    File getImageFile(Context context, Object uri);

    View loadImage(int position, Object uri, ImageViewerPopupView popupView, PhotoView snapshotView, ProgressBar progressBar);

    void loadSnapshot(Object uri, PhotoView snapshotView, ImageView targetView);
}
