package com.obdenix.xnframework.hybridsdk.param;

import com.google.gson.annotations.SerializedName;

/**
 * 页面切换动画，H5 传入 "push"|"pop"|"present"|"none"
 */
public enum HybridParamAnimation {
    /**
     * 从右侧进入
     */
    @SerializedName("push")
    PUSH,
    /**
     * 从左侧进入（返回）
     */
    @SerializedName("pop")
    POP,
    /**
     * 从底部弹出
     */
    @SerializedName("present")
    PRESENT,
    /**
     * 无动画（h5 时在当前页面加载）
     */
    @SerializedName("none")
    NONE
}
