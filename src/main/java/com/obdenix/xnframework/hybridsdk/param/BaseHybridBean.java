package com.obdenix.xnframework.hybridsdk.param;

import com.google.gson.JsonElement;
import com.obdenix.xnframework.data.http.HttpResult;

/**
 * Hybrid 代理请求的返回（code、msg 来自 HttpResult），整体转成 json 回调给 H5
 */
public class BaseHybridBean extends HttpResult {
    /**
     * 服务端返回的数据，原样回传给 H5
     */
    public JsonElement data;
}
