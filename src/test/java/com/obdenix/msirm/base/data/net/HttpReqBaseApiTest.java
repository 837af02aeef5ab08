/*
 * Tests HttpReqBaseApi.combine end to end: each call builds a UserKtService or HybridService
 * request, passes it to combine with a resumed Screen and a Recorder, and waits on TestServer
 * until the recorder's success or error field is set. Before each test, the stub server restarts
 * and the access token is emptied. The cases cover a valid login token, a second client built with
 * another base URL, an unknown token, a raw 401 from a JDK HttpServer, and a stopped server, and
 * each checks the HttpResult code it is mapped to.
 */
package com.obdenix.msirm.base.data.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.obdenix.ktframework.app.mvp.IView;
import com.obdenix.msirm.base.data.common.ApplicationParams;
import com.obdenix.msirm.base.data.http.BaseObserverNoData;
import com.obdenix.msirm.base.data.service.UserKtService;
import com.obdenix.stubs.server.StubServer;
import com.obdenix.testsupport.TestLogin;
import com.obdenix.testsupport.TestServer;
import com.obdenix.xnframework.data.http.HttpResult;
import com.obdenix.xnframework.hybridsdk.core.HybridService;
import com.sun.net.httpserver.HttpServer;

import io.reactivex.Observable;

import java.net.InetSocketAddress;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpReqBaseApiTest {

    /**
     * Handle returned by TestServer.restart, kept so that one test can stop the server.
     */
    private StubServer server;

    @Before
    public void freshServer() {
        server = TestServer.restart();
        ApplicationParams.setAccessToken("");
    }

    /**
     * Runs the request through combine and polls until either callback has stored a result.
     */
    private static <E extends HttpResult> Recorder<E> call(Observable<E> observable) {
        Recorder<E> recorder = new Recorder<>();
        HttpReqBaseApi.getInstance().combine(observable, new Screen(), recorder);
        TestServer.idleUntil(() -> recorder.success != null || recorder.error != null);
        return recorder;
    }

    private static UserKtService users() {
        return HttpReqBaseApi.getInstance().createService(UserKtService.class);
    }

    @Test
    public void userCallWithTheLoginTokenSucceeds() {
        TestLogin.login("13800138000", "Zs123456");

        Recorder<HttpResult> recorder = call(users().checkUserLogin());
        assertEquals("0", recorder.success.getCode());
        assertNull(recorder.error);
    }

    @Test
    public void clientKeepsItsBaseUrlWhenAnotherClientIsBuilt() {
        TestLogin.login("13800138000", "Zs123456");
        // A second instance pointing at port 1 must not change the base URL of the shared
        // getInstance client, which still reaches the test server.
        new HttpReqBaseApi("http://localhost:1/");

        assertEquals("0", call(users().checkUserLogin()).success.getCode());
    }

    @Test
    public void unknownTokenAnswerIsSessionOut() {
        // The server answers this unknown token, and combine reports that answer through onError
        // as SESSION_OUT_ERROR.
        ApplicationParams.setAccessToken("no-such-token");
        Recorder<HttpResult> recorder = call(users().checkUserLogin());
        assertNull(recorder.success);
        assertEquals("SESSION_OUT_ERROR", recorder.error.getCode());
    }

    @Test
    public void http401IsSessionOut() throws Exception {
        // Port 0 lets the system pick a free port; the handler answers every path with 401 and no
        // body, since a length of -1 means no response body.
        HttpServer http = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        http.createContext("/", exchange -> {
            exchange.sendResponseHeaders(401, -1);
            exchange.close();
        });
        http.start();
        try {
            // postJson takes a full URL, so this request goes to the local 401 server instead of
            // the base URL.
            Recorder<?> recorder = call(HttpReqBaseApi.getInstance().createService(HybridService.class)
                    .postJson("http://localhost:" + http.getAddress().getPort() + "/trade/query/assetinfo", new HashMap<>()));
            assertEquals("SESSION_OUT_ERROR", recorder.error.getCode());
        } finally {
            // stop(0) closes the server at once without waiting for exchanges to finish.
            http.stop(0);
        }
    }

    @Test
    public void refusedConnectionIsNetConnectError() {
        // With the stub server stopped, the connection is refused, and that is mapped to
        // NET_CONNECT_ERROR.
        server.stop();
        Recorder<HttpResult> recorder = call(users().checkUserLogin());
        assertEquals("NET_CONNECT_ERROR", recorder.error.getCode());
    }

    /**
     * Observer that stores the last result of each kind; the fields are volatile because the
     * callbacks may run on another thread than the one polling in idleUntil.
     */
    private static class Recorder<E extends HttpResult> extends BaseObserverNoData<E> {
        volatile E success;
        volatile HttpResult error;

        @Override
        public void onSuccess(@NonNull E response) {
            success = response;
        }

        @Override
        public void onError(HttpResult httpResult) {
            error = httpResult;
        }
    }

    /**
     * Minimal IView whose lifecycle is set to RESUMED in the constructor, so the owner passed to
     * combine is active; its UI callbacks do nothing.
     */
    private static class Screen implements IView, LifecycleOwner {
        private final LifecycleRegistry lifecycle = new LifecycleRegistry(this);

        Screen() {
            lifecycle.setCurrentState(Lifecycle.State.RESUMED);
        }

        @NonNull
        @Override
        public Lifecycle getLifecycle() {
            return lifecycle;
        }

        @Override
        public void showProgress(String message) {
        }

        @Override
        public void hideProgress() {
        }

        @Override
        public void showMessage(String message) {
        }

        @Override
        public void showErrorDialog(String errorMsg) {
        }

        @Override
        public void handleErrorResult(HttpResult httpResult, Integer loginType) {
        }
    }
}
