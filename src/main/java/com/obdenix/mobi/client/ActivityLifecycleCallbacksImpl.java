package com.obdenix.mobi.client;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import cn.com.buyforyou.fund.R;

import com.obdenix.xnframework.app.XNApplication;
import com.obdenix.xnframework.app.util.ActivitiesManager;
import com.obdenix.xnframework.app.widget.ToastView;

/**
 * Counts started activities so the app can tell when it goes to the background and back.
 */
public class ActivityLifecycleCallbacksImpl implements Application.ActivityLifecycleCallbacks {

    private int activityCount = 0;//正在运行的Activity数量
    private boolean isRunInBackground = false;//是否运行在后台

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        // Activities of the push page class are left out of ActivitiesManager; every other
        // non-null activity is registered.
        if(activity != null && "com.obdenix.push.activity.PushActivity".equals(activity.getClass().getName())){
            //推送页面不加入Activity管理
        }else{
            ActivitiesManager.getInstance().addActivity(activity);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Started and stopped calls pair up, so the count goes 0 to 1 on return to the foreground.
        activityCount++;
        if(isRunInBackground){//计算是否已从后台切到前台
            isRunInBackground = false;//切换到前台
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        activityCount--;
        // The count only reaches 0 when the last visible activity stops. That covers the home
        // button or a switch to another app, and each time it shows the background hint toast. An
        // activity stopped to be recreated (rotation) does not leave the foreground.
        if(activityCount == 0 && !activity.isChangingConfigurations()){//计算是否已从前台切到后台
            isRunInBackground = true;//切换到后台
            ToastView.showToast(String.format(XNApplication.getInstance().getString(R.string.format_app_background_hint),XNApplication.getInstance().getString(R.string.app_name)));
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Removal happens for every activity, including push pages that were never added.
        ActivitiesManager.getInstance().removeActivity(activity);
    }
}
