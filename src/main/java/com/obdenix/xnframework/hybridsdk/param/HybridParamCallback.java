/*
 * Action entry from the page: method type, payload string and callback name.
 */
package com.obdenix.xnframework.hybridsdk.param;

/**
 * Hybrid参数回调
 */
public class HybridParamCallback {
    public String tagname;//执行的方法类型
    public String data;
    public String callback;
}
