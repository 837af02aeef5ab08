/*
 * A stand-in for the app's own GlideEngine in com.luck.picture.lib.engine (a class from
 * PictureSelector's demo, which no library release carries). It has only the load methods this
 * project calls, and each hands the load on to Glide (com.bumptech.glide). It is not a
 * PictureSelector ImageEngine: nothing here picks or previews pictures.
 */
package com.luck.picture.lib.engine;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import java.io.File;

/**
 * Image loads through Glide. A placeholder, where one is given, shows while the image loads and
 * stays when the load fails (e.g. an empty url).
 */
public class GlideEngine {
    private static GlideEngine instance;

    private GlideEngine() {
    }

    public static synchronized GlideEngine createGlideEngine() {
        if (instance == null) {
            instance = new GlideEngine();
        }
        return instance;
    }

    public void loadImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    public void loadImage(Context context, String url, @DrawableRes int placeholder, ImageView imageView) {
        Glide.with(context).load(url).placeholder(placeholder).into(imageView);
    }

    public void loadImage(Context context, File file, ImageView imageView) {
        Glide.with(context).load(file).into(imageView);
    }

    public void loadImage(Context context, Uri uri, ImageView imageView) {
        Glide.with(context).load(uri).into(imageView);
    }

    public void loadImage(Context context, @DrawableRes int resId, ImageView imageView) {
        Glide.with(context).load(resId).into(imageView);
    }

    /**
     * Keeps both the source and the decoded image in the disk cache, so a banner that cycles its
     * pages does not fetch the url again.
     */
    public void loadImageWithCache(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
    }

    /**
     * Crops to the centre and rounds the corners by radius pixels (radius must be above 0).
     */
    @SuppressWarnings("unchecked")
    public void loadRoundImage(Context context, String url, @DrawableRes int placeholder, int radius, ImageView imageView) {
        Glide.with(context).load(url).placeholder(placeholder)
                .transform(new CenterCrop(), new RoundedCorners(radius)).into(imageView);
    }

    public void loadCircleImage(Context context, String url, @DrawableRes int placeholder, ImageView imageView) {
        Glide.with(context).load(url).placeholder(placeholder).circleCrop().into(imageView);
    }

    public void loadCircleImage(Context context, @DrawableRes int resId, ImageView imageView) {
        Glide.with(context).load(resId).circleCrop().into(imageView);
    }
}
