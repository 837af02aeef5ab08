/*
 * Mutable static URL settings; HttpReqBaseApi reads API_BASE_URL when it builds its shared
 * instance.
 */
package com.obdenix.msirm.base.data.net;

public class HttpConfig {
    public static String API_BASE_URL = "";
    public static String API_VERSION_URL = "";
    public static String CHECK_URL = "";
    public static String URL_PRE_HTTP = "";

    public static String URL_RELEASE = "";
}
