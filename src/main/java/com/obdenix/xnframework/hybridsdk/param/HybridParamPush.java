/*
 * Request to open one of the app's own pages, named in type by one of the four TYPE constants,
 * with objid for a target id.
 */
package com.obdenix.xnframework.hybridsdk.param;

/**
 * 打开某个页面
 * o.type = "home"|"mine"|"setting"|"login"
 */
public class HybridParamPush extends HybridParamBase {
    public static final String TYPE_HOME = "home";//首页
    public static final String TYPE_MINE = "mine";//我的
    public static final String TYPE_SETTING = "setting";//设置页面
    public static final String TYPE_LOGIN = "login";//登录页面

    public String type;
    public String objid;
}
