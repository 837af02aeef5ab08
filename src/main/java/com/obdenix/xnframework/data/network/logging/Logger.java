/*
 * Logging hook taking a priority, tag and message. DEFAULT passes priority and message to OkHttp's
 * Platform logger and drops the tag.
 */
package com.obdenix.xnframework.data.network.logging;

import okhttp3.internal.platform.Platform;

public interface Logger {
    Logger DEFAULT = new Logger() {
        @Override
        public void log(int priority, String tag, String message) {
            Platform.get().log(priority, message, null);
        }
    };

    void log(int priority, String tag, String message);
}
