/*
 * Navigation bar update: one title and lists of left and right buttons.
 */
package com.obdenix.xnframework.hybridsdk.param;

import java.util.ArrayList;

/**
 * 更新导航条
 */
public class HybridParamUpdateHeader extends HybridParamBase {
    public NavgationTitleParam title;
    public ArrayList<NavgationButtonParam> left;
    public ArrayList<NavgationButtonParam> right;

    /**
     * A button with label value and icon; tagname, data and callback come from
     * HybridParamCallback.
     */
    public static class NavgationButtonParam extends HybridParamCallback {
        public String value;
        public String icon;
    }

    public static class NavgationTitleParam extends HybridParamCallback {
        public String title;
        public String subtitle;
        public String lefticon;
        public String righticon;
    }
}
