/*
 * Tests the Mine tab of MainActivity against the stub server. openMine logs in, opens main,
 * selects tab 2 and waits until the user's name has loaded. Each test then checks the amounts, the
 * masking, or which page a tap opens. Loads and taps that go through the server are waited on with
 * idleUntil, and H5 pages are compared by their topage path after the base URL. setUp clears the
 * stored params before it restarts the server.
 */
package com.obdenix.msirm.base.app.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.obdenix.mobi.client.main.MainActivity;
import com.obdenix.msirm.base.app.H5AppUrlConfig;
import com.obdenix.msirm.base.app.R;
import com.obdenix.msirm.base.app.hybrid.HybridWebViewActivity;
import com.obdenix.msirm.base.data.common.ApplicationParams;
import com.obdenix.stubs.server.StubServer;
import com.obdenix.testsupport.MainTabs;
import com.obdenix.testsupport.Screens;
import com.obdenix.testsupport.TestLogin;
import com.obdenix.testsupport.TestServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

    @Rule
    public final Screens screens = new Screens();
    private Application app;
    private StubServer server;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ApplicationParams.clear();
        server = TestServer.restart();
    }

    /** Logs in, opens main and selects the Mine tab through its login check; returns Mine's view once its name shows. */
    private View openMine(String phone, String password) {
        TestLogin.login(phone, password);
        MainActivity activity = screens.start(MainActivity.class, null).get();
        ViewPager2 pager = activity.findViewById(R.id.viewPager2);
        // The pager may switch after the click returns, so the looper runs until the pager shows
        // item 2.
        MainTabs.click(activity, 2);
        TestServer.idleUntil(() -> pager.getCurrentItem() == 2);
        View mine = MainTabs.page(activity, MineFragment.class).getView();
        // A non-empty name marks the profile as loaded, and the view is returned only then.
        TestServer.idleUntil(() -> text(mine, R.id.tvName).length() > 0);
        return mine;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    private static String awaitH5Page() {
        // Expects the extra to begin with WEB_BASE_URL and keeps what follows, such as
        // /my/bankCard.
        return TestServer.awaitStarted(HybridWebViewActivity.class).getStringExtra("intent_extra_key_topage")
                .substring(H5AppUrlConfig.WEB_BASE_URL.length());
    }

    @Test
    public void mineShowsUserNameSummedAssetsAndPendingOrders() {
        View mine = openMine("13800138000", "Zs123456");
        // The amounts arrive after the name, so the test waits for both totals. The 13.18 equals
        // the fund and money incomes added, 12.36 plus 0.82.
        TestServer.idleUntil(() -> "33394.61".equals(text(mine, R.id.tvAllAssets))
                && "13.18".equals(text(mine, R.id.tvPreIncome)));

        assertEquals("张三", text(mine, R.id.tvName));
        assertEquals("25430.18", text(mine, R.id.tvFund));
        assertEquals("12.36", text(mine, R.id.tvFundPreIncome));
        assertEquals("5964.43", text(mine, R.id.tvMoney));
        assertEquals("0.82", text(mine, R.id.tvMoneyPreIncome));
        // The pending row becomes visible through its own load, separate from the amounts.
        TestServer.idleUntil(() -> mine.findViewById(R.id.tradeContainer).getVisibility() == View.VISIBLE);
        assertEquals("2笔交易确认中", text(mine, R.id.tvOrderConfirmCount));

        // A tap on the pending count is expected to open the business list page.
        mine.findViewById(R.id.tvOrderConfirmCount).performClick();
        assertEquals("/my/buisness", awaitH5Page());
    }

    @Test
    public void mineOfUserWhoHidesAssetsOpensMaskedWithoutPendingRow() {
        View mine = openMine("13900139000", "Ls123456");
        // For this account the wait is for any asset text at all, since the value shown is the
        // mask.
        TestServer.idleUntil(() -> text(mine, R.id.tvAllAssets).length() > 0);

        assertEquals("李四", text(mine, R.id.tvName));
        assertEquals("****", text(mine, R.id.tvAllAssets));
        assertEquals("****", text(mine, R.id.tvMoney));
        assertEquals(View.GONE, mine.findViewById(R.id.tradeContainer).getVisibility());
    }

    @Test
    public void eyeToggleMasksAmountsAndStandInKeepsFlag() {
        View mine = openMine("13800138000", "Zs123456");
        TestServer.idleUntil(() -> "33394.61".equals(text(mine, R.id.tvAllAssets)));

        mine.findViewById(R.id.ivAllAssetsStatus).performClick();
        // One tap masks all six amount fields at once.
        for (int id : new int[]{R.id.tvAllAssets, R.id.tvPreIncome, R.id.tvFund, R.id.tvFundPreIncome, R.id.tvMoney, R.id.tvMoneyPreIncome}) {
            assertEquals("****", text(mine, id));
        }
        // The flag reaches the server asynchronously: it reads 0 after masking and 1 after
        // unmasking.
        TestServer.idleUntil(() -> "0".equals(server.assetShow("13800138000")));

        mine.findViewById(R.id.ivAllAssetsStatus).performClick();
        assertEquals("33394.61", text(mine, R.id.tvAllAssets));
        assertEquals("5964.43", text(mine, R.id.tvMoney));
        TestServer.idleUntil(() -> "1".equals(server.assetShow("13800138000")));
    }

    @Test
    public void headerAndDirectRowsOpenTheirPages() {
        View mine = openMine("13800138000", "Zs123456");

        mine.findViewById(R.id.ivSetup).performClick();
        // Settings is a native screen, so it is read straight from the started intents; the other
        // header and row taps open H5 pages.
        assertEquals(SettingActivity.class.getName(), nextStarted().getComponent().getClassName());
        mine.findViewById(R.id.ivMessage).performClick();
        assertEquals("/asset/notice?index=0", awaitH5Page());
        mine.findViewById(R.id.ivFundArrow).performClick();
        assertEquals("/asset/bonds", awaitH5Page());
        mine.findViewById(R.id.tvBankCard).performClick();
        assertEquals("/my/bankCard", awaitH5Page());
        mine.findViewById(R.id.tvBankAccount).performClick();
        assertEquals("/my/accountManagement", awaitH5Page());
    }

    @Test
    public void gatedRowsGoThroughTheCertificationCheck() {
        View certified = openMine("13800138000", "Zs123456");
        certified.findViewById(R.id.tvRevoke).performClick();
        // For the first account, tvRevoke opens the business list with index 1 and state 0, and
        // the money arrow opens the buy page.
        assertEquals("/my/buisness?index=1&state=0", awaitH5Page());
        certified.findViewById(R.id.ivMoneyArrow).performClick();
        assertEquals("/fundManagement/fundManagementBuy", awaitH5Page());
        // Closing every screen lets the second login start a fresh MainActivity.
        screens.closeAll();

        View uncertified = openMine("13900139000", "Ls123456");
        uncertified.findViewById(R.id.ivMoneyArrow).performClick();
        // For the second account, the same money arrow leads to the plain fundManagement page
        // instead of the buy page.
        assertEquals("/fundManagement/fundManagement", awaitH5Page());
    }
}
