package com.obdenix.xnframework.hybridsdk.param;

/**
 * H5 注册事件，eventName 为 "back" 时物理返回键回调 callback
 */
public class HybridParamRegisterEvent extends HybridParamBase {
    public String eventName;
    /**
     * Name of the js function to call when the event fires.
     */
    public String callback;
}
