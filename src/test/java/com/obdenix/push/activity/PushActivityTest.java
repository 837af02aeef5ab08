package com.obdenix.push.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.obdenix.mobi.client.loading.LoadingActivity;
import com.obdenix.mobi.client.login.LoginActivity;
import com.obdenix.msirm.base.app.H5AppUrlConfig;
import com.obdenix.msirm.base.app.hybrid.HybridWebViewActivity;
import com.obdenix.msirm.base.data.common.ApplicationParams;
import com.obdenix.testsupport.TestServer;
import com.obdenix.xnframework.app.util.ActivitiesManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class PushActivityTest {

    /**
     * The message JSON, which is expected verbatim in sPushJson whenever the message is kept.
     */
    private static final String MESSAGE = "{\"msgId\":\"m1\",\"title\":\"分红到账\"}";

    private ShadowApplication application;

    @Before
    public void setUp() {
        ActivitiesManager.getInstance().exit();
        ApplicationParams.clear();
        ApplicationParams.sPushJson = "";
        application = shadowOf(RuntimeEnvironment.getApplication());
    }

    private PushActivity push() {
        // The URI is resolved through the package manager first, which confirms that the manifest
        // routes it to PushActivity; only create() is then run on the activity.
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("push://cn.com.buyforyou.fund/push?pushMsg=" + Uri.encode(MESSAGE)));
        assertEquals(PushActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0).activityInfo.name);
        return Robolectric.buildActivity(PushActivity.class, intent).create().get();
    }

    @Test
    public void pushForLoggedInUserOpensTheMessageCentrePage() {
        TestServer.restart();
        // Logs in through the real login screen's presenter and waits until ApplicationParams
        // reports a login.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.getMPresenter().doAccountLogin("13800138000", "Zs123456");
        TestServer.idleUntil(ApplicationParams::isLogin);
        // Starts a plain Activity so a screen is alive when the push arrives, then drops the
        // starts recorded so far.
        Robolectric.buildActivity(Activity.class).setup();
        application.clearNextStartedActivities();

        PushActivity activity = push();

        Intent started = application.getNextStartedActivity();
        assertEquals(HybridWebViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(H5AppUrlConfig.WEB_BASE_URL + H5AppUrlConfig.ASSET_MESSAGE,
                started.getStringExtra("intent_extra_key_topage"));
        assertEquals("消息中心", started.getStringExtra("intent_extra_key_title"));
        assertEquals("", ApplicationParams.sPushJson);
        // PushActivity finishes itself after handling the message.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pushWithNoSessionKeepsTheMessage() {
        Robolectric.buildActivity(Activity.class).setup();
        application.clearNextStartedActivities();

        PushActivity activity = push();

        assertNull(application.getNextStartedActivity());
        assertEquals(MESSAGE, ApplicationParams.sPushJson);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pushWithNoScreenAliveStartsTheAppAndKeepsTheMessage() {
        // No screen was set up and setUp emptied ActivitiesManager, so the push has to start the
        // app through LoadingActivity.
        push();

        Intent started = application.getNextStartedActivity();
        assertEquals(LoadingActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(MESSAGE, ApplicationParams.sPushJson);
    }
}
