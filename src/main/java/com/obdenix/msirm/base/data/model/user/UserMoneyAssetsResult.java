/*
 * Response model for a user's asset figures, extending the shared HTTP result with one nested bean
 * reached through getData, which is null until set.
 */
package com.obdenix.msirm.base.data.model.user;

import com.obdenix.xnframework.data.http.HttpResult;

public class UserMoneyAssetsResult extends HttpResult {


    /**
     * data : {"assets":"5964.43","income":"0.00","totalIncome":"36.92","yield":"8.72"}
     */

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Four amounts kept as received text; nothing here parses or rounds them, so arithmetic needs
     * conversion and a missing field reads back as null.
     */
    public static class DataBean {
        /**
         * assets : 5964.43
         * income : 0.00
         * totalIncome : 36.92
         * yield : 8.72
         */

        private String assets;
        private String totalIncome;
        private String yield;
        private String income;

        public String getAssets() {
            return assets;
        }

        public void setAssets(String assets) {
            this.assets = assets;
        }

        /**
         * totalIncome and income are separate values; neither is computed from the other.
         */
        public String getTotalIncome() {
            return totalIncome;
        }

        public void setTotalIncome(String totalIncome) {
            this.totalIncome = totalIncome;
        }

        public String getYield() {
            return yield;
        }

        public void setYield(String yield) {
            this.yield = yield;
        }

        public String getIncome() {
            return income;
        }

        public void setIncome(String income) {
            this.income = income;
        }
    }
}
