/*
 * Holds static argument checks; checkNotNull returns its argument, so it can be used inline.
 */
package com.obdenix.msirm.base.app.util;

/**
 * 参数校验
 */
public final class Preconditions {

    private Preconditions() {
    }

    /**
     * 为 null 时抛出 NullPointerException，否则原样返回
     */
    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }
}
