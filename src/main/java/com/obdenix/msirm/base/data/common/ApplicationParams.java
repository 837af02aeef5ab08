/*
 * Exposes app-wide settings as static getters and setters over the SPStaticUtils key-value store,
 * adding privacy-dialog and login flags to what DefaultParams already offers. Each setter writes
 * one key and the matching getter reads it back, so values persist across launches and this class
 * keeps no state of its own.
 */
package com.obdenix.msirm.base.data.common;

import com.obdenix.msirm.base.data.net.HttpConfig;
import com.obdenix.toolkit.util.SPStaticUtils;
import com.obdenix.xnframework.data.local.DefaultParams;

public class ApplicationParams extends DefaultParams {
    /**
     * Keys for the four boolean flags; each getter falls back to false when its key has never been
     * written, so a fresh install reads every flag as off.
     */
    private static final String IS_SHOW_AGREE_PRIVACY_DIALOG = "IS_SHOW_AGREE_PRIVACY_DIALOG";
    private static final String IS_AGREE_PRIVACY_DIALOG = "IS_AGREE_PRIVACY_DIALOG";
    private static final String IS_PRIVACY_CHECK = "IS_PRIVACY_CHECK";
    private static final String IS_ACCOUNT_LOGIN = "IS_ACCOUNT_LOGIN";

    public static void clear() {
        clearBaseData();
    }

    /**
     * Reads the stored HTTP_BASE_URL entry and falls back to HttpConfig.URL_RELEASE when that
     * entry was never set.
     */
    public static String getHttpBaseUrl() {
        return SPStaticUtils.getString("HTTP_BASE_URL", HttpConfig.URL_RELEASE);
    }

    public static void setShowPrivacyAgreeDialog(boolean show) {
        SPStaticUtils.put(IS_SHOW_AGREE_PRIVACY_DIALOG, show);
    }

    public static boolean isShowAgreePrivacyDialog() {
        return SPStaticUtils.getBoolean(IS_SHOW_AGREE_PRIVACY_DIALOG, false);
    }

    public static void setPrivacyDialogAgree(boolean agree) {
        SPStaticUtils.put(IS_AGREE_PRIVACY_DIALOG, agree);
    }

    public static boolean isAgreePrivacyDialog() {
        return SPStaticUtils.getBoolean(IS_AGREE_PRIVACY_DIALOG, false);
    }

    public static void setPrivacyCheck(boolean check) {
        SPStaticUtils.put(IS_PRIVACY_CHECK, check);
    }

    public static boolean isPrivacyCheck() {
        return SPStaticUtils.getBoolean(IS_PRIVACY_CHECK, false);
    }

    public static void setAccountLogin(boolean check) {
        SPStaticUtils.put(IS_ACCOUNT_LOGIN, check);
    }

    public static boolean isAccountLogin() {
        return SPStaticUtils.getBoolean(IS_ACCOUNT_LOGIN, false);
    }
}
