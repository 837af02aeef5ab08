package com.obdenix.msirm.base.data.model.loading;

import com.obdenix.xnframework.data.http.HttpResult;

/**
 * App version check response; data describes the version the server offers.
 */
public class VersionResult extends HttpResult {

    private VersionDataResult data;

    public VersionDataResult getData() {
        return data;
    }

    /**
     * version is compared with the installed version name; url is the apk to download, filesize
     * its size and remark the text of the update dialog.
     */
    public static class VersionDataResult {
        private String version;
        private String url;
        private String filesize;
        private String remark;

        public String getVersion() {
            return version;
        }

        public String getUrl() {
            return url;
        }

        /**
         * Sent as text, like every field here, so any size arithmetic needs parsing first.
         */
        public String getFilesize() {
            return filesize;
        }

        public String getRemark() {
            return remark;
        }
    }
}
