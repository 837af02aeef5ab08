/*
 * Writes a message to the java.util.logging logger named by the tag. Platform.INFO maps to INFO
 * and every other priority to WARNING.
 */
package com.obdenix.xnframework.data.network.logging;

import java.util.logging.Level;

import okhttp3.internal.platform.Platform;

public class Log {
    /**
     * Throws so no instance can be made, even through a subclass.
     */
    protected Log() {
        throw new UnsupportedOperationException();
    }

    static void log(int priority, String tag, String msg) {
        java.util.logging.Logger logger = java.util.logging.Logger.getLogger(tag);
        if (priority == Platform.INFO) {
            logger.log(Level.INFO, msg);
        } else {
            logger.log(Level.WARNING, msg);
        }
    }
}
