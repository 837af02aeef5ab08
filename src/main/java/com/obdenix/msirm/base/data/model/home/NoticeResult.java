/*
 * Maps the notice response: data.value is a list of items, each carrying only a title. Any level
 * stays null unless the response fills it.
 */
package com.obdenix.msirm.base.data.model.home;

import com.obdenix.xnframework.data.http.HttpResult;

import java.util.ArrayList;

/**
 * Notice response; the home page shows the title of the first notice.
 */
public class NoticeResult extends HttpResult {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private ArrayList<ValueBean> value;

        public ArrayList<ValueBean> getValue() {
            return value;
        }

        /**
         * The home page reads the title of the first element of value.
         */
        public static class ValueBean {
            private String title;

            public String getTitle() {
                return title;
            }
        }
    }
}
