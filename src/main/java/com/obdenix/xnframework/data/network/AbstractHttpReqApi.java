/*
 * Base for HTTP API clients. The constructor stores the base URL in a static field and builds two
 * Retrofit instances, with 60 s and 120 s timeouts. Each OkHttp client behind them shares this
 * instance's cookie jar and BaseInterceptor and the process-wide disk cache. Subclasses supply the
 * OnHeadersListener callbacks, since the instance passes itself to BaseInterceptor and
 * ResponseHeaderInterceptor. Callers obtain service proxies from createService or
 * createLongTimeOutService.
 */
package com.obdenix.xnframework.data.network;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obdenix.toolkit.util.Utils;
import com.obdenix.xnframework.app.util.FileUtils;
import com.obdenix.xnframework.data.http.cookie.CookieJarImpl;
import com.obdenix.xnframework.data.http.cookie.store.CookieStore;
import com.obdenix.xnframework.data.http.cookie.store.MemoryCookieStore;
import com.obdenix.xnframework.data.network.interceptor.BaseInterceptor;
import com.obdenix.xnframework.data.network.interceptor.CacheInterceptor;
import com.obdenix.xnframework.data.network.interceptor.OnHeadersListener;
import com.obdenix.xnframework.data.network.interceptor.ResponseHeaderInterceptor;
import com.obdenix.xnframework.data.network.logging.LoggingInterceptor;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Cookie;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public abstract class AbstractHttpReqApi implements OnHeadersListener {

    /**
     * Static, so the last constructor, setHost or Builder call overwrites it for every instance;
     * existing Retrofit objects keep the URL they were built with.
     */
    private static String API_BASE_URL;
    /**
     * In seconds; the long-timeout client doubles it to 120.
     */
    private static final int DEFAULT_TIMEOUT = 60;
    /**
     * 10 * 1024 * 1024 = 10 MiB, the cache size in bytes.
     */
    private static final int CACHE_SIZE = 10 * 1024 * 1024;
    private CookieJarImpl cookieJar;
    /**
     * One cache for the process: OkHttp allows only one Cache object on a directory at a time.
     */
    private static Cache cache;
    private Retrofit retrofit;
    private Retrofit longTimeOutRetrofit;
    private LoggingInterceptor.Builder logInterceptorBuilder;
    private BaseInterceptor baseInterceptor;

    protected AbstractHttpReqApi(String httpUrl) {
        API_BASE_URL = httpUrl;
        if (logInterceptorBuilder == null) {
            logInterceptorBuilder = new LoggingInterceptor.Builder();
            logInterceptorBuilder
                    .loggable(false)
                    .setLevel(HttpLoggingInterceptor.Level.BASIC)
                    .level(5)
                    .request("Request")
                    .response("Response");
        }

        // Both must be assigned before getOkHttpClient runs below, because the client builder
        // reads them.
        baseInterceptor = new BaseInterceptor(this);
        cookieJar = new CookieJarImpl(new MemoryCookieStore());

        // Retrofit asks converter factories in the order they were added, so
        // DecodeConverterFactory is tried before ScalarsConverterFactory.
        Gson gson = new GsonBuilder()
                .registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory<>())
                .setLenient()
                .create();

        // Each instance builds its own Retrofit pair with its own base URL, interceptors and cookie
        // jar.
        retrofit = new Retrofit.Builder()
                .client(getOkHttpClient(DEFAULT_TIMEOUT))
                .addConverterFactory(DecodeConverterFactory.create(gson))
                .addConverterFactory(ScalarsConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(API_BASE_URL)
                .build();

        // Identical to retrofit except that its client uses 120-second connect, read and write
        // timeouts.
        longTimeOutRetrofit = new Retrofit.Builder()
                .client(getOkHttpClient(DEFAULT_TIMEOUT*2))
                .addConverterFactory(DecodeConverterFactory.create(gson))
                .addConverterFactory(ScalarsConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(API_BASE_URL)
                .build();
    }

    /**
     * Each call builds a new client sharing this instance's cookie jar and base interceptor; all
     * clients share the one cache.
     */
    private OkHttpClient getOkHttpClient(long timeoutSeconds) {
        // mkdir creates only the last path element, so the parent directory must already exist.
        File cacheFile = new File(FileUtils.getInstance().getCachePath());
        if (!cacheFile.exists()) {
            cacheFile.mkdir();
        }
        // Created once; the directory seen by the first call is used for the life of the process.
        if (cache == null) {
            cache = new Cache(cacheFile, CACHE_SIZE);
        }

        // Application interceptors run in the order added: base, response header, cache, then
        // logging.
        return new OkHttpClient.Builder()
                .cookieJar(cookieJar)//本地cookie
                .addInterceptor(baseInterceptor)//基础参数
                .addInterceptor(new ResponseHeaderInterceptor(this))
                .cache(cache)
                .addInterceptor(new CacheInterceptor(Utils.getApp()))//网络缓存配置
                .addInterceptor(logInterceptorBuilder.build())//日志
                .connectTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .readTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .writeTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .build();
    }

    /**
     * Updates the static URL and the interceptor's host only; the Retrofit instances keep their
     * construction-time base URL.
     */
    public void setHost(String httpUrl) {
        if (baseInterceptor != null) {
            API_BASE_URL = httpUrl;
            baseInterceptor.setHost(httpUrl);
        }
    }

    public String getBaseUrl() {
        return API_BASE_URL;
    }

    /**
     * Empties the list returned by getAllCookie; null stores and null or empty lists are left
     * untouched.
     */
    public void clearCookie() {
        if (cookieJar != null) {
            CookieStore cookieStore = cookieJar.getCookieStore();
            if (cookieStore != null) {
                List<Cookie> list = cookieStore.getAllCookie();
                if (list != null && list.size() != 0) {
                    list.clear();
                }
            }
        }
    }

    /**
     * create you ApiService
     * Create an instance using a specified service class
     *
     * @param service ApiService class
     */
    public <T> T createService(final Class<T> service) {
        // A null class fails here with a message rather than inside Retrofit.
        if (service == null) {
            throw new RuntimeException("Api service is null!");
        }
        return retrofit.create(service);
    }

    /**
     * create you ApiService with the long timeout client
     * Create an instance using a specified service class
     *
     * @param service ApiService class
     */
    public <T> T createLongTimeOutService(final Class<T> service) {
        if (service == null) {
            throw new RuntimeException("Api service is null!");
        }
        return longTimeOutRetrofit.create(service);
    }

    /**
     * Only sets and checks the static base URL; build() creates no client and throws if no URL was
     * set.
     */
    public static final class Builder {

        public Builder setApiBaseUrl(String value) {
            API_BASE_URL = value;
            return this;
        }

        public void build() {
            if (API_BASE_URL == null) {
                throw new RuntimeException("base url not set");
            }
        }
    }
}
