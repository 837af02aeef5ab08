/*
 * Exercises HybridWebViewActivity through its bridge. Each test opens a page, makes a named bridge
 * call with a JSON param and a callback name, and then checks the views, the WebView shadow, the
 * intents started or the JSON handed back to the page. Calls that reach the stub server are
 * asynchronous, so those tests run the looper until the page has evaluated a script before they
 * read the callback. setUp restarts the server, sets the token and request number that headers and
 * cookies are expected to carry, and drops activity starts left over from earlier work.
 */
package com.obdenix.msirm.base.app.hybrid;

import static com.obdenix.testsupport.HybridCalls.call;
import static com.obdenix.testsupport.HybridCalls.lastCallback;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.obdenix.ktframework.app.mvp.LoginStateBean;
import com.obdenix.mobi.client.login.LoginActivity;
import com.obdenix.mobi.client.main.MainActivity;
import com.obdenix.msirm.base.app.H5AppUrlConfig;
import com.obdenix.msirm.base.app.R;
import com.obdenix.msirm.base.app.util.ControlsUtils;
import com.obdenix.msirm.base.data.common.ApplicationParams;
import com.obdenix.stubs.server.StubServer;
import com.obdenix.testsupport.Screens;
import com.obdenix.testsupport.TestServer;
import com.obdenix.xnframework.hybridsdk.core.HybridJsInterface;
import com.obdenix.xnframework.hybridsdk.utils.WebViewConfig;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowWebView;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HybridWebViewActivityTest {

    @Rule
    public final Screens screens = new Screens();
    private ShadowApplication app;
    private StubServer server;

    @Before
    public void setUp() {
        server = TestServer.restart();
        ApplicationParams.setAccessToken("tok-1");
        ApplicationParams.setRequestNo("rq-1");
        app = shadowOf(RuntimeEnvironment.getApplication());
        // Earlier starts would otherwise come out first from getNextStartedActivity and break the
        // intent assertions.
        app.clearNextStartedActivities();
    }

    @Test
    public void startH5PageOpensThePageWithTokenHeader() {
        ControlsUtils.startH5Page("搜索", "/my/search", "h5");

        Intent intent = app.getNextStartedActivity();
        assertEquals(HybridWebViewActivity.class.getName(), intent.getComponent().getClassName());
        // The page is passed as an extra, not as intent data.
        assertNull(intent.getData());
        HybridWebViewActivity activity = start(intent);
        ShadowWebView web = shadowOf(activity.getWebView());
        // A relative path is expected to get WEB_BASE_URL in front of it and ?&native=true after
        // it.
        assertEquals(H5AppUrlConfig.WEB_BASE_URL + "/my/search?&native=true", web.getLastLoadedUrl());
        assertEquals("tok-1", web.getLastAdditionalHttpHeaders().get("token"));
        assertEquals("rq-1", web.getLastAdditionalHttpHeaders().get("serialno"));
        assertEquals("搜索", ((TextView) activity.findViewById(R.id.hybrid_navgation_title)).getText().toString());
        // The same token and serial number must also be in the cookie jar for the loaded URL. The
        // assertion message shows the whole cookie string on failure.
        String cookies = CookieManager.getInstance().getCookie(web.getLastLoadedUrl());
        assertTrue(cookies, cookies.contains("token=tok-1") && cookies.contains("serialno=rq-1"));
    }

    @Test
    public void failedLoadShowsErrorViewWhoseRefreshReloads() {
        HybridWebViewActivity activity = page();
        WebView web = activity.getWebView();
        View error = activity.findViewById(R.id.loadErrorContainer);

        // The request is marked as main-frame and the error is a timeout, which is expected to
        // bring up the error view.
        shadowOf(web).getWebViewClient().onReceivedError(web, mainFrameRequest(), new WebResourceError() {
            @Override
            public int getErrorCode() {
                return WebViewClient.ERROR_TIMEOUT;
            }

            @Override
            public CharSequence getDescription() {
                return "timeout";
            }
        });

        assertEquals(View.VISIBLE, error.getVisibility());
        activity.findViewById(R.id.tvRefresh).performClick();
        // Exactly one reload is expected from the refresh click.
        assertEquals(1, shadowOf(web).getReloadInvocations());
    }

    @Test
    public void loginEventSyncsNewTokenAndReloads() {
        HybridWebViewActivity activity = page();
        // The token changes after the page has loaded, so only a resync on the login event can put
        // tok-2 into the cookie.
        ApplicationParams.setAccessToken("tok-2");

        LoginStateBean login = new LoginStateBean(LoginStateBean.TYPE_H5);
        login.setLogin(true);
        // The event is posted on the test thread with no looper run, so the reload and the cookie
        // update are expected before post returns.
        EventBus.getDefault().post(login);

        WebView web = activity.getWebView();
        assertEquals(1, shadowOf(web).getReloadInvocations());
        assertTrue(CookieManager.getInstance().getCookie(web.getUrl()).contains("token=tok-2"));
    }

    @Test
    public void updateHeaderSetsTitleAndButtonCallsBack() throws Exception {
        HybridWebViewActivity activity = page();

        // The right array holds one text button whose callback is onShare. A click on that button
        // must call that name back to the page.
        call(activity, "updateheader", "{\"title\":{\"title\":\"基金详情\"},"
                + "\"right\":[{\"value\":\"分享\",\"tagname\":\"text\",\"callback\":\"onShare\"}]}", null);

        assertEquals("基金详情", ((TextView) activity.findViewById(R.id.hybrid_navgation_title)).getText().toString());
        android.view.ViewGroup right = activity.findViewById(R.id.hybrid_navgation_right);
        assertEquals(1, right.getChildCount());
        right.getChildAt(0).performClick();
        assertEquals("onShare", lastCallback(activity).getString("callback"));
    }

    @Test
    public void backClosesThePage() {
        HybridWebViewActivity activity = page();

        call(activity, "back", null, null);

        assertTrue(activity.isFinishing());
    }

    @Test
    public void showLoadingShowsTheBarAndWithoutParamHidesIt() {
        HybridWebViewActivity activity = page();
        View bar = activity.findViewById(R.id.hybrid_progressbar);

        call(activity, "showloading", "{\"display\":true}", null);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // A null param hides the bar completely, to GONE.
        call(activity, "showloading", null, null);
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void jsInterfaceBackFromBridgeThreadClosesThePage() throws Exception {
        HybridWebViewActivity activity = page();
        HybridJsInterface js = (HybridJsInterface) shadowOf(activity.getWebView())
                .getJavascriptInterface(WebViewConfig.JS_INTERFACE_NAME);

        // The bridge is invoked from a plain thread, the way WebView calls JavaScript interfaces
        // off the main thread.
        Thread bridge = new Thread(() -> js.stringByEvaluatingJavaScriptFromString("back", "false"));
        bridge.start();
        bridge.join();

        // Right after the bridge thread ends, the page is still open, so back has been handed to
        // the main looper. idleUntil runs the looper until the activity finishes.
        assertFalse(activity.isFinishing());
        TestServer.idleUntil(activity::isFinishing);
    }

    @Test
    public void postReachesTheServerAndCallsBackItsJson() throws Exception {
        HybridWebViewActivity activity = page();

        call(activity, "post", "{\"url\":\"trade/query/pub/notice\",\"param\":{\"page\":1}}", "onNotice");

        // The last evaluated script is null until the page receives a callback, so this waits for
        // the server answer to arrive.
        TestServer.idleUntil(() -> shadowOf(activity.getWebView()).getLastEvaluatedJavascript() != null);
        JSONObject callback = lastCallback(activity);
        assertEquals("onNotice", callback.getString("callback"));
        JSONObject answer = new JSONObject(callback.getString("data"));
        assertEquals("0", answer.getString("code"));
        assertEquals(2, answer.getJSONObject("data").getInt("total"));
        // A post is expected to send a JSON body. startsWith allows a charset after the media
        // type.
        assertTrue(server.contentType("/trade/query/pub/notice").startsWith("application/json"));
    }

    @Test
    public void postOfUnknownPathCallsBackRequestError() throws Exception {
        HybridWebViewActivity activity = page();

        call(activity, "post", "{\"url\":\"trade/no/such\"}", "onFail");

        TestServer.idleUntil(() -> shadowOf(activity.getWebView()).getLastEvaluatedJavascript() != null);
        // A path the server does not know comes back as code -1, a number, where success carries
        // the string 0.
        assertEquals(-1, new JSONObject(lastCallback(activity).getString("data")).getInt("code"));
    }

    @Test
    public void postWithExpiredSessionLogsOutAsH5PageAndCallsBackError() throws Exception {
        // MainActivity is started before the page, and the starts made so far are cleared, so the
        // next started intent is the one the expired session causes.
        screens.start(MainActivity.class, null);
        HybridWebViewActivity activity = page();
        app.clearNextStartedActivities();

        call(activity, "post", "{\"url\":\"trade/user/islogin\"}", "onCheck");

        TestServer.idleUntil(() -> shadowOf(activity.getWebView()).getLastEvaluatedJavascript() != null);
        assertEquals(-1, new JSONObject(lastCallback(activity).getString("data")).getInt("code"));
        Intent login = app.getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The -1 default makes a missing extra fail. The login screen is expected to be told it
        // came from an H5 page.
        assertEquals(LoginStateBean.TYPE_H5, login.getIntExtra("INTENT_FROM_PAGE_TAG", -1));
    }

    @Test
    public void getSendsAFormAndCallsBackTheServerJson() throws Exception {
        HybridWebViewActivity activity = page();

        // The url already carries ?page=1, and params adds limit 1. The answer's value array is
        // expected to hold one entry.
        call(activity, "get", "{\"url\":\"trade/query/hotnewslist?page=1\",\"params\":{\"limit\":\"1\"}}", "onNews");

        TestServer.idleUntil(() -> shadowOf(activity.getWebView()).getLastEvaluatedJavascript() != null);
        JSONObject answer = new JSONObject(lastCallback(activity).getString("data"));
        assertEquals("0", answer.getString("code"));
        assertEquals(1, answer.getJSONObject("data").getJSONArray("value").length());
        // A get is expected to send a form body, unlike post.
        assertTrue(server.contentType("/trade/query/hotnewslist").startsWith("application/x-www-form-urlencoded"));
    }

    @Test
    public void userInfoAnswersTheToken() throws Exception {
        HybridWebViewActivity activity = page();

        // userinfo answers synchronously, so the callback is read without waiting.
        call(activity, "userinfo", null, "onUser");

        JSONObject callback = lastCallback(activity);
        assertEquals("onUser", callback.getString("callback"));
        assertEquals("tok-1", new JSONObject(callback.getString("data")).getString("accesstoken"));
    }

    @Test
    public void pushHomeOpensMainAtFirstTab() {
        HybridWebViewActivity activity = page();

        call(activity, "push", "{\"type\":\"home\"}", null);

        Intent intent = app.getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // The -1 default makes a missing CURRENT_INDEX fail; home must select tab 0.
        assertEquals(0, intent.getIntExtra("CURRENT_INDEX", -1));
    }

    @Test
    public void logoutClearsSessionAndOpensLogin() {
        screens.start(MainActivity.class, null);
        HybridWebViewActivity activity = page();
        app.clearNextStartedActivities();

        call(activity, "logout", null, null);

        Intent intent = app.getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        // Logout is expected to set the stored token to an empty string, not null.
        assertEquals("", ApplicationParams.getAccessToken());
    }

    @Test
    public void registeredBackEventCallsThePageInsteadOfClosing() throws Exception {
        HybridWebViewActivity activity = page();

        call(activity, "registerevent", "{\"eventName\":\"back\"}", "onBack");
        // Once back is registered, a back press goes to the page's onBack callback and the
        // activity stays open.
        activity.onBackPressed();

        assertEquals("onBack", lastCallback(activity).getString("callback"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void forwardH5LoadsInPlaceWithoutAnimationElseInANewPage() {
        HybridWebViewActivity activity = page();

        // animate none with an absolute URL is expected to load that URL in the same WebView and
        // to start no activity.
        call(activity, "forward", "{\"type\":\"h5\",\"topage\":\"http://localhost:18080/h5/a\",\"animate\":\"none\"}", null);
        assertEquals("http://localhost:18080/h5/a", shadowOf(activity.getWebView()).getLastLoadedUrl());
        assertNull(app.getNextStartedActivity());

        // animate present opens a new page instead. Its relative topage gets the base URL in front
        // and ?&native=true after it.
        call(activity, "forward", "{\"type\":\"h5\",\"topage\":\"/b\",\"animate\":\"present\"}", null);
        Intent intent = app.getNextStartedActivity();
        assertEquals(HybridWebViewActivity.class.getName(), intent.getComponent().getClassName());
        HybridWebViewActivity next = start(intent);
        assertEquals(H5AppUrlConfig.WEB_BASE_URL + "/b?&native=true", shadowOf(next.getWebView()).getLastLoadedUrl());
        // Finishing the presented page is expected to slide it out with hybrid_bottom_out.
        next.finish();
        assertEquals(R.anim.hybrid_bottom_out, shadowOf(next).getPendingTransitionExitAnimationResourceId());
    }

    @Test
    public void callPhoneAndSendMailOpenTheirApps() {
        // CALL_PHONE is granted before the page opens. The call is expected to use ACTION_CALL
        // with a tel: Uri.
        app.grantPermissions(Manifest.permission.CALL_PHONE);
        HybridWebViewActivity activity = page();

        call(activity, "callphone", "{\"num\":\"95555\"}", null);
        Intent dial = app.getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:95555", dial.getDataString());

        call(activity, "sendmail", "{\"recipients\":[\"a@b.cn\",\"c@d.cn\"]}", null);
        Intent mail = app.getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // Several recipients are joined by semicolons into one mailto Uri.
        assertEquals("mailto:a@b.cn;c@d.cn", mail.getDataString());
    }

    @Test
    public void localH5OpensANewPageLoadingItsUrl() {
        HybridWebViewActivity activity = page();

        // localh5 opens a new page even without an animate field, and its path gets the same base
        // URL and suffix.
        call(activity, "forward", "{\"type\":\"localh5\",\"topage\":\"/asset/notice\"}", null);

        Intent intent = app.getNextStartedActivity();
        assertEquals(HybridWebViewActivity.class.getName(), intent.getComponent().getClassName());
        HybridWebViewActivity local = start(intent);
        assertEquals(H5AppUrlConfig.WEB_BASE_URL + "/asset/notice?&native=true",
                shadowOf(local.getWebView()).getLastLoadedUrl());
    }

    private HybridWebViewActivity page() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HybridWebViewActivity.class);
        // Pages opened by page() use an absolute URL under WEB_BASE_URL.
        intent.putExtra("intent_extra_key_topage", H5AppUrlConfig.WEB_BASE_URL + "/fund/detail");
        return start(intent);
    }

    private HybridWebViewActivity start(Intent intent) {
        return screens.start(HybridWebViewActivity.class, intent).get();
    }

    private static WebResourceRequest mainFrameRequest() {
        // A GET for the detail page's URL, marked as main-frame, with no redirect, no gesture and
        // no headers.
        return new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return Uri.parse("http://localhost:18080/h5/fund/detail");
            }

            @Override
            public boolean isForMainFrame() {
                return true;
            }

            @Override
            public boolean isRedirect() {
                return false;
            }

            @Override
            public boolean hasGesture() {
                return false;
            }

            @Override
            public String getMethod() {
                return "GET";
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return new HashMap<>();
            }
        };
    }
}
