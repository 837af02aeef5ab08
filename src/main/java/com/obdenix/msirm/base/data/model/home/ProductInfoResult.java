/*
 * Models a product list response: a wrapper holding a total count and a list of product entries,
 * whose fields are mostly raw strings. Some getters format on read, passing the value and a
 * precision to DataConvertUtils and appending a percent sign. Two methods turn the sign of a yield
 * into a color resource id. canBuy derives a yes or no answer from two status codes.
 */
package com.obdenix.msirm.base.data.model.home;

import android.text.TextUtils;

import com.obdenix.msirm.base.app.R;
import com.obdenix.msirm.base.app.util.DataConvertUtils;
import com.obdenix.xnframework.data.http.HttpResult;

import java.util.ArrayList;

public class ProductInfoResult extends HttpResult {


    /**
     * Null until it is set, and getData does not create one, so callers must check before they
     * read the list.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Reported count, stored apart from value, so it can differ from the list size.
         */
        private int total;
        /**
         * Null when the response carried no list; the getter returns it as it is.
         */
        private ArrayList<ValueBean> value;

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public ArrayList<ValueBean> getValue() {
            return value;
        }

        public void setValue(ArrayList<ValueBean> value) {
            this.value = value;
        }

        /**
         * One product entry. Every field keeps the raw string it was set with; formatting happens
         * only in the getters that call DataConvertUtils or add a percent sign.
         */
        public static class ValueBean {

            private String productCode;
            private String productName;
            private String productImg;
            private String productUrl;
            private String navDate;
            private String nav;
            private String fundIncome;
            private String yield7;
            private String yield;
            private String startBuyAmount;
            private String fundRisk;
            private String fundStatus;
            private String fundStatusDesc;
            private String fundType;
            private String fundTypeDesc;
            private String fundManager;
            private String fundManagerLabel;
            private String ipoStartDate;
            private String fundLabel;
            private String remindFlag;
            private String remindFlagDes;
            private String ipoStatus;
            private String ipoStatusDes;
            private String buyNum;
            private String shareType;
            private String shareTypeDes;
            private String ipoEndDate;
            private String label1;
            private String label2;
            private String label3;
            private String declareState;
            private String subState;
            private String fundRiskDesc;

            public String getProductCode() {
                return productCode;
            }

            public void setProductCode(String productCode) {
                this.productCode = productCode;
            }

            public String getProductName() {
                return productName;
            }

            public void setProductName(String productName) {
                this.productName = productName;
            }

            public String getProductImg() {
                return productImg;
            }

            public void setProductImg(String productImg) {
                this.productImg = productImg;
            }

            public String getProductUrl() {
                return productUrl;
            }

            public void setProductUrl(String productUrl) {
                this.productUrl = productUrl;
            }

            public String getNavDate() {
                return navDate;
            }

            public void setNavDate(String navDate) {
                this.navDate = navDate;
            }

            /**
             * Passes the raw value and 4 to DataConvertUtils.formatStringToDouble on each call.
             * The field is left unchanged, so getNav may not return the text that setNav stored.
             */
            public String getNav() {
                return DataConvertUtils.formatStringToDouble(nav, 4);
            }

            public void setNav(String nav) {
                this.nav = nav;
            }

            /**
             * Uses the same precision of 4 as getNav. There is no empty check here, unlike the
             * yield getters, so null or blank text goes straight to the converter.
             */
            public String getFundIncome() {
                return DataConvertUtils.formatStringToDouble(fundIncome, 4);
            }

            public void setFundIncome(String fundIncome) {
                this.fundIncome = fundIncome;
            }

            /**
             * TextUtils.isEmpty is true for null and for "", and both return "" instead of a lone
             * "%". Only non-empty text is converted with precision 4 and given a trailing %.
             */
            public String getYield7() {
                if (TextUtils.isEmpty(yield7))
                    return "";
                return DataConvertUtils.formatStringToDouble(yield7, 4) + "%";
            }

            public void setYield7(String yield7) {
                this.yield7 = yield7;
            }

            public String getStartBuyAmount() {
                return startBuyAmount;
            }

            public void setStartBuyAmount(String startBuyAmount) {
                this.startBuyAmount = startBuyAmount;
            }

            public String getFundRisk() {
                return fundRisk;
            }

            public void setFundRisk(String fundRisk) {
                this.fundRisk = fundRisk;
            }

            public String getFundRiskDesc() {
                return fundRiskDesc;
            }

            public void setFundRiskDesc(String fundRiskDesc) {
                this.fundRiskDesc = fundRiskDesc;
            }

            public String getFundStatus() {
                return fundStatus;
            }

            public void setFundStatus(String fundStatus) {
                this.fundStatus = fundStatus;
            }

            public String getFundStatusDesc() {
                return fundStatusDesc;
            }

            public void setFundStatusDesc(String fundStatusDesc) {
                this.fundStatusDesc = fundStatusDesc;
            }

            public String getFundType() {
                return fundType;
            }

            public void setFundType(String fundType) {
                this.fundType = fundType;
            }

