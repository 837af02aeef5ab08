package com.obdenix.msirm.base.app.util.crash;

import android.util.Log;

/**
 * 异常处理：记录被捕获、不再向上抛出的异常
 */
public class CrashHandler {

    private static final String TAG = "CrashHandler";

    private static CrashHandler instance;

    private CrashHandler() {
    }

    /**
     * Lazily creates the one instance. It is synchronized so that two threads making the first
     * call cannot each build their own.
     */
    public static synchronized CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    /**
     * Writes the exception with its stack trace to the error log; the caller carries on.
     */
    public void handleException(Throwable ex) {
        Log.e(TAG, "handled exception", ex);
    }
}
