/*
 * Robolectric tests for the fund ranking tab inside MainActivity, run against TestServer in a tall
 * w400dp-h4000dp window. openRanking opens MainActivity, switches to tab 1, takes the
 * FundRankingFragment page and waits until page 1 of 20 rows has arrived. The tests then drive
 * tabs, paging, refresh and clicks, and read back the adapter's data list, the started intents and
 * the recorded UserEvents. setUp restarts the server and starts a fresh event recorder before each
 * test.
 */
package com.obdenix.msirm.base.app.ranking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.tabs.TabLayout;
import com.obdenix.mobi.client.main.MainActivity;
import com.obdenix.msirm.base.app.H5AppUrlConfig;
import com.obdenix.msirm.base.app.R;
import com.obdenix.msirm.base.data.model.home.ProductInfoResult;
import com.obdenix.msirm.base.data.model.user.UserEventBusBean;
import com.obdenix.testsupport.MainTabs;
import com.obdenix.testsupport.TestServer;
import com.obdenix.testsupport.UserEvents;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h4000dp")
public class FundRankingFragmentTest {

    /**
     * Set by openRanking, and read by view(), so every test must call openRanking before looking
     * up any view.
     */
    private FundRankingFragment ranking;
    /**
     * Collects the UserEventBusBean events posted during the test; a new recorder is made in
     * setUp.
     */
    private UserEvents recorder;

    @Before
    public void setUp() {
        TestServer.restart();
        recorder = UserEvents.record();
    }

    @Test
    public void tabsComeFromTheStandInAndTheFirstShowsItsPage1() {
        openRanking();

        TabLayout tabs = view(R.id.tabLayout);
        // There are three tabs with custom views; only the first shows the hot marker, and only
        // the selected one has its background selected.
        assertEquals(3, tabs.getTabCount());
        String[] names = {"股票型", "债券型", "混合型"};
        int[] images = {R.mipmap.fund_tab_one, R.mipmap.fund_tab_two, R.mipmap.fund_tab_three};
        for (int i = 0; i < 3; i++) {
            View tab = tabs.getTabAt(i).getCustomView();
            assertEquals(names[i], ((TextView) tab.findViewById(R.id.tvTabText)).getText().toString());
            assertEquals(i == 0 ? View.VISIBLE : View.GONE, tab.findViewById(R.id.tvHot).getVisibility());
            assertEquals(i == 0, tab.findViewById(R.id.ivBg).isSelected());
            ImageView image = tab.findViewById(R.id.ivTabImg);
            // getCreatedFromResId tells which mipmap resource the ImageView's drawable was loaded
            // from.
            assertEquals(images[i], shadowOf(image.getDrawable()).getCreatedFromResId());
        }
        assertEquals(20, data().size());
        assertEquals("000401", data().get(0).getProductCode());
        assertEquals("示例消费股票A", ((TextView) rows().getChildAt(0).findViewById(R.id.tvFundName)).getText().toString());
    }

    @Test
    public void loadMoreAppendsPage2AndStopsAtTheTotal() {
        openRanking();
        SmartRefreshLayout refresh = view(R.id.smartRefreshLayout);

        // autoLoadMore returns true when a load-more starts; page 2 then brings the list to 25
        // rows.
        assertTrue(refresh.autoLoadMore());
        TestServer.passTimeUntil(() -> data().size() == 25);
        settle();

        // Page 2 is appended after page 1: index 19 is the last row of page 1 ("000420"), and
        // indexes 20 to 24 are the 5 new rows, ending at "000425".
        assertEquals("000420", data().get(19).getProductCode());
        assertEquals("000425", data().get(24).getProductCode());
        assertEquals(RefreshState.None, refresh.getState());
        // With all 25 rows loaded, the layout no longer starts a load-more, so autoLoadMore
        // returns false.
        assertFalse(refresh.autoLoadMore());
    }

