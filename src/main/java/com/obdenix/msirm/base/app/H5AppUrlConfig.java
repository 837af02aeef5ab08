/*
 * Collects the path strings of the H5 pages the app opens, as static constants that all begin with
 * a slash. A few carry query parameters, so two constants can name one page in different states.
 * WEB_BASE_URL is the only mutable member; every other field is a final String and can be inlined
 * by the compiler wherever it is used.
 */
package com.obdenix.msirm.base.app;

public class H5AppUrlConfig {
    /**
     * Non-final and empty at class load, unlike every path constant below, so its value is
     * whatever code last assigned to it.
     */
    public static String WEB_BASE_URL="";

    //理财中心
    public static final String FINANCIAL_MANAGE ="/privateFund/other/investmentPromise";
    //基金投顾列表页
    public static final String FINANCIAL_MANAGE_INVEST ="/privateFund/product/financialManagementList";
    //搜索
    public static final String WHOLE_SEARCH = "/my/search";
    //热点资讯
    public static final String HOT_NEWS = "/hotInfo/info";
    //注册
    public static final String REGISTER = "/register/index";
    //重置密码
    public static final String LOGIN_RESET_PASS = "/login/resetPass";
    //修改登录密码
    public static final String MODIFY_LOGIN_PASS ="/my/personal/changLoginPassword";
    /**
     * Trade-password pages share the /my/personal prefix with MODIFY_LOGIN_PASS; the reset and
     * modify paths differ only in their final segment.
     */
    public static final String RESET_TRADE_PASS ="/my/personal/resetTradePassAuth";
    public static final String MY_BONUS ="/my/bonus";
    public static final String MODIFY_TRADE_PASS ="/my/personal/changTradePassword" ;
    //全部基金
    public static final String ALL_FUND = "/product/supermarket";
    //自选
    public static final String FUND_OPTIONAL = "/fund/optional";
    //优选
    public static final String PREFERRED_FUND = "/preferedFund/fundRank/fundRank";
    //新发基金
    public static final String NEW_FUND = "/newFund/newFund";
    //投教
    public static final String COMMON_PROBLEM="/hotInfo/commonproblem";
    /**
     * Asset pages share the /asset prefix; ASSET_MESSAGE and ASSET_NOTICE point at the same page
     * and differ only in the index query value, 0 or 1.
     */
    public static final String ASSET_BONDS="/asset/bonds";
    public static final String ASSET_MESSAGE="/asset/notice?index=0";
    public static final String ASSET_NOTICE="/asset/notice?index=1";
    public static final String ASSET_SAFETY_LIST = "/asset/Safetyinstructionlist";
    //基金定投
    public static final String FUND_MANAGE="/fundManagement/fundManagement";
    //基金定投编辑
    public static final String ASSET_FUND_MANAGEMENT_BUY="/fundManagement/fundManagementBuy";
    //认购列表
    public static final String FUND_BUY_DETAIL="/deal/subscribe";
    //基金详情（购买）
    public static final String FUND_DETAIL="/product/detail";

    /**
     * Account pages below all sit under /my; MY_BUSINESS_REVOKE is MY_BUSINESS_RECORD plus index=1
     * and state=0.
     */
    public static final String MY_BANK_CARD = "/my/bankCard";
    public static final String MY_RISK = "/my/riskAccessment";
    public static final String MY_PERSONAL_ABOUT_US = "/my/personal/aboutUs";
    public static final String MY_INFO_ADD_BANK = "/my/info/addBank";
    public static final String MY_TRANSFER_LIST = "/my/transferList";
    public static final String MY_FIXED_INVESTMENT = "/my/fixedInvestment";
    public static final String MY_BUSINESS_RECORD = "/my/buisness";
    public static final String MY_BUSINESS_REVOKE = "/my/buisness?index=1&state=0";
    public static final String MY_ACCOUNT_MANAGEMENT = "/my/accountManagement";


}
