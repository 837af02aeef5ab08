/*
 * Produces a darkened copy of a bitmap by drawing it through a colour-matrix filter onto a new
 * ARGB_8888 bitmap of the same size.
 */
package com.obdenix.xnframework.app.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

/**
 * 位图工具
 */
public class BitMapUtils {

	/**
	 * 亮度系数：每个颜色通道乘以该值，透明度不变
	 */
	private static final float DARKER_SCALE = 0.7f;

	/**
	 * 返回一张色调较暗的新位图，原图不变
	 */
	public static Bitmap convertBitMapWithDarkerStyle(Bitmap source) {
		Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
		ColorMatrix matrix = new ColorMatrix();
		// Red 200 becomes 140, and the alpha scale of 1 keeps transparency as it was.
		matrix.setScale(DARKER_SCALE, DARKER_SCALE, DARKER_SCALE, 1f);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColorFilter(new ColorMatrixColorFilter(matrix));
		new Canvas(result).drawBitmap(source, 0, 0, paint);
		return result;
	}
}
