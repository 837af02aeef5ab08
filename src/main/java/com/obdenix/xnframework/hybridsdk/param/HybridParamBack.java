package com.obdenix.xnframework.hybridsdk.param;

/**
 * hybrid返回参数
 */
public class HybridParamBack extends HybridParamBase {
}
