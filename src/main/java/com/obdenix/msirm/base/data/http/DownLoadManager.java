/*
 * Starts a streamed GET of any URL and passes the response body to a progress callback. The
 * callback saves the file on an IO thread, and then a DownLoadSubscriber built from the same
 * callback receives the result on the Android main thread.
 */
package com.obdenix.msirm.base.data.http;

import com.obdenix.msirm.base.data.net.HttpReqBaseApi;
import com.obdenix.xnframework.data.network.download.DownLoadSubscriber;
import com.obdenix.xnframework.data.network.download.ProgressCallBack;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public class DownLoadManager {

    private static DownLoadManager instance;

    private DownLoadManager() {
    }

    /**
     * Creates the shared instance lazily on the first call. The class holds no other state.
     */
    public static DownLoadManager getInstance() {
        if (instance == null) {
            instance = new DownLoadManager();
        }
        return instance;
    }

    public void load(String url, final ProgressCallBack back) {

        HttpReqBaseApi.getInstance().createService(ApiService.class).download(url)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .doOnNext(responseBody -> {
                    // A null callback skips saving, but the body still goes on to the subscriber.
                    if (back != null) {
                        back.saveFile(responseBody);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DownLoadSubscriber(back));
    }

    private interface ApiService {
        @Streaming
        @GET
        Observable<ResponseBody> download(@Url String url);
    }
}
