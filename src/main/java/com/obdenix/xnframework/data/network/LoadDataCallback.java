/*
 * Callback contract delivering loaded data with a fromNet flag, or a failure HttpResult.
 */
package com.obdenix.xnframework.data.network;

import com.obdenix.xnframework.data.http.HttpResult;

public interface LoadDataCallback<T> {
    void onLoaded(T data, boolean fromNet);

    void onDataNotAvailable(HttpResult errorResponse);
}
