/*
 * Checks how the app's activity lifecycle callbacks track screens in ActivitiesManager and when
 * they show a background hint. Two LoadingActivity screens are set up, then a PushActivity is only
 * created, and the second loading screen stays the current activity. Stopping the first screen
 * shows no toast. Stopping the second as well shows the hint, which is formatted with the app
 * name. Destroying the second screen makes the first current again.
 */
package com.obdenix.mobi.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.obdenix.mobi.client.loading.LoadingActivity;
import com.obdenix.msirm.base.data.common.ApplicationParams;
import com.obdenix.push.activity.PushActivity;
import com.obdenix.xnframework.app.util.ActivitiesManager;

import cn.com.buyforyou.fund.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivityLifecycleCallbacksImplTest {

    @Test
    public void screensJoinTheStackAndLeavingTheForegroundShowsHint() {
        // Marking the privacy dialog as already shown makes LoadingActivity skip it on these
        // launches.
        ApplicationParams.setShowPrivacyAgreeDialog(true);
        ActivityController<LoadingActivity> first = Robolectric.buildActivity(LoadingActivity.class).setup();
        ActivityController<LoadingActivity> second = Robolectric.buildActivity(LoadingActivity.class).setup();
        ApplicationParams.sPushJson = "";
        // PushActivity is only created, never started or resumed, and the next assert shows it
        // does not replace the second loading screen as current.
        Robolectric.buildActivity(PushActivity.class).create();
        assertSame(second.get(), ActivitiesManager.getInstance().currentActivity());

        first.pause().stop();
        // One screen is still started at this point, so no hint has appeared yet.
        assertNull(ShadowToast.getTextOfLatestToast());
        second.pause().stop();
        SirmApplication app = SirmApplication.getInstance();
        assertEquals(app.getString(R.string.format_app_background_hint, app.getString(R.string.app_name)),
                ShadowToast.getTextOfLatestToast());

        second.destroy();
        assertSame(first.get(), ActivitiesManager.getInstance().currentActivity());
    }
}
