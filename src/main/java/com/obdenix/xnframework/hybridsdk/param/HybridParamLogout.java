package com.obdenix.xnframework.hybridsdk.param;

/**
 * 用户注销
 */

public class HybridParamLogout extends HybridParamBase {
}
