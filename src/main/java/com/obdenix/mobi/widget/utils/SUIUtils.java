/*
 * Converts dp and sp to pixels using the display metrics' density factors, and reads the screen's
 * size in pixels; each method is a static lookup.
 */
package com.obdenix.mobi.widget.utils;

import android.content.Context;

/**
 * Unit conversion and screen size helpers for the widgets.
 */
public class SUIUtils {

    private SUIUtils() {
    }

    /**
     * Adds 0.5 before truncating, which rounds to the nearest pixel: 10dp at density 2.75 gives
     * 27.5 + 0.5 = 28.
     */
    public static int dp2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(Context context, int dpValue) {
        return dp2px(context, (float) dpValue);
    }

    /**
     * scaledDensity includes the user's font scale, so text sizes follow the system setting.
     */
    public static int sp2px(Context context, float spValue) {
        return (int) (spValue * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    /**
     * 屏幕宽度，单位px
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 屏幕高度，单位px
     */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
