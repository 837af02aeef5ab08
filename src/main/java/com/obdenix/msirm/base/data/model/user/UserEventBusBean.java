/*
 * Plain carrier of a user check request: a check type plus a title, target URLs, fund identifiers
 * and a flag for which page started it. It holds no logic, so any field left unset reads back as
 * null or false.
 */
package com.obdenix.msirm.base.data.model.user;

public class UserEventBusBean {

    /**
     * Type codes for checkType; they are not in declaration order (fund buy is 0, default is 3),
     * so match by constant, not by position.
     */
    public static int TYPE_CHECK_LOGIN = 1;
    public static int TYPE_CHECK_FUND_BUY = 0;
    public static int TYPE_CHECK_CERTIFICATION = 2;
    public static int TYPE_CHECK_INVEST = 4;
    public static int TYPE_CHECK_DEFAULT = 3;

    /**
     * Compared against the TYPE_CHECK_* codes; an unset value reads as 0, which is the fund-buy
     * code.
     */
    private int checkType;
    //筛选后的title
    private String title;

    // 给默认页传递的参数
    private String defaultUrl;
    // 给认证页传递的参数
    private String certificationUrl;
    //fundCode
    private String fundCode;
    //fundShareType
    private String shareType;
    //判断我的页面点击和跟投页面的点击
    private boolean mineCheck;

    public boolean isMineCheck() {
        return mineCheck;
    }

    public void setMineCheck(boolean mineCheck) {
        this.mineCheck = mineCheck;
    }

    public int getCheckType() {
        return checkType;
    }

    public void setCheckType(int checkType) {
        this.checkType = checkType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDefaultUrl() {
        return defaultUrl;
    }

    public void setDefaultUrl(String defaultUrl) {
        this.defaultUrl = defaultUrl;
    }

    public String getCertificationUrl() {
        return certificationUrl;
    }

    public void setCertificationUrl(String certificationUrl) {
        this.certificationUrl = certificationUrl;
    }

    public String getFundCode() {
        return fundCode;
    }

    public void setFundCode(String fundCode) {
        this.fundCode = fundCode;
    }

    public String getShareType() {
        return shareType;
    }

    public void setShareType(String shareType) {
        this.shareType = shareType;
    }
}
