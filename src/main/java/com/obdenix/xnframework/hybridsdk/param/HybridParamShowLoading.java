/*
 * Shows or hides the loading dialog, with optional text.
 */
package com.obdenix.xnframework.hybridsdk.param;

/**
 * 显示，隐藏了加载框
 */
public class HybridParamShowLoading extends HybridParamBase {
    public boolean display;
    public String text;
}
