package com.obdenix.xnframework.app.widget.swipeback;

import android.app.Activity;
import android.app.ActivityOptions;
import android.os.Build;

import java.lang.reflect.Method;

public class Utils {
    private Utils() {
    }

    /**
     * Makes the activity's window translucent, so the activity below is drawn while this one is
     * swiped away. Before Android 11 the call is hidden and is made through reflection; when it
     * cannot be found the window simply stays opaque.
     */
    public static void convertActivityToTranslucent(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            activity.setTranslucent(true);
            return;
        }
        try {
            Class<?> listenerClass = null;
            // Matched by simple name because the nested listener type is not public. If nothing
            // matches, listenerClass stays null, the method lookup below fails, and the catch ends
            // the call.
            for (Class<?> clazz : Activity.class.getDeclaredClasses()) {
                if (clazz.getSimpleName().contains("TranslucentConversionListener")) {
                    listenerClass = clazz;
                }
            }
            Method method = Activity.class.getDeclaredMethod("convertToTranslucent", listenerClass, ActivityOptions.class);
            method.setAccessible(true);
            // Both arguments are null, meaning no listener and no options.
            method.invoke(activity, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
