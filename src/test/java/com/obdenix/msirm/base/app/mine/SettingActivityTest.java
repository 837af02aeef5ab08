/*
 * Robolectric tests for the settings screen: each test logs an account in through TestLogin
 * against a freshly restarted TestServer, opens SettingActivity through the Screens rule, then
 * clicks rows and checks the intents they start, the dialogs they show and the session state left
 * behind. setUp clears ApplicationParams and restarts the server before every test so that no
 * token or recorded start carries over. tearDown resets the RxJava plugin hooks because one test
 * replaces the IO scheduler. Rows that open H5 pages are read back through
 * TestServer.awaitStarted, and their page path is compared with the shared web base URL removed.
 */
package com.obdenix.msirm.base.app.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager2.widget.ViewPager2;

import com.obdenix.mobi.client.main.MainActivity;
import com.obdenix.mobi.client.user.PolicyActivity;
import com.obdenix.msirm.base.app.H5AppUrlConfig;
import com.obdenix.msirm.base.app.R;
import com.obdenix.msirm.base.app.hybrid.HybridWebViewActivity;
import com.obdenix.msirm.base.data.common.ApplicationParams;
import com.obdenix.msirm.base.data.net.HttpReqBaseApi;
import com.obdenix.msirm.base.data.service.UserKtService;
import com.obdenix.testsupport.MainTabs;
import com.obdenix.testsupport.Screens;
import com.obdenix.testsupport.TestLogin;
import com.obdenix.testsupport.TestServer;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /**
     * JUnit rule whose start(class, intent) returns an ActivityController for the screen it opens.
     */
    @Rule
    public final Screens screens = new Screens();
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Clearing ApplicationParams drops any token left by an earlier test's login, so each test
        // begins logged out.
        ApplicationParams.clear();
        TestServer.restart();
    }

    @After
    public void tearDown() {
        // Undoes the setIoSchedulerHandler call made in tradePasswordRowFollowsCertification;
        // without this reset, later tests would keep running IO work on the calling thread.
        RxJavaPlugins.reset();
    }

    /**
     * Logs the given account in before the screen is created, so the screen opens with that
     * session's token; returns the created activity.
     */
    private SettingActivity settings(String phone, String password) {
        TestLogin.login(phone, password);
        return screens.start(SettingActivity.class, null).get();
    }

    /**
     * Takes the next recorded activity start from the shadow application, or null if nothing has
     * started since the last read.
     */
    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Clicks the row, waits for a HybridWebViewActivity start and returns its
     * "intent_extra_key_topage" URL with WEB_BASE_URL cut from the front; for example, base +
     * "/hotInfo/commonproblem" gives "/hotInfo/commonproblem". A URL shorter than the base would
     * make substring throw.
     */
    private String clickH5(SettingActivity activity, int id) {
        activity.findViewById(id).performClick();
        return TestServer.awaitStarted(HybridWebViewActivity.class).getStringExtra("intent_extra_key_topage")
                .substring(H5AppUrlConfig.WEB_BASE_URL.length());
    }

    @Test
    public void tradePasswordRowFollowsCertification() {
        // Network answers are taken on the calling thread, so the row's state is final once the screen is up.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());

        SettingActivity uncertified = settings("13900139000", "Ls123456");
        // Runs pending main-looper tasks so that results posted back to the UI thread are applied
        // before the visibility is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, uncertified.findViewById(R.id.fivTradePwd).getVisibility());

        // The trade password row is hidden for the first account and shown for this one, and both
        // cases use the same screen code.
        SettingActivity certified = settings("13800138000", "Zs123456");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, certified.findViewById(R.id.fivTradePwd).getVisibility());
    }

    @Test
    public void rowsOpenTheirPages() {
        SettingActivity activity = settings("13800138000", "Zs123456");

        assertEquals(app.getString(R.string.setting_title), ((TextView) activity.findViewById(R.id.ttvTitle)).getText().toString());
        assertEquals("/my/personal/changTradePassword", clickH5(activity, R.id.fivTradePwd));
        // The login password row is checked in full rather than through clickH5 because it also
        // carries "intent_extra_key_login_to_page" set to "mine".
        activity.findViewById(R.id.fivLoginPwd).performClick();
        Intent loginPwd = TestServer.awaitStarted(HybridWebViewActivity.class);
        assertEquals(H5AppUrlConfig.WEB_BASE_URL + "/my/personal/changLoginPassword", loginPwd.getStringExtra("intent_extra_key_topage"));
        assertEquals("mine", loginPwd.getStringExtra("intent_extra_key_login_to_page"));
        assertEquals("/hotInfo/commonproblem", clickH5(activity, R.id.fivCommonQuestion));
        View aboutUs = activity.findViewById(R.id.fivAboutUs);
        // The about-us row shows the version text in its content view.
        assertEquals("V2.0.14", ((TextView) aboutUs.findViewById(R.id.tvContent)).getText().toString());
        assertEquals("/my/personal/aboutUs", clickH5(activity, R.id.fivAboutUs));

        // Parallel arrays: rows[i] must open PolicyActivity with intent_type types[i] and the
        // title from titles[i], so the user service row maps to "6", investor rights to "8" and
        // privacy to "3". A new row needs an entry at the same index in all three arrays.
        int[] rows = {R.id.fivUserService, R.id.fivInvestedRights, R.id.fivPrivacyPolicy};
        String[] types = {"6", "8", "3"};
        int[] titles = {R.string.setting_service, R.string.setting_investors_rights, R.string.setting_privacy_policy};
        for (int i = 0; i < rows.length; i++) {
            activity.findViewById(rows[i]).performClick();
            Intent policy = TestServer.awaitStarted(PolicyActivity.class);
            assertEquals(types[i], policy.getStringExtra("intent_type"));
            assertEquals(app.getString(titles[i]), policy.getStringExtra("intent_title"));
        }

        // The left title button finishes the screen.
        activity.findViewById(R.id.ttvLeft).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void logoutAfterConfirmEndsSessionAndReturnsToFirstTab() {
        // The token is kept so it can be compared after the cancel and sent again after logout.
        String token = TestLogin.login("13800138000", "Zs123456");
        ActivityController<MainActivity> main = screens.start(MainActivity.class, null);
        ViewPager2 pager = main.get().findViewById(R.id.viewPager2);
        // MainActivity is moved to tab 2 first, so that the return to tab 0 after logout is an
        // observable change.
        MainTabs.click(main.get(), 2);
        TestServer.idleUntil(() -> pager.getCurrentItem() == 2);
        SettingActivity activity = screens.start(SettingActivity.class, null).get();

        activity.findViewById(R.id.tvLogout).performClick();
        // Logout first asks for confirmation, and the latest dialog shown is that prompt.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.setting_logout_hint), ((TextView) confirm.findViewById(R.id.tv_content)).getText().toString());
        // Cancelling closes the prompt and leaves the token unchanged.
        confirm.findViewById(R.id.tv_cancel).performClick();
        assertFalse(confirm.isShowing());
        assertEquals(token, ApplicationParams.getAccessToken());

        activity.findViewById(R.id.tvLogout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        // Confirming starts MainActivity with CURRENT_INDEX 0 and empties the stored access token.
        Intent back = TestServer.awaitStarted(MainActivity.class);
        assertEquals(0, back.getIntExtra("CURRENT_INDEX", -1));
        assertEquals("", ApplicationParams.getAccessToken());
        // Delivering that intent to the running MainActivity must move both the pager and the tab
        // bar back to index 0.
        main.newIntent(back);
        assertEquals(0, pager.getCurrentItem());
        assertEquals(0, MainTabs.bar(main.get()).getSelectedTabPosition());

        // The old token is restored and sent straight to the server; the expected code is "3", not
        // the "0" that a live login token gets in HttpReqBaseApiTest, so logout must also change
        // the server's answer and not just the local token.
        ApplicationParams.setAccessToken(token);
        assertEquals("3", HttpReqBaseApi.getInstance().createService(UserKtService.class).checkUserLogin().blockingFirst().getCode());
    }

    @Test
    public void accountCancellationShowsItsNotice() {
        SettingActivity activity = settings("13800138000", "Zs123456");

        // Cancellation shows a DialogFragment tagged "cancellationDialog"; idling the looper lets
        // the fragment transaction commit before the lookup.
        activity.findViewById(R.id.tvCancellation).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("cancellationDialog");
        assertTrue(dialog.getDialog().isShowing());

        // Acknowledging the notice removes the fragment and opens no other screen.
        dialog.getDialog().findViewById(R.id.tvCancellationKnow).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("cancellationDialog"));
        assertNull(nextStarted());
    }
}
