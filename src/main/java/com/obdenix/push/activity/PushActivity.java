/*
 * Invisible activity that turns a push deep link into navigation to the message center. onCreate
 * and onNewIntent both pass their intent to handlePush. handlePush stores the link's pushMsg
 * parameter in the static ApplicationParams.sPushJson. It then opens the loading screen when no
 * activity is tracked, finishes when the user is not logged in or is on the loading or login
 * screen, and otherwise calls pushJump, which opens the message center and clears the stored
 * message.
 */
package com.obdenix.push.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.didi.drouter.api.DRouter;
import com.obdenix.mobi.client.loading.LoadingActivity;
import com.obdenix.msirm.base.data.common.ApplicationParams;
import com.obdenix.xnframework.app.util.ActivitiesManager;

/**
 * 接收推送的跳转activity
 * 没有界面 只有跳转
 */
public class PushActivity extends Activity {
    private final String MESSAGE_CENTER_URL = "sirm://router/messageCenter";
    private final String LOADING_ACTIVITY = "com.obdenix.mobi.client.loading.LoadingActivity";
    private final String LOGIN_ACTIVITY = "com.obdenix.mobi.client.login.LoginActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handlePush(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handlePush(intent);
    }

    private void handlePush(Intent intent) {
        //接收推送的跳转
        if (intent != null) {
            Uri uri = intent.getData();
            if (uri != null && "push".equalsIgnoreCase(uri.getScheme()) && getPackageName().equalsIgnoreCase(uri.getHost()) && "/push".equalsIgnoreCase(uri.getPath())) {
                ApplicationParams.sPushJson = uri.getQueryParameter("pushMsg");
            }
        }

        if (TextUtils.isEmpty(ApplicationParams.sPushJson)) {
            finish();
            return;
        }
        Activity currActivity = ActivitiesManager.getInstance().currentActivity();
        if (currActivity == null) {
            // The stored message is left in place when the loading screen is started.
            startActivity(new Intent(this, LoadingActivity.class));
            finish();
            return;
        }
        //未登录或当前为登录页面、闪屏页面时不跳转
        String activityPath = currActivity.getClass().getName();
        if (TextUtils.isEmpty(ApplicationParams.getAccessToken()) || LOADING_ACTIVITY.equals(activityPath) || LOGIN_ACTIVITY.equals(activityPath) || !ApplicationParams.isLogin()) {
            finish();
            return;
        }

        pushJump(this, ApplicationParams.sPushJson);

    }

    public void pushJump(Context context, String pushJson) {
        if (context == null) {
            return;
        }
        //进入消息盒子
        DRouter.build(MESSAGE_CENTER_URL).start();
        // Clearing it stops the same message from being routed again by a later intent.
        ApplicationParams.sPushJson = "";
        finish();
    }
}