            public String getFundTypeDesc() {
                return fundTypeDesc;
            }

            public void setFundTypeDesc(String fundTypeDesc) {
                this.fundTypeDesc = fundTypeDesc;
            }

            public String getFundManager() {
                return fundManager;
            }

            public void setFundManager(String fundManager) {
                this.fundManager = fundManager;
            }

            public String getFundManagerLabel() {
                return fundManagerLabel;
            }

            public void setFundManagerLabel(String fundManagerLabel) {
                this.fundManagerLabel = fundManagerLabel;
            }

            public String getIpoStartDate() {
                return ipoStartDate;
            }

            public void setIpoStartDate(String ipoStartDate) {
                this.ipoStartDate = ipoStartDate;
            }

            public String getFundLabel() {
                return fundLabel;
            }

            public void setFundLabel(String fundLabel) {
                this.fundLabel = fundLabel;
            }

            /**
             * Follows the same rule as getYield7 for empty input, but uses 2 as the precision.
             */
            public String getYield() {
                if (TextUtils.isEmpty(yield))
                    return "";
                return DataConvertUtils.formatStringToDouble(yield, 2) + "%";
            }

            public void setYield(String yield) {
                this.yield = yield;
            }

            public String getRemindFlag() {
                return remindFlag;
            }

            public void setRemindFlag(String remindFlag) {
                this.remindFlag = remindFlag;
            }

            public String getRemindFlagDes() {
                return remindFlagDes;
            }

            public void setRemindFlagDes(String remindFlagDes) {
                this.remindFlagDes = remindFlagDes;
            }

            public String getIpoStatus() {
                return ipoStatus;
            }

            public void setIpoStatus(String ipoStatus) {
                this.ipoStatus = ipoStatus;
            }

            public String getIpoStatusDes() {
                return ipoStatusDes;
            }

            public void setIpoStatusDes(String ipoStatusDes) {
                this.ipoStatusDes = ipoStatusDes;
            }

            public String getBuyNum() {
                return buyNum;
            }

            public void setBuyNum(String buyNum) {
                this.buyNum = buyNum;
            }

            public String getShareType() {
                return shareType;
            }

            public void setShareType(String shareType) {
                this.shareType = shareType;
            }

            public String getShareTypeDes() {
                return shareTypeDes;
            }

            public void setShareTypeDes(String shareTypeDes) {
                this.shareTypeDes = shareTypeDes;
            }

            public String getIpoEndDate() {
                return ipoEndDate;
            }

            public void setIpoEndDate(String ipoEndDate) {
                this.ipoEndDate = ipoEndDate;
            }

            public String getLabel1() {
                return label1;
            }

            public void setLabel1(String label1) {
                this.label1 = label1;
            }

            public String getLabel2() {
                return label2;
            }

            public void setLabel2(String label2) {
                this.label2 = label2;
            }

            public String getLabel3() {
                return label3;
            }

            public void setLabel3(String label3) {
                this.label3 = label3;
            }

            public String getDeclareState() {
                return declareState;
            }

            public void setDeclareState(String declareState) {
                this.declareState = declareState;
            }

            public String getSubState() {
                return subState;
            }

            public void setSubState(String subState) {
                this.subState = subState;
            }

            /**
             * Returns a color resource id chosen from the raw yield field, not from the formatted
             * getYield text. A positive number gives colorPrimary, while zero or a negative number
             * gives green_008000. Empty text, or text that Double.parseDouble rejects, also gives
             * colorPrimary. Example: "-0.5" parses to -0.5 and returns green_008000, while "abc"
             * throws and returns colorPrimary.
             */
            public int isYieldUp() {
                if (TextUtils.isEmpty(yield)) {
                    return R.color.colorPrimary;
                } else {
                    // This branch is reached only with non-empty text, so the catch deals with
                    // malformed numbers rather than blanks.
                    try {
                        double yieldValue = Double.parseDouble(yield);
                        // Zero is not greater than 0, so "0" and "0.00" both take the green
                        // branch.
                        if (yieldValue > 0) {
                            return (R.color.colorPrimary);
                        } else
                            return (R.color.green_008000);
                    } catch (Exception e) {
                        // The failure is printed and swallowed, so no parse exception ever reaches
                        // the caller.
                        e.printStackTrace();
                        return (R.color.colorPrimary);
                    }
                }

            }

            /**
             * Applies the same rule as isYieldUp to the raw yield7 field.
             */
            public int isYield7Up() {
                if (TextUtils.isEmpty(yield7)) {
                    return R.color.colorPrimary;
                } else {
                    try {
                        double yieldValue = Double.parseDouble(yield7);
                        if (yieldValue > 0) {
                            return (R.color.colorPrimary);
                        } else
                            return (R.color.green_008000);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return (R.color.colorPrimary);
                    }
                }

            }

            /**
             * Returns false only when subState and declareState both equal "0". If either differs,
             * null included, it returns true. Example: subState "0" with declareState "1" gives
             * true, and both "0" gives false.
             */
            public boolean canBuy() {
                return !"0".equals(subState) || !"0".equals(declareState);
            }
        }
    }
}
