/*
 * Drives the main screen under Robolectric, checking several behaviours: tab setup and selection,
 * the login gate on the third tab, and the starting index carried in by intent or by saved state.
 * It also covers the back-key sequence, the version-update popup and its download, and the
 * fund-buy and certification checks triggered by EventBus posts. Each test starts from cleared
 * application params and a restarted test server, so a login or token set in one test does not
 * carry into the next. Started activities are read back from the Robolectric application shadow.
 * Asynchronous work is waited on with TestServer.idleUntil or awaitStarted before anything is
 * asserted.
 */
package com.obdenix.mobi.client.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.obdenix.mobi.client.login.LoginActivity;
import com.obdenix.msirm.base.app.H5AppUrlConfig;
import com.obdenix.msirm.base.app.hybrid.HybridWebViewActivity;
import com.obdenix.msirm.base.data.common.ApplicationParams;
import com.obdenix.msirm.base.data.model.user.UserEventBusBean;
import com.obdenix.testsupport.MainTabs;
import com.obdenix.testsupport.Screens;
import com.obdenix.testsupport.TestLogin;
import com.obdenix.testsupport.TestServer;
import com.obdenix.xnframework.app.util.FileUtils;

import cn.com.buyforyou.fund.R;

import de.greenrobot.event.EventBus;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Starts activities for the tests through start(Class, Intent), which returns an
     * ActivityController; both the start helper and the recreate test go through it.
     */
    @Rule
    public final Screens screens = new Screens();
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Clearing params drops any access token left by an earlier test; the no-token test relies
        // on there being none.
        ApplicationParams.clear();
        TestServer.restart();
    }

    /**
     * A null intent starts MainActivity with no extras, which these tests expect to open on the
     * first tab.
     */
    private MainActivity start(Intent intent) {
        return screens.start(MainActivity.class, intent).get();
    }

    private static ViewPager2 pager(MainActivity activity) {
        return activity.findViewById(R.id.viewPager2);
    }

    /**
     * Removes and returns the oldest activity start recorded by the shadow application, or null
     * when none is queued, so each call consumes one entry.
     */
    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Tests FLAG_SECURE with a bitwise AND against the window's layout flags; the tests expect it
     * to be set only while the third tab is shown.
     */
    private static boolean secure(MainActivity activity) {
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0;
    }

    @Test
    public void mainOpensWithThreeTabsOnHome() {
        MainActivity activity = start(null);

        TabLayout tabs = MainTabs.bar(activity);
        // Labels are compared by index against the tab_text string array, so tab i must show
        // names[i] in the tvTabText of its custom view.
        String[] names = app.getResources().getStringArray(R.array.tab_text);
        assertEquals(3, tabs.getTabCount());
        assertEquals(3, pager(activity).getAdapter().getItemCount());
        for (int i = 0; i < 3; i++) {
            TextView label = tabs.getTabAt(i).getCustomView().findViewById(R.id.tvTabText);
            assertEquals(names[i], label.getText().toString());
        }
        assertEquals(0, pager(activity).getCurrentItem());
        assertEquals(0, tabs.getSelectedTabPosition());

        // Clicking tab 1 must move both the pager and the tab bar, showing that the two stay in
        // step.
        MainTabs.click(activity, 1);
        assertEquals(1, pager(activity).getCurrentItem());
        assertEquals(1, tabs.getSelectedTabPosition());
    }

    @Test
    public void mineWithoutTokenOpensLoginAndStaysOnHome() {
        MainActivity activity = start(null);

        // Without a token, the click on tab 2 does not switch pages.
        MainTabs.click(activity, 2);

        // A login screen is started instead, with INTENT_FROM_PAGE_TAG set to 2, the tab that
        // asked; the default of 0 in getIntExtra makes a missing extra fail.
        Intent login = nextStarted();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(2, login.getIntExtra("INTENT_FROM_PAGE_TAG", 0));
        assertEquals(0, pager(activity).getCurrentItem());
        assertEquals(0, MainTabs.bar(activity).getSelectedTabPosition());
    }

    @Test
    public void mineWithLiveTokenShowsMineSecurely() {
        TestLogin.login("13800138000", "Zs123456");
        MainActivity activity = start(null);

        MainTabs.click(activity, 2);
        // With a login, the switch to tab 2 only happens after asynchronous work, so the test
        // waits until the pager reaches it.
        TestServer.idleUntil(() -> pager(activity).getCurrentItem() == 2);

        assertEquals(2, MainTabs.bar(activity).getSelectedTabPosition());
        assertTrue(secure(activity));
        // Leaving the third tab must clear FLAG_SECURE again.
        MainTabs.click(activity, 0);
        assertFalse(secure(activity));
    }

    @Test
    public void mineWithExpiredTokenOpensLoginAndClearsToken() {
        // A token the server does not accept: the login screen arrives only after a round trip,
        // hence awaitStarted, and the stored token is expected to be reset to an empty string.
        ApplicationParams.setAccessToken("expired-token");
        MainActivity activity = start(null);

        MainTabs.click(activity, 2);
        Intent login = TestServer.awaitStarted(LoginActivity.class);

        assertEquals(2, login.getIntExtra("INTENT_FROM_PAGE_TAG", 0));
        assertEquals("", ApplicationParams.getAccessToken());
        assertEquals(0, pager(activity).getCurrentItem());
    }

    @Test
    public void coldStartIndexComesFromIntentAlsoForMine() {
        // CURRENT_INDEX picks the starting page. With no login, index 2 is still honoured on cold
        // start and sets FLAG_SECURE.
        MainActivity ranking = start(new Intent(app, MainActivity.class).putExtra("CURRENT_INDEX", 1));
        assertEquals(1, pager(ranking).getCurrentItem());
        assertEquals(1, MainTabs.bar(ranking).getSelectedTabPosition());

        MainActivity mine = start(new Intent(app, MainActivity.class).putExtra("CURRENT_INDEX", 2));
        assertEquals(2, pager(mine).getCurrentItem());
        assertEquals(2, MainTabs.bar(mine).getSelectedTabPosition());
        assertTrue(secure(mine));
    }

    @Test
    public void savedIndexIsRestoredOnRecreate() {
        // The controller is kept rather than just the activity, so the screen can be recreated.
        ActivityController<MainActivity> controller = screens.start(MainActivity.class, null);
        MainTabs.click(controller.get(), 1);

        // After recreate, controller.get() returns the new instance, so what is checked is the
        // restored index rather than the old object.
        controller.recreate();

        assertEquals(1, pager(controller.get()).getCurrentItem());
        assertEquals(1, MainTabs.bar(controller.get()).getSelectedTabPosition());

        // Logging in mid-test lets the click on tab 2 go through; the second recreate then checks
        // that index 2 is restored along with FLAG_SECURE.
        TestLogin.login("13800138000", "Zs123456");
        MainTabs.click(controller.get(), 2);
        TestServer.idleUntil(() -> pager(controller.get()).getCurrentItem() == 2);
        controller.recreate();
        assertEquals(2, pager(controller.get()).getCurrentItem());
        assertTrue(secure(controller.get()));
    }

    @Test
    public void backReturnsHomeThenSecondPressExits() {
        MainActivity activity = start(new Intent(app, MainActivity.class).putExtra("CURRENT_INDEX", 1));
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

        // Back on a non-home tab is consumed and returns to tab 0 without finishing.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(0, pager(activity).getCurrentItem());
        assertFalse(activity.isFinishing());

        // The first back press on the home tab only shows the exit hint toast.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(app.getString(R.string.app_exit_hint), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // The next press, with no simulated time advanced in between, finishes the activity.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertTrue(activity.isFinishing());
    }

    /**
     * Rewrites versionName in the package info Robolectric keeps for this app, so code reading the
     * installed version sees the given value.
     */
    private void installedVersion(String versionName) throws Exception {
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.versionName = versionName;
    }

    /**
     * Waits until any dialog has been shown and returns the latest one; it does not check which
     * dialog that is.
     */
    private Dialog awaitDialog() {
        TestServer.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void otherServerVersionShowsForcedUpdatePopup() throws Exception {
        // With installed version 2.0.13, the popup is expected to appear with the server's release
        // notes in tv_content.
        installedVersion("2.0.13");
        start(null);

        Dialog dialog = awaitDialog();

        assertTrue(dialog.isShowing());
        assertEquals("1. 修复已知问题\n2. 优化登录体验",
                ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        // The hidden cancel button, plus a back press that leaves the dialog showing, together
        // show the popup cannot be dismissed.
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_cancel).getVisibility());
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
    }

    @Test
    public void updateConfirmDownloadsApkAndHandsItToInstaller() throws Exception {
        installedVersion("2.0.13");
        // Storage permissions are granted up front so the download is not held up by a permission
        // request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        start(null);

        awaitDialog().findViewById(R.id.tv_confirm).performClick();
        Intent[] install = new Intent[1];
        // Polls started activities, skipping any that are not ACTION_VIEW, until the installer
        // intent appears. The one-element array lets the lambda keep the match.
        TestServer.idleUntil(() -> {
            Intent next = nextStarted();
            if (next != null && Intent.ACTION_VIEW.equals(next.getAction())) {
                install[0] = next;
            }
            return install[0] != null;
        });

        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The APK is handed over through a content URI under the app's ".provider" authority, with
        // read permission granted to the receiver.
        assertEquals(app.getPackageName() + ".provider", install[0].getData().getAuthority());
        assertTrue((install[0].getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertEquals("msrim.apk", install[0].getData().getLastPathSegment());
        // The file is also read from disk under the app path, and its whole body is compared as
        // UTF-8.
        File apk = new File(FileUtils.getInstance().getAppPath(), "msrim.apk");
        assertEquals("stand-in apk 2.0.14\n", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
    }

    /**
     * Builds a fund-buy check event; only the fund code and the target URL vary between tests,
     * while the title and share type are fixed.
     */
    private static UserEventBusBean buyEvent(String fundCode, String url) {
        UserEventBusBean bean = new UserEventBusBean();
        bean.setTitle("示例货币市场基金A");
        bean.setFundCode(fundCode);
        bean.setShareType("A");
        bean.setCheckType(UserEventBusBean.TYPE_CHECK_FUND_BUY);
        bean.setCertificationUrl(url);
        return bean;
    }

    @Test
    public void fundBuyForCertifiedUserOpensSubscribePageWithRequestNo() {
        TestLogin.login("13800138000", "Zs123456");
        start(null);
        String url = "/deal/subscribe?fundtype=0&sharetype=A&fundcode=000101&fundname=x";

        // Posting on the default EventBus triggers the activity's buy check. For a certified
        // login, the result is a web page titled with the event's title, targeting WEB_BASE_URL
        // plus the given path.
        EventBus.getDefault().post(buyEvent("000101", url));
        Intent page = TestServer.awaitStarted(HybridWebViewActivity.class);

        assertEquals("示例货币市场基金A", page.getStringExtra("intent_extra_key_title"));
        assertEquals(H5AppUrlConfig.WEB_BASE_URL + url, page.getStringExtra("intent_extra_key_topage"));
        // The flow is expected to store a request number of exactly 18 digits.
        assertTrue(ApplicationParams.getRequestNo().matches("\\d{18}"));
    }

    @Test
    public void fundBuyRefusals() throws Exception {
        TestLogin.login("13800138000", "Zs123456");
        start(null);

        // Fund 000203 is refused with a paused-trading toast, and no activity is started.
        EventBus.getDefault().post(buyEvent("000203", "/deal/subscribe"));
        TestServer.idleUntil(() -> "该产品当前暂停交易".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(nextStarted());

        // Clearing params logs the user out, so the next buy goes to login, tagged with page 1
        // rather than the 2 used by the tab gate.
        ApplicationParams.clear();
        EventBus.getDefault().post(buyEvent("000101", "/deal/subscribe"));
        assertEquals(1, TestServer.awaitStarted(LoginActivity.class).getIntExtra("INTENT_FROM_PAGE_TAG", 0));
    }

    @Test
    public void certificationCheckForUncertifiedUserOffersAddBankCard() {
        // A second account that these tests treat as not certified.
        TestLogin.login("13900139000", "Ls123456");
        start(null);
        UserEventBusBean bean = new UserEventBusBean();
        bean.setTitle("自选");
        bean.setCheckType(UserEventBusBean.TYPE_CHECK_CERTIFICATION);
        bean.setCertificationUrl("/fund/optional");

        EventBus.getDefault().post(bean);
        // Instead of the requested page, a dialog with the invalid-certification hint appears;
        // confirming it opens the add-bank-card page rather than the requested path.
        Dialog dialog = awaitDialog();
        assertEquals(app.getString(R.string.user_invalid_certification_hint),
                ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        dialog.findViewById(R.id.tv_confirm).performClick();

        Intent page = TestServer.awaitStarted(HybridWebViewActivity.class);
        assertEquals(H5AppUrlConfig.WEB_BASE_URL + "/my/info/addBank", page.getStringExtra("intent_extra_key_topage"));
    }

    @Test
    public void investOnColdStartRunsTheInvestorChecks() {
        TestLogin.login("13800138000", "Zs123456");
        // The invest extra runs investor checks on start. The first account goes to the financial
        // management list.
        start(new Intent(app, MainActivity.class).putExtra("invest", true));
        assertEquals(H5AppUrlConfig.WEB_BASE_URL + "/privateFund/product/financialManagementList",
                TestServer.awaitStarted(HybridWebViewActivity.class).getStringExtra("intent_extra_key_topage"));

        // The second account, logged in afterwards, is sent to the risk assessment page instead.
        TestLogin.login("13700137000", "Ww123456");
        start(new Intent(app, MainActivity.class).putExtra("invest", true));
        assertEquals(H5AppUrlConfig.WEB_BASE_URL + "/my/riskAccessment",
                TestServer.awaitStarted(HybridWebViewActivity.class).getStringExtra("intent_extra_key_topage"));
    }
}
