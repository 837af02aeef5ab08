package com.obdenix.msirm.base.data.model.home;

import com.obdenix.xnframework.data.http.HttpResult;

import java.util.ArrayList;

/**
 * Hot news list response; data holds one page of news items.
 */
public class HotNewsResult extends HttpResult {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Nothing here replaces a missing list with an empty one, so getValue can return null.
         */
        private ArrayList<ValueBean> value;

        public ArrayList<ValueBean> getValue() {
            return value;
        }

        /**
         * One news item: its picture, title, author and the H5 page it opens.
         */
        public static class ValueBean {
            private String titleimge;
            private String title;
            private String author;
            private String url;

            public String getTitleimge() {
                return titleimge;
            }

            public String getTitle() {
                return title;
            }

            public String getAuthor() {
                return author;
            }

            public String getUrl() {
                return url;
            }
        }
    }
}
