package com.obdenix.xnframework.app.widget;

import android.widget.Toast;

import com.obdenix.xnframework.app.XNApplication;

/**
 * Short toasts on the application context, so they can be shown without a screen at hand. A new
 * message replaces the one still on screen.
 */
public class ToastView {

    private static Toast sToast;

    private ToastView() {
    }

    public static void showToast(String message) {
        if (sToast != null) {
            // Cancelling the old toast first makes quick repeats show only the newest message
            // instead of queuing.
            sToast.cancel();
        }
        sToast = Toast.makeText(XNApplication.getInstance(), message, Toast.LENGTH_SHORT);
        sToast.show();
    }
}
