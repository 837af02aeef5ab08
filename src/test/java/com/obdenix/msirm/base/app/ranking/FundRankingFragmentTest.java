package com.obdenix.msirm.base.app.ranking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.tabs.TabLayout;
import com.obdenix.mobi.client.main.MainActivity;
import com.obdenix.msirm.base.app.H5AppUrlConfig;
import com.obdenix.msirm.base.app.R;
import com.obdenix.msirm.base.data.model.home.ProductInfoResult;
import com.obdenix.msirm.base.data.model.user.UserEventBusBean;
import com.obdenix.testsupport.TestServer;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h4000dp")
public class FundRankingFragmentTest {

    private FundRankingFragment ranking;
    private final Recorder recorder = new Recorder();

    public static class Recorder {
        public final List<UserEventBusBean> events = new ArrayList<>();

        @Subscribe
        public void onEvent(UserEventBusBean event) {
            events.add(event);
        }
    }

    @Before
    public void setUp() {
        TestServer.restart();
        EventBus.getDefault().register(recorder);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(recorder);
    }

    @Test
    public void tabsComeFromTheStandInAndTheFirstShowsItsPage1() {
        openRanking();

        TabLayout tabs = view(R.id.tabLayout);
        assertEquals(3, tabs.getTabCount());
        String[] names = {"股票型", "债券型", "混合型"};
        int[] images = {R.mipmap.fund_tab_one, R.mipmap.fund_tab_two, R.mipmap.fund_tab_three};
        for (int i = 0; i < 3; i++) {
            View tab = tabs.getTabAt(i).getCustomView();
            assertEquals(names[i], ((TextView) tab.findViewById(R.id.tvTabText)).getText().toString());
            assertEquals(i == 0 ? View.VISIBLE : View.GONE, tab.findViewById(R.id.tvHot).getVisibility());
            assertEquals(i == 0, tab.findViewById(R.id.ivBg).isSelected());
            ImageView image = tab.findViewById(R.id.ivTabImg);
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

        assertTrue(refresh.autoLoadMore());
        waitFor(() -> data().size() == 25);
        settle();

        assertEquals("000420", data().get(19).getProductCode());
        assertEquals("000425", data().get(24).getProductCode());
        assertEquals(RefreshState.None, refresh.getState());
        assertFalse(refresh.autoLoadMore());
    }

    @Test
    public void aTabClickLoadsItsPage1AndRefreshKeepsTheTab() {
        openRanking();
        SmartRefreshLayout refresh = view(R.id.smartRefreshLayout);
        assertTrue(refresh.autoLoadMore());
        waitFor(() -> data().size() == 25);
        settle();

        TabLayout tabs = view(R.id.tabLayout);
        ((View) tabs.getTabAt(1).getCustomView().getParent()).performClick();
        waitFor(() -> data().size() == 3);
        assertEquals("000201", data().get(0).getProductCode());
        assertTrue(tabs.getTabAt(1).getCustomView().findViewById(R.id.ivBg).isSelected());
        assertFalse(tabs.getTabAt(0).getCustomView().findViewById(R.id.ivBg).isSelected());

        View tabBefore = tabs.getTabAt(1).getCustomView();
        assertTrue(refresh.autoRefresh());
        waitFor(() -> tabs.getTabAt(1).getCustomView() != tabBefore && refresh.getState() == RefreshState.None);
        assertEquals(1, tabs.getSelectedTabPosition());
        assertEquals(3, data().size());
        assertEquals("000201", data().get(0).getProductCode());
    }

    @Test
    public void actionsOpenTheirPagesAndBuyPostsFundBuy() {
        openRanking();

        view(R.id.allFundView).performClick();
        assertEquals("/product/supermarket", nextPage());

        rows().getChildAt(0).performClick();
        assertEquals("/product/detail?fundcode=000401&fundtype=0&sharetype=A&fundcode=000401&fundname="
                + encode("示例消费股票A"), nextPage());

        rows().getChildAt(0).findViewById(R.id.tvBuy).performClick();
        UserEventBusBean buy = recorder.events.get(0);
        assertEquals(UserEventBusBean.TYPE_CHECK_FUND_BUY, buy.getCheckType());
        assertEquals("000401", buy.getFundCode());
        assertEquals("/deal/subscribe?fundtype=0&sharetype=A&fundcode=000401&fundname="
                + encode("示例消费股票A"), buy.getCertificationUrl());
    }

    private void openRanking() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        TabLayout mainTabs = (TabLayout) root.getChildAt(root.getChildCount() - 1);
        ((View) mainTabs.getTabAt(1).getCustomView().getParent()).performClick();
        settle();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FundRankingFragment) {
                ranking = (FundRankingFragment) fragment;
            }
        }
        waitFor(() -> data().size() == 20);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    private RecyclerView rows() {
        return view(R.id.rv);
    }

    @SuppressWarnings("unchecked")
    private List<ProductInfoResult.DataBean.ValueBean> data() {
        return ((BaseQuickAdapter<ProductInfoResult.DataBean.ValueBean, ?>) rows().getAdapter()).getData();
    }

    private String nextPage() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(intent);
        return intent.getStringExtra("intent_extra_key_topage").substring(H5AppUrlConfig.WEB_BASE_URL.length());
    }

    private static String encode(String value) {
        try {
            return java.net.URLEncoder.encode(value, "utf-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void waitFor(BooleanSupplier condition) {
        TestServer.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T view(int id) {
        return (T) ranking.requireView().findViewById(id);
    }
}
