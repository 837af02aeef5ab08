/*
 * Exercises the home fragment inside MainActivity on a very tall screen, so every block is laid
 * out and its texts can be collected. openHome waits for the list adapter to hold four blocks,
 * lets pending work settle and clears recorded starts. The tests then check loaded content, tab
 * switching and pull-to-refresh, hiding of empty blocks, and the loading popup. They also check
 * buy and menu events captured by UserEvents, and that each clickable area opens its web page.
 */
package com.obdenix.msirm.base.app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.obdenix.mobi.client.main.MainActivity;
import com.obdenix.mobi.widget.view.popup.impl.LoadingPopupView;
import com.obdenix.msirm.base.app.H5AppUrlConfig;
import com.obdenix.msirm.base.app.R;
import com.obdenix.msirm.base.data.model.home.HomeBaseData;
import com.obdenix.msirm.base.data.model.home.HomeItemType;
import com.obdenix.msirm.base.data.model.user.UserEventBusBean;
import com.obdenix.testsupport.MainTabs;
import com.obdenix.testsupport.Screens;
import com.obdenix.testsupport.TestServer;
import com.obdenix.testsupport.UserEvents;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.youth.banner.Banner;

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

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h4000dp")
public class HomeFragmentTest {

    private HomeFragment home;
    private UserEvents recorder;

    @Before
    public void setUp() {
        TestServer.restart();
        // Captures UserEventBusBean posts so tests can read them back in order from
        // recorder.events.
        recorder = UserEvents.record();
    }

    @Test
    public void loadShowsNoticeRecommendedRowsProductsAndNews() {
        openHome();

        List<String> texts = shownTexts();
        assertTrue(texts.contains("关于端午节假期暂停交易的公告"));
        assertTrue(texts.contains("示例货币市场基金A(000101)"));
        assertTrue(texts.contains("示例现金宝货币B(000102)"));
        Banner<?, ?> banner = home.requireView().findViewById(R.id.bannerProductList);
        assertEquals(5, banner.getAdapter().getRealCount());
        assertEquals(2, this.<RecyclerView>view(R.id.rvResearch).getAdapter().getItemCount());
        assertTrue(texts.contains("一周市场回顾：债市延续震荡"));
        assertTrue(texts.contains("定投的三个常见误区"));
        // The third news title must not be among the visible texts, so the news block is expected
        // to show only part of what was served.
        assertFalse(texts.contains("如何读懂基金季报"));
    }

    @Test
    public void recommendTabLoadsItsProductsAndPullToRefreshLoadsAgain() {
        openHome();

        TabLayout tabs = view(R.id.tabLayout);
        ((View) tabs.getTabAt(1).getCustomView().getParent()).performClick();
        // Simulated time is advanced until tab 1's products replace tab 0's.
        TestServer.passTimeUntil(() -> shownTexts().contains("示例稳健债券A(000201)"));
        assertFalse(shownTexts().contains("示例货币市场基金A(000101)"));

        SmartRefreshLayout refresh = view(R.id.smartRefreshLayout);
        // autoRefresh returns true when a refresh starts; the reload brings back tab 0's products
        // and selects tab 0 again.
        assertTrue(refresh.autoRefresh());
        TestServer.passTimeUntil(() -> shownTexts().contains("示例货币市场基金A(000101)"));
        // Settling lets the refresh finish, so its state returns to None.
        settle();
        assertEquals(RefreshState.None, refresh.getState());
        assertEquals(0, this.<TabLayout>view(R.id.tabLayout).getSelectedTabPosition());
    }

    @Test
    public void anEmptyListHidesItsBlock() {
        openHome();

        // A news block with an empty list and canHideWithNoData set is pushed straight into the
        // fragment. Afterwards the adapter holds three blocks instead of four, and rvNews is gone
        // from the view tree.
        HomeBaseData news = new HomeBaseData();
        news.setType(HomeItemType.NEWS.ordinal());
        news.setCanHideWithNoData(true);
        news.setHotNewsList(new ArrayList<>());
        home.showProductInfoList(news);
        settle();

        assertEquals(3, adapterData().size());
        assertNull(home.requireView().findViewById(R.id.rvNews));
        assertFalse(shownTexts().contains("一周市场回顾：债市延续震荡"));
        assertTrue(shownTexts().contains("示例货币市场基金A(000101)"));
    }

    @Test
    public void anEmptyRecommendListHidesTheLoading() {
        openHome();

        // Calls the presenter directly for the recommend block. The loading popup must appear at
        // once and disappear once the reply arrives.
        home.getMPresenter().getModuleList("", "1000000006", null, HomeItemType.RECOMMEND.ordinal(), true);
        assertTrue(loadingShown());
        TestServer.idleUntil(() -> !loadingShown());
    }

