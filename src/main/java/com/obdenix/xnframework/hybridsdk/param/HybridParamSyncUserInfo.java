/*
 * User info sync request that carries only a callback name, which the second constructor sets
 * directly.
 */
package com.obdenix.xnframework.hybridsdk.param;

/**
 * 同步用户信息
 */
public class HybridParamSyncUserInfo extends HybridParamBase {
    public String callback;

    public HybridParamSyncUserInfo() {
    }

    public HybridParamSyncUserInfo(String callback) {
        this.callback = callback;
    }
}
