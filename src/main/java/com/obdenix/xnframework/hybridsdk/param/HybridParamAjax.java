/*
 * Parameters for an asynchronous request from the page: method, url, two parameter maps and the
 * callback name.
 */
package com.obdenix.xnframework.hybridsdk.param;

import java.util.HashMap;

/**
 * 异步请求参数
 */
public class HybridParamAjax extends HybridParamBase {
    public ACTION tagname = ACTION.GET;
    public String url;
    public HashMap<String, Object> param;
    public HashMap<String, Object> params;
    public String callback;

    public enum ACTION {
        GET("get"),
        POST("post");

        public String mValue;

        ACTION(String str) {
            this.mValue = str;
        }

        /**
         * Matches the exact lower-case value; anything else, including "POST" or null, falls back
         * to GET.
         */
        public static ACTION findByAbbr(String abbr) {
            ACTION[] values = values();
            for (ACTION val : values) {
                if (val.mValue.equals(abbr)) {
                    return val;
                }
            }
            return GET;
        }
    }
}