    @Test
    public void aTabClickLoadsItsPage1AndRefreshKeepsTheTab() {
        openRanking();
        SmartRefreshLayout refresh = view(R.id.smartRefreshLayout);
        assertTrue(refresh.autoLoadMore());
        TestServer.passTimeUntil(() -> data().size() == 25);
        settle();

        TabLayout tabs = view(R.id.tabLayout);
        ((View) tabs.getTabAt(1).getCustomView().getParent()).performClick();
        // Tab 1 replaces the 25 rows with its own page 1 of 3 rows instead of appending to them.
        TestServer.passTimeUntil(() -> data().size() == 3);
        assertEquals("000201", data().get(0).getProductCode());
        assertTrue(tabs.getTabAt(1).getCustomView().findViewById(R.id.ivBg).isSelected());
        assertFalse(tabs.getTabAt(0).getCustomView().findViewById(R.id.ivBg).isSelected());

        // Refresh rebuilds the tabs, so a new custom view object shows the rebuild happened;
        // waiting only for RefreshState.None could finish before the rebuild.
        View tabBefore = tabs.getTabAt(1).getCustomView();
        assertTrue(refresh.autoRefresh());
        TestServer.passTimeUntil(() -> tabs.getTabAt(1).getCustomView() != tabBefore && refresh.getState() == RefreshState.None);
        // After the rebuild, tab 1 is still selected and its 3 rows remain.
        assertEquals(1, tabs.getSelectedTabPosition());
        assertEquals(3, data().size());
        assertEquals("000201", data().get(0).getProductCode());
    }

    @Test
    public void actionsOpenTheirPagesAndBuyPostsFundBuy() {
        openRanking();

        // The all-funds view opens the supermarket H5 page.
        view(R.id.allFundView).performClick();
        assertEquals("/product/supermarket", nextPage());

        rows().getChildAt(0).performClick();
        // A row click opens the detail page with fundcode, fundtype, sharetype and a URL-encoded
        // fundname, and fundcode appears twice in the path.
        assertEquals("/product/detail?fundcode=000401&fundtype=0&sharetype=A&fundcode=000401&fundname="
                + Uri.encode("示例消费股票A"), nextPage());

        // Buy starts no page; it posts a fund-buy check event that carries the fund code and the
        // subscribe path.
        rows().getChildAt(0).findViewById(R.id.tvBuy).performClick();
        UserEventBusBean buy = recorder.events.get(0);
        assertEquals(UserEventBusBean.TYPE_CHECK_FUND_BUY, buy.getCheckType());
        assertEquals("000401", buy.getFundCode());
        assertEquals("/deal/subscribe?fundtype=0&sharetype=A&fundcode=000401&fundname="
                + Uri.encode("示例消费股票A"), buy.getCertificationUrl());
    }

    private void openRanking() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainTabs.click(activity, 1);
        // Advances the main looper by two seconds so the tab switch's posted work runs before the
        // page is looked up.
        settle();
        ranking = MainTabs.page(activity, FundRankingFragment.class);
        TestServer.passTimeUntil(() -> data().size() == 20);
        // Clears the starts recorded while opening, so nextPage sees only starts caused by the
        // test's own clicks.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    private RecyclerView rows() {
        return view(R.id.rv);
    }

    @SuppressWarnings("unchecked")
    private List<ProductInfoResult.DataBean.ValueBean> data() {
        // Unchecked cast to the adapter; getData returns the list the adapter currently holds.
        return ((BaseQuickAdapter<ProductInfoResult.DataBean.ValueBean, ?>) rows().getAdapter()).getData();
    }

    private String nextPage() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(intent);
        // Fails if no start was recorded, then drops the WEB_BASE_URL prefix from the target page.
        return intent.getStringExtra("intent_extra_key_topage").substring(H5AppUrlConfig.WEB_BASE_URL.length());
    }

    private static void settle() {
        // Runs the main-looper tasks that fall due within the next two seconds of simulated time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private <T extends View> T view(int id) {
        return ranking.requireView().findViewById(id);
    }
}
