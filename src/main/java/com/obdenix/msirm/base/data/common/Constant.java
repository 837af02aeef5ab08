/*
 * Shared compile-time constants for paging, post delays, intent extra keys and module codes; as
 * interface fields they are implicitly public, static and final.
 */
package com.obdenix.msirm.base.data.common;

public interface Constant {
    int PAGE_SIZE = 20;

    long DEFAULT_POST_DELAY = 200;


    //type
    String TYPE_CLIENT = "2";

    String FLAG_TYPE_DOWNLOADED = "2";

    //0首页 2我的
    String INTENT_CURRENT_INDEX = "CURRENT_INDEX";
    int INDEX_HOME = 0;
    int INDEX_MINE = 2;

    String INTENT_URL = "intent_url";
    String INTENT_TITLE = "intent_title";
    String INTENT_TYPE = "intent_type";
    String INTENT_INVEST = "invest";

    /**
     * Module codes are held as strings, so matching against them compares text rather than numeric
     * value.
     */
    String MODULE_CODE_MONEY_MANAGE = "1000000100";
    String MODULE_CODE_NEW_FUND = "1000000200";
    String MODULE_CODE_FIXED_INVESTMENT = "1000000300";
    String MODULE_CODE_FUND_SORT = "1000000400";
    String MODULE_CODE_FINANCIAL_MANAGE = "1000000500";
    String MODULE_CODE_SELECTED_PARENT = "1000000005";
    String MODULE_CODE_RESEARCH_PARENT = "1000000007";
    String MODULE_CODE_TAURUS_FUND_PARENT = "1000000006";
}
