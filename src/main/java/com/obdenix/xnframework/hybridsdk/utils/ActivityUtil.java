/*
 * Starts a screen, then picks its enter and exit transition from a HybridParamAnimation.
 * toSimpleActivity builds an explicit intent and hands off to toActivity.
 */
package com.obdenix.xnframework.hybridsdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obdenix.xnframework.hybridsdk.R;
import com.obdenix.xnframework.hybridsdk.param.HybridParamAnimation;

/**
 * Hybrid 页面跳转
 */
public class ActivityUtil {

    /**
     * 打开指定页面
     *
     * @param context 上下文
     * @param clazz   页面
     * @param animate 进入动画
     * @param data    参数
     */
    public static void toSimpleActivity(Context context, Class<?> clazz, HybridParamAnimation animate, Bundle data) {
        Intent intent = new Intent(context, clazz);
        intent.putExtras(data);
        toActivity(context, intent, animate);
    }

    /**
     * 打开 intent 指定的页面
     *
     * @param context 上下文
     * @param intent  intent
     * @param animate 进入动画（与 HybridWebViewActivity.finish 的退出动画相对）
     */
    public static void toActivity(Context context, Intent intent, HybridParamAnimation animate) {
        context.startActivity(intent);
        // The context must be an Activity. Any other Context throws ClassCastException here, after
        // startActivity has already run.
        Activity activity = (Activity) context;
        // A null animation falls back to the push slide. NONE reaches the last branch, which turns
        // the transition off.
        if (null == animate || animate == HybridParamAnimation.PUSH) {
            activity.overridePendingTransition(R.anim.hybrid_right_in, R.anim.hybrid_left_out);
        } else if (animate == HybridParamAnimation.POP) {
            activity.overridePendingTransition(R.anim.hybrid_left_in, R.anim.hybrid_right_out);
        } else if (animate == HybridParamAnimation.PRESENT) {
            activity.overridePendingTransition(R.anim.hybrid_bottom_in, R.anim.hybrid_top_out);
        } else {
            activity.overridePendingTransition(0, 0);
        }
    }
}
