/*
 * Holds framework-wide session values in static fields: an access token, a request number and a
 * login flag. The token and request number are written through to SPStaticUtils under fixed keys,
 * and they are reloaded from there whenever the in-memory copy is empty. The login flag lives only
 * in memory, so it reads false again in a new process. clearBaseData resets all three values.
 */
package com.obdenix.xnframework.data.local;

import android.text.TextUtils;

import com.obdenix.toolkit.util.SPStaticUtils;

/**
 * 框架层默认参数
 * 默认的各种全局参数，只在框架内部会用到
 *
 */
@SuppressWarnings("ALL")
public class DefaultParams {

    private static String sAccessToken;
    private static String sRequestNo;
    private static boolean sLogin;

    public static boolean sNeedSaveToken = false;

    public static String sPushJson = "";

    private static final String ACCESS_TOKEN = "ACCESS_TOKEN";
    private static final String REQUEST_NO = "REQUEST_NO";

    public static void setAccessToken(String accessToken) {
        DefaultParams.sAccessToken = accessToken;
        SPStaticUtils.put(ACCESS_TOKEN, accessToken);
    }

    public static String getAccessToken() {
        // Empty covers both never set and cleared, so after clearBaseData stores "", every call
        // reads storage again and gets "" back.
        if (TextUtils.isEmpty(sAccessToken)) {
            sAccessToken = SPStaticUtils.getString(ACCESS_TOKEN, "");
        }
        return sAccessToken;
    }

    public static void setRequestNo(String requestNo) {
        DefaultParams.sRequestNo = requestNo;
        SPStaticUtils.put(REQUEST_NO, requestNo);
    }

    public static String getRequestNo() {
        if (TextUtils.isEmpty(sRequestNo)) {
            sRequestNo = SPStaticUtils.getString(REQUEST_NO, "");
        }
        return sRequestNo;
    }

    public static boolean isLogin() {
        return sLogin;
    }

    public static void setIsLogin(boolean isLogin) {
        // Not persisted, unlike the token and request number.
        DefaultParams.sLogin = isLogin;
    }

    /**
     * 清除基本数据
     */
    protected static void clearBaseData() {
        setAccessToken("");
        setRequestNo("");
        setIsLogin(false);
    }
}
