/*
 * Checks that each router route opens the right activity and passes its extras into the started
 * intent. The helper open starts one route and reads back the intent that Robolectric recorded for
 * the application. Each block of asserts therefore inspects the intent of the route it just
 * opened. Six routes are checked in turn. One is checked only for its target class, and one
 * carries a Serializable bean.
 */
package com.didi.drouter.loader.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import com.didi.drouter.api.DRouter;
import com.obdenix.mobi.client.login.LoginActivity;
import com.obdenix.mobi.client.main.MainActivity;
import com.obdenix.mobi.client.user.PolicyActivity;
import com.obdenix.msirm.base.app.file.ui.FileDownloadDailogActivity;
import com.obdenix.msirm.base.app.hybrid.HybridWebViewActivity;
import com.obdenix.msirm.base.app.mine.SettingActivity;
import com.obdenix.xnframework.hybridsdk.param.HybirdAttachBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RouterLoaderTest {

    /**
     * Robolectric records the start instead of launching the activity. getNextStartedActivity
     * takes the oldest recorded intent off the queue, so calling open repeatedly returns each
     * route's own intent in order.
     */
    private static Intent open(String route, Bundle extras) {
        DRouter.build(route).putExtras(extras).start();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void eachRouteOpensItsActivityWithTheGivenExtras() {
        // All bundles are built before any route is opened. Each key is the extra name the
        // receiving activity reads, so a misspelled key would only show up as the default value in
        // the asserts below.
        Bundle main = new Bundle();
        main.putInt("CURRENT_INDEX", 2);
        main.putBoolean("invest", true);
        Bundle login = new Bundle();
        login.putInt(LoginActivity.INTENT_FROM_PAGE_TAG, 4);
        login.putBoolean(LoginActivity.INTENT_LOGIN_CANCEL_TO_HOME, true);
        Bundle hybrid = new Bundle();
        hybrid.putString("intent_extra_key_title", "基金超市");
        hybrid.putString("intent_extra_key_topage", "http://localhost:18080/product/supermarket");
        hybrid.putBoolean("intent_extra_key_hasnavgation", false);
        Bundle policy = new Bundle();
        policy.putString("intent_title", "隐私政策");
        policy.putString("intent_type", "3");
        HybirdAttachBean bean = new HybirdAttachBean();
        bean.url = "http://localhost:18080/files/attach/1";
        Bundle download = new Bundle();
        download.putSerializable("attachBean", bean);

        Intent intent = open("sirm://router/main", main);
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // The default of 0 differs from the stored 2, so a pass proves the extra arrived rather
        // than the fallback.
        assertEquals(2, intent.getIntExtra("CURRENT_INDEX", 0));
        assertEquals(true, intent.getBooleanExtra("invest", false));

        intent = open("sirm://router/login", login);
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        // The default of 3 differs from the stored 4 for the same reason.
        assertEquals(4, intent.getIntExtra(LoginActivity.INTENT_FROM_PAGE_TAG, 3));
        assertEquals(true, intent.getBooleanExtra(LoginActivity.INTENT_LOGIN_CANCEL_TO_HOME, false));

        intent = open("sirm://router/hybrid", hybrid);
        assertEquals(HybridWebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("基金超市", intent.getStringExtra("intent_extra_key_title"));
        assertEquals("http://localhost:18080/product/supermarket", intent.getStringExtra("intent_extra_key_topage"));
        // The default of true is the opposite of the stored false, so only a delivered extra makes
        // this pass.
        assertEquals(false, intent.getBooleanExtra("intent_extra_key_hasnavgation", true));
        // This route carries the page address as an extra, not as intent data.
        assertNull(intent.getData());

        // An empty bundle is passed, so the setting route is checked only for its target class.
        intent = open("sirm://router/setting", new Bundle());
        assertEquals(SettingActivity.class.getName(), intent.getComponent().getClassName());

        intent = open("sirm://router/policy", policy);
        assertEquals(PolicyActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("隐私政策", intent.getStringExtra("intent_title"));
        assertEquals("3", intent.getStringExtra("intent_type"));

        intent = open("sirm://router/download_dialog", download);
        assertEquals(FileDownloadDailogActivity.class.getName(), intent.getComponent().getClassName());
        // The check compares the url field of the bean read back from the intent. That way it does
        // not depend on whether the same instance is returned.
        assertEquals(bean.url, ((HybirdAttachBean) intent.getSerializableExtra("attachBean")).url);
    }
}
