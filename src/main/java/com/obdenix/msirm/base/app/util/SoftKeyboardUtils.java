package com.obdenix.msirm.base.app.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Description : 软键盘显示、隐藏
 */
public class SoftKeyboardUtils {

    /**
     * Hides the keyboard of the activity's window; the focused view's window is used, or the decor
     * view's when nothing has focus.
     */
    public static void hideSoftKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            // The decor view's window token still identifies the activity's window when nothing
            // has focus.
            view = activity.getWindow().getDecorView();
        }
        hideSoftKeyboard(activity, view);
    }

    /**
     * Hides the keyboard of the window that holds view.
     */
    public static void hideSoftKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // A view that is not attached to a window has a null token, and then nothing is hidden.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Gives view the focus and opens the keyboard for it.
     */
    public static void showSoftKeyboard(Context context, View view) {
        // Focus comes first because the keyboard opens only for the view it is serving.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT is a request the system may turn down, so the keyboard is not always
        // shown.
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }
}
