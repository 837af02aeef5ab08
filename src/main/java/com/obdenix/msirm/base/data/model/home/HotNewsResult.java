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

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private ArrayList<ValueBean> value;

        public ArrayList<ValueBean> getValue() {
            return value;
        }

        public void setValue(ArrayList<ValueBean> value) {
            this.value = value;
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

            public void setTitleimge(String titleimge) {
                this.titleimge = titleimge;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getAuthor() {
                return author;
            }

            public void setAuthor(String author) {
                this.author = author;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }
    }
}
