/*
 * Callback contract for a download reporting loaded data, byte progress, partial data and failure
 * as an HttpResult.
 */
package com.obdenix.xnframework.data.network;

import com.obdenix.xnframework.data.http.HttpResult;

public interface DownLoadDataCallback<T> {
    void onLoaded(T data, boolean fromNet);

    void onProgressNew(long curLen, long totalLen, boolean done);

    void onProgress(T data, boolean fromNet);

    void onDataNotAvailable(HttpResult errorResponse);
}
