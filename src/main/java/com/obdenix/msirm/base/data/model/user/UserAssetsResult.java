/*
 * Response model for a user's asset summary, extending the shared HTTP result with one nested bean
 * that holds the figures; callers reach them through getData, which returns null until data has
 * been set.
 */
package com.obdenix.msirm.base.data.model.user;

import com.obdenix.xnframework.data.http.HttpResult;

public class UserAssetsResult extends HttpResult {


    /**
     * data : {"totalincome":"-14390.78","totalasset":"0.00","wayamount":"2"}
     */

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Each amount is held as text exactly as received, so a sign or fixed decimals survive and any
     * arithmetic needs parsing first.
     */
    public static class DataBean {
        /**
         * totalincome : -14390.78
         * totalasset : 0.00
         * wayamount : 2
         */

        private String totalincome;
        private String totalasset;
        private String wayamount;

        public String getTotalasset() {
            return totalasset;
        }

        public void setTotalasset(String totalasset) {
            this.totalasset = totalasset;
        }

        public String getTotalincome() {
            return totalincome;
        }

        public void setTotalincome(String totalincome) {
            this.totalincome = totalincome;
        }

        public String getWayamount() {
            return wayamount;
        }

        public void setWayamount(String wayamount) {
            this.wayamount = wayamount;
        }
    }
}
