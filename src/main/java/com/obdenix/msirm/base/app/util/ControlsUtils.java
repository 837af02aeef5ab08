/*
 * Static helpers for clipboard copy, logout, emoji filtering, HTML wrapping, attachment icons,
 * number parsing and formatting, and building in-app routes. Navigation goes through DRouter:
 * doExitLogin clears session state via clearData and then starts the login route, while every
 * startH5Page overload funnels into the four-argument one, which prefixes relative paths with
 * H5AppUrlConfig.WEB_BASE_URL and passes title, URL and flags to the hybrid route in a Bundle.
 * startDetailPage and getBuyPageUrl build the same query of fund type, share type, code and
 * URL-encoded name from a product bean. The two getXxxEventBusBean methods only fill a
 * UserEventBusBean and return it.
 */
package com.obdenix.msirm.base.app.util;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.didi.drouter.api.DRouter;
import com.didi.drouter.router.Request;
import com.obdenix.msirm.base.app.H5AppUrlConfig;
import com.obdenix.msirm.base.app.R;
import com.obdenix.msirm.base.data.common.ApplicationParams;
import com.obdenix.msirm.base.data.db.ParameterDBModel;
import com.obdenix.msirm.base.data.model.home.ProductInfoResult;
import com.obdenix.msirm.base.data.model.user.UserEventBusBean;
import com.obdenix.xnframework.app.XNApplication;
import com.obdenix.xnframework.app.util.ExStringUtils;
import com.obdenix.xnframework.app.widget.ToastView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ControlsUtils {

    /**
     * 功能描述：复制到粘贴板
     *
     * @param context
     * @param data
     */
    public static void copy(Context context, String data) {
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Replaces whatever the clipboard held with data as plain text.
        cmb.setText(data);
    }

    /**
     * 功能描述：退出登录并跳转登录页
     */
    public static void doExitLogin(Context context, Bundle bundle) {
        // A null context skips everything, including clearData, although the route start below
        // does not use the context.
        if (context == null) {
            return;
        }
        // Session data is cleared before the login route starts, so the login page opens with no
        // user state left.
        clearData();
        if (bundle != null) {
            DRouter.build("sirm://router/login").putExtras(bundle).start();
        } else {
            DRouter.build("sirm://router/login").start();
        }
    }

    /**
     * Resets login state: clears ApplicationParams, deletes the stored "username" parameter and
     * resets two XNApplication fields.
     */
    public static void clearData() {
        ApplicationParams.clear();
        ParameterDBModel.delParameter("username");
        XNApplication.getInstance().currentDate = null;
        XNApplication.getInstance().isLoadLocalStorage = false;

    }

    /**
     * 功能描述：正则禁止表情
     *
     * @param str
     * @param repl
     * @return
     */
    public static String replaceEmoji(String str, String repl) {

        // Matches surrogate pairs with high half U+D83C or U+D83D, i.e. code points U+1F000 to
        // U+1F7FF, plus the single-char range U+2600 to U+27FF.
        String reg = "[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]";

        Pattern pattern = Pattern.compile(reg, Pattern.UNICODE_CASE
                | Pattern.CASE_INSENSITIVE);

        Matcher matcher = pattern.matcher(str);
        // The toast shows once per call however many matches there are, and only if at least one
        // is found; replaceAll then swaps every match for repl.
        if (matcher.find()) {
            ToastView.showToast("禁止输入特殊字符");
            str = matcher.replaceAll(repl);
        }
        return str;

    }

    /**
     * 功能描述：获取H5富文本
     *
     * @param data
     * @return
     */
    public static String getHtmlData(String data) {
        if (data == null) {
            return "";
        }
        // The inline style caps every body element at full width, and word-break:break-all lets
        // long unbroken text wrap at any character.
        return "<html><head>" +
                "<style>" +
                "body *{max-width:100%!important;}" +
                "</style>" +
                "</head><body>" +
                "<font style='word-break:break-all'>" + data +
                "</font></body></html>";
    }

    public static int getAttachmentIcon(String fileName) {
        fileName = ExStringUtils.safeToString(fileName, "");
        // Takes the text after the last dot, lower-cased: "Report.v2.PDF" gives "pdf"; with no dot
        // the whole name is used, so a bare "pdf" still maps to the PDF icon.
        String extension = ExStringUtils.safeToString(TextUtils.isEmpty(fileName) || !fileName.contains(".") ? fileName : fileName.substring(fileName.lastIndexOf(".") + 1), "").toLowerCase();

        int iconId;

        // Any extension not listed, and an empty name, falls through to R.mipmap.other.
        switch (extension) {
            case "doc":
            case "docx":
                iconId = R.mipmap.word;
                break;
            case "txt":
                iconId = R.mipmap.txt;
                break;
            case "pdf":
                iconId = R.mipmap.pdf;
                break;
            case "ppt":
            case "pptx":
                iconId = R.mipmap.ppt;
                break;
            case "bmp":
            case "jpg":
            case "tiff":
            case "gif":
            case "png":
                iconId = R.mipmap.pic;
                break;
            case "xls":
            case "xlsx":
                iconId = R.mipmap.icon_xls;
                break;
            default:
                iconId = R.mipmap.other;
        }

        return iconId;
    }

    public static String handleEncodeContent(String content) {
        if (TextUtils.isEmpty(content)) {
            return "";
        }
        // Only content with the "04" prefix is kept, minus that prefix: "04ABCD" becomes "ABCD",
        // while "ABCD" returns "".
        if (content.startsWith("04")) {
            return content.replaceFirst("04", "");
        } else {
            return "";
        }
    }


    /**
     * Shows the navigation bar and uses "h5" as loginToPage.
     */
    public static void startH5Page(String title, String toPage) {
        startH5Page(title, toPage, true, "h5");
    }

    /**
     * @param title
     * @param toPage
     * @param loginToPage
     */
    public static void startH5Page(String title, String toPage, String loginToPage) {
        startH5Page(title, toPage, true, loginToPage);
    }

    /**
     * 功能描述：跳转页面
     *
     * @param title
     * @param toPage
     * @param hasNavgation
     * @param loginToPage
     */
    public static void startH5Page(String title, String toPage, boolean hasNavgation, String loginToPage) {
        // An empty toPage after ExStringUtils.getString opens nothing.
        toPage = ExStringUtils.getString(toPage);
        if (TextUtils.isEmpty(toPage)) {
            return;
        }
        if (!toPage.contains("http://") && !toPage.contains("https://")) {
            toPage = H5AppUrlConfig.WEB_BASE_URL + toPage;
        }
        Request req = DRouter.build("sirm://router/hybrid");
        Bundle bundle = new Bundle();
        bundle.putString("intent_extra_key_title", ExStringUtils.getString(title));
        bundle.putString("intent_extra_key_topage", toPage);
        bundle.putBoolean("intent_extra_key_hasnavgation", hasNavgation);
        // loginToPage is stored as given, without the getString step applied to title and toPage.
        bundle.putString("intent_extra_key_login_to_page", loginToPage);
        req.putExtras(bundle);
        req.start();
    }

    public static void startDetailPage(ProductInfoResult.DataBean.ValueBean valueBean) {
        if (valueBean == null) {
            return;
        }
        // A bean without a product URL falls back to "/product/detail", which startH5Page then
        // prefixes with the web base URL.
        String toPage = ExStringUtils.getString(valueBean.getProductUrl());
        if (TextUtils.isEmpty(toPage)) {
            toPage = "/product/detail";
        }
        StringBuilder sb = new StringBuilder();
        sb.append(toPage);
        // Picks the separator so existing parameters are kept: "/p?a=1" continues with
        // "&fundtype=", "/p" with "?fundtype=".
        if (toPage.contains("?")) {
            sb.append("&");
        } else {
            sb.append("?");
        }
        sb.append("fundtype=").append(ExStringUtils.getString(valueBean.getFundType()));
        sb.append("&sharetype=").append(ExStringUtils.getString(valueBean.getShareType()));
        sb.append("&fundcode=").append(ExStringUtils.getString(valueBean.getProductCode()));
        sb.append("&fundname=");
        String productName = ExStringUtils.getString(valueBean.getProductName());
        try {
            // Only the name is URL-encoded, with spaces becoming "+"; type and code values are
            // appended raw.
            sb.append(URLEncoder.encode(productName, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // On UnsupportedEncodingException the raw name is appended so the URL is still built.
            sb.append(productName);
        }
        // The unencoded product name is used as the page title.
        startH5Page(productName, sb.toString());
    }

    public static String getBuyPageUrl(ProductInfoResult.DataBean.ValueBean valueBean) {
        if (valueBean == null) {
            // A null bean gives the bare path with no query string.
            return "/deal/subscribe";
        }
        StringBuilder sb = new StringBuilder();
        sb.append("/deal/subscribe");
        sb.append("?");
        sb.append("fundtype=").append(ExStringUtils.getString(valueBean.getFundType()));
        sb.append("&sharetype=").append(ExStringUtils.getString(valueBean.getShareType()));
        sb.append("&fundcode=").append(ExStringUtils.getString(valueBean.getProductCode()));
        sb.append("&fundname=");
        String productName = ExStringUtils.getString(valueBean.getProductName());
        try {
            sb.append(URLEncoder.encode(productName, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            sb.append(productName);
        }

        // Returns a relative path and opens nothing, unlike startDetailPage.
        return sb.toString();
    }

    public static double safeToDouble(Object object) {
        if (object == null) {
            return 0d;
        }
        // Anything that fails to parse, e.g. "abc", returns 0, the same as a real zero or a null
        // object.
        String value = ExStringUtils.getString(object);
        try {
            return Double.parseDouble(value);
        } catch (Exception e) {
            return 0d;
        }
    }

    public static String handleDouble(double value) {
        // Always two decimals with at least one integer digit, using the default locale's
        // separator: 3 gives "3.00", 0.5 gives "0.50", and half-even rounding turns 0.125 into
        // "0.12".
        DecimalFormat df = new DecimalFormat("#0.00");
        return df.format(value);
    }

    public static UserEventBusBean getMoneyEventBusBean(Context context) {
        UserEventBusBean bean = new UserEventBusBean();
        // Without a context the title stays unset; check type and URLs are still filled.
        if (context != null) {
            bean.setTitle(context.getString(R.string.my_money_title));// 标题
        }
        bean.setCheckType(UserEventBusBean.TYPE_CHECK_CERTIFICATION);
        bean.setCertificationUrl("/fundManagement/fundManagementBuy");
        bean.setDefaultUrl("/fundManagement/fundManagement");
        return bean;
    }

    public static UserEventBusBean getFinancialEventBusBean() {
        UserEventBusBean bean = new UserEventBusBean();
        bean.setCheckType(UserEventBusBean.TYPE_CHECK_INVEST);
        bean.setCertificationUrl("/privateFund/product/financialManagementList");
        bean.setDefaultUrl("/privateFund/other/investmentPromise");
        return bean;
    }


}
