/*
 * Loads fonts from assets and caches them by file name, so each font file is read once per
 * instance. initialize must run before getInstance, which otherwise returns null. destroy drops
 * the cache and the instance; a later initialize starts with an empty cache.
 */
package com.obdenix.toolkit.typeface;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * 字体工具：从 assets 载入字体并缓存
 */
public final class TypefaceHelper {

	private static TypefaceHelper sInstance;

	private final Context mContext;
	private final Map<String, Typeface> mCache = new HashMap<>();

	private TypefaceHelper(Context context) {
		// The application context is kept, so the long-lived singleton holds no activity.
		mContext = context.getApplicationContext();
	}

	/**
	 * 在 Application.onCreate 中初始化
	 */
	public static void initialize(Context context) {
		// Calling this again replaces the instance, along with its cache.
		sInstance = new TypefaceHelper(context);
	}

	public static TypefaceHelper getInstance() {
		return sInstance;
	}

	/**
	 * 释放缓存的字体
	 */
	public static void destroy() {
		sInstance.mCache.clear();
		sInstance = null;
	}

	/**
	 * @param fontName assets 下的字体文件名，如 "iconfont.ttf"
	 */
	public void setTypeface(TextView textView, String fontName) {
		textView.setTypeface(getTypeface(fontName));
	}

	private Typeface getTypeface(String fontName) {
		Typeface typeface = mCache.get(fontName);
		if (typeface == null) {
			// Read from assets only on the first request for a name; later calls return the cached
			// Typeface.
			typeface = Typeface.createFromAsset(mContext.getAssets(), fontName);
			mCache.put(fontName, typeface);
		}
		return typeface;
	}
}
