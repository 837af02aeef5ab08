/*
 * Page navigation request: type chooses how topage is opened, with string params, animation
 * defaulting to PUSH, and the navigation bar shown unless hasnavgation is false.
 */
package com.obdenix.xnframework.hybridsdk.param;

import java.util.HashMap;

/**
 * hybrid页面转发
 */
public class HybridParamForward extends HybridParamBase {
    public HybridParamType type;
    public String topage;
    public HybridParamAnimation animate = HybridParamAnimation.PUSH;

    public HashMap<String, String> params;
    /**
     * 是否有导航条，默认有
     */
    public boolean hasnavgation = true;

    /**
     * 上传类型
     */
    public String uploadtype;
    public String callback;

    //详情参数
    public HybirdContactInfoBean contactInfo;
    public String attachJson;

}
