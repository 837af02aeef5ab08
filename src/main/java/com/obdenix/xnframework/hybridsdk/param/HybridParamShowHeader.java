/*
 * Shows or hides the navigation bar, with an animate flag and the usual tagname, data and
 * callback.
 */
package com.obdenix.xnframework.hybridsdk.param;

/**
 * 显示隐藏导航条
 */
public class HybridParamShowHeader extends HybridParamBase {
    public String tagname;
    public boolean display;
    public boolean animate;
    public String data;
    public String callback;
}
