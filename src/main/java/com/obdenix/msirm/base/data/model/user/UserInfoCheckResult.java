package com.obdenix.msirm.base.data.model.user;

import com.obdenix.xnframework.data.http.HttpResult;

import java.util.ArrayList;

/**
 * Result of one step of the investor checks; the first entry's isresult tells whether it passed.
 */
public class UserInfoCheckResult extends HttpResult {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Only the first entry decides the result. A null or empty list leaves the outcome to the
         * caller.
         */
        private ArrayList<ValueBean> value;

        public ArrayList<ValueBean> getValue() {
            return value;
        }

        public static class ValueBean {
            /**
             * "1" passed; any other value failed.
             */
            private String isresult;

            /**
             * Compare with "1".equals(...) so that a null isresult counts as failed rather than
             * throwing.
             */
            public String getIsresult() {
                return isresult;
            }
        }
    }
}
