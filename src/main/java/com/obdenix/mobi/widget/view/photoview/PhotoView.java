package com.obdenix.mobi.widget.view.photoview;

import android.content.Context;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The image view a page of the image viewer shows (see XPopupImageLoader).
 */
public class PhotoView extends AppCompatImageView {

    /**
     * A plain image view that adds nothing to AppCompatImageView.
     */
    public PhotoView(Context context) {
        super(context);
    }
}
