package com.obdenix.msirm.base.data.model.user;

import com.obdenix.xnframework.data.http.HttpResult;

import java.util.ArrayList;

/**
 * Protocol list response; each entry gives the path of the protocol document.
 */
public class PolicyResult extends HttpResult {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Can be null when the response has no list. Nothing here replaces it with an empty one.
         */
        private ArrayList<ValueBean> value;

        public ArrayList<ValueBean> getValue() {
            return value;
        }

        public static class ValueBean {
            /**
             * Download address of the protocol PDF.
             */
            private String path;

            public String getPath() {
                return path;
            }
        }
    }
}
