/*
 * Shared HTTP API client: it adds token-based headers to each request and runs observables on the
 * io scheduler with results on the main thread, disposed with the view's lifecycle. The single
 * instance is built from HttpConfig.API_BASE_URL, so setInstance must run after that URL changes.
 */
package com.obdenix.msirm.base.data.net;

import android.text.TextUtils;

import androidx.lifecycle.LifecycleOwner;

import com.obdenix.ktframework.app.mvp.IView;
import com.obdenix.msirm.base.data.common.ApplicationParams;
import com.obdenix.xnframework.data.network.AbstractHttpReqApi;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DefaultObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

import okhttp3.Headers;

public class HttpReqBaseApi extends AbstractHttpReqApi {

    public HttpReqBaseApi(String baseUrl) {
        super(baseUrl);
    }

    /**
     * The token is read on each call, so a new login applies to the next request; an empty or null
     * token omits the auth header instead of sending it blank.
     */
    @Override
    public HashMap<String, String> getRequestHeaders(String url) {
        HashMap<String, String> headers = new HashMap<>();

        String accessToken = ApplicationParams.getAccessToken();
        if (!TextUtils.isEmpty(accessToken)) {
            headers.put("sale-auth", accessToken);
        }
        headers.put("Content-Type", "application/json");
        return headers;
    }


    private static class SingletonHolder {
        private static HttpReqBaseApi INSTANCE = new HttpReqBaseApi(HttpConfig.API_BASE_URL);
    }

    /**
     * Touching the holder first creates the old-URL instance, then replaces it with one built from
     * the current URL.
     */
    public static void setInstance() {
        SingletonHolder.INSTANCE = new HttpReqBaseApi(HttpConfig.API_BASE_URL);
    }

    public static HttpReqBaseApi getInstance() {
        return SingletonHolder.INSTANCE;
    }


    /**
     * view must also be a LifecycleOwner, or the cast throws ClassCastException before
     * subscribing.
     */
    public <E> void combine(Observable<E> observable,
                            IView view,
                            DefaultObserver<E> defaultObserver) {
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from((LifecycleOwner) view)))
                .subscribe(defaultObserver);
    }

    @Override
    public String handleResponseHeadersResult(Headers headers) {
        return null;
    }

}