    @Test
    public void buyPostsFundBuyWithTheFundsCode() {
        openHome();

        RecyclerView rows = view(R.id.rvRecommend);
        // Buy on the first recommended row posts one event, read back from the recorder; the fund
        // name in its URL is URI-encoded.
        rows.getChildAt(0).findViewById(R.id.tvBuy).performClick();

        UserEventBusBean buy = recorder.events.get(0);
        assertEquals(UserEventBusBean.TYPE_CHECK_FUND_BUY, buy.getCheckType());
        assertEquals("000101", buy.getFundCode());
        assertEquals("A", buy.getShareType());
        assertEquals("/deal/subscribe?fundtype=2&sharetype=A&fundcode=000101&fundname="
                + Uri.encode("示例货币市场基金A"), buy.getCertificationUrl());
    }

    @Test
    public void eachActionOpensItsPage() {
        openHome();

        // Each assertOpens click must start one page targeting WEB_BASE_URL plus the expected
        // path. Because openHome cleared earlier starts, the next started activity belongs to that
        // click.
        assertOpens("/my/search", view(R.id.tvSearch));
        assertOpens("/newFund/newFund", this.<RecyclerView>view(R.id.rvMenu).getChildAt(1));
        assertOpens("/asset/notice?index=1", view(R.id.noticeContainer));
        assertOpens("/fundManagement/fundManagement", view(R.id.tvSeeMore));
        // fundcode appears twice in the expected URL: once ahead of the shared query part and once
        // inside it.
        assertOpens("/product/detail?fundcode=000101&fundtype=2&sharetype=A&fundcode=000101&fundname="
                + Uri.encode("示例货币市场基金A"), this.<RecyclerView>view(R.id.rvRecommend).getChildAt(0));
        Banner<?, ?> banner = view(R.id.bannerProductList);
        // The banner's ViewPager2 holds a RecyclerView as its first child, and the page on screen
        // is found by the current item's position.
        RecyclerView pages = (RecyclerView) banner.getViewPager2().getChildAt(0);
        assertOpens("/product/detail?fundcode=000201&fundtype=1&sharetype=A&fundcode=000201&fundname="
                + Uri.encode("示例稳健债券A"), pages.getLayoutManager().findViewByPosition(banner.getViewPager2().getCurrentItem()));
        assertOpens("/hotInfo/info", this.<RecyclerView>view(R.id.rvResearch).getChildAt(0));
        assertOpens("/hotInfo/info?id=2", this.<RecyclerView>view(R.id.rvNews).getChildAt(1));
        assertOpens("/hotInfo/info", view(R.id.titleContainer));
        assertOpens("/asset/Safetyinstructionlist", view(R.id.certContainer));

        // The first menu entry opens no page directly; instead it posts a certification check
        // carrying both a target URL and a default URL.
        this.<RecyclerView>view(R.id.rvMenu).getChildAt(0).performClick();
        UserEventBusBean money = recorder.events.get(0);
        assertEquals(UserEventBusBean.TYPE_CHECK_CERTIFICATION, money.getCheckType());
        assertEquals("/fundManagement/fundManagementBuy", money.getCertificationUrl());
        assertEquals("/fundManagement/fundManagement", money.getDefaultUrl());
    }

    @Test
    public void removingThePageTakesItsLoadingPopupAlong() {
        openHome();
        MainActivity activity = (MainActivity) home.requireActivity();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // The child count is taken before progress is shown, so the popup is expected at exactly
        // that index.
        int children = decor.getChildCount();

        home.showProgress(null);
        assertTrue(decor.getChildAt(children) instanceof LoadingPopupView);
        // commitNow removes the fragment synchronously; the decor view must drop back to its
        // earlier child count, so the popup is removed with the page.
        activity.getSupportFragmentManager().beginTransaction().remove(home).commitNow();

        assertEquals(children, decor.getChildCount());
    }

    private void openHome() {
        // Builds a fresh MainActivity and picks out its home fragment through MainTabs.
        home = MainTabs.page(Robolectric.buildActivity(MainActivity.class).setup().get(), HomeFragment.class);
        // Four adapter blocks mark a complete first load; anEmptyListHidesItsBlock counts down
        // from this.
        TestServer.idleUntil(() -> adapterData().size() == 4);
        settle();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    private List<?> adapterData() {
        RecyclerView list = home.requireView().findViewById(R.id.rv);
        // The adapter is a BaseQuickAdapter, and getData returns its block list.
        return ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
    }

    private boolean loadingShown() {
        return Screens.loadingShown(home.requireActivity());
    }

    /**
     * The expected path doubles as the failure message when no activity was started.
     */
    private void assertOpens(String page, View view) {
        view.performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(page, intent);
        assertEquals(H5AppUrlConfig.WEB_BASE_URL + page, intent.getStringExtra("intent_extra_key_topage"));
    }

    private static void settle() {
        // Advances the main looper by two seconds of simulated time, running every task due in
        // that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T view(int id) {
        return (T) home.requireView().findViewById(id);
    }

    private List<String> shownTexts() {
        List<TextView> found = new ArrayList<>();
        collect(home.requireView(), found);
        List<String> texts = new ArrayList<>();
        for (TextView view : found) {
            texts.add(view.getText().toString());
        }
        return texts;
    }

    /**
     * Depth-first walk that skips any view that is not VISIBLE, together with its whole subtree,
     * so texts inside hidden blocks are never reported.
     */
    private static void collect(View view, List<TextView> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
