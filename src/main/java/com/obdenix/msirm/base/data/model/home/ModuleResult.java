package com.obdenix.msirm.base.data.model.home;

import com.obdenix.xnframework.data.http.HttpResult;

import java.util.ArrayList;

/**
 * Module configuration response; data is the list of modules under the requested code.
 */
public class ModuleResult extends HttpResult {

    /**
     * Null when the response carries no data. It is passed on as it is.
     */
    private ArrayList<DataBean> data;

    public ArrayList<DataBean> getData() {
        return data;
    }

    /**
     * One module. moduleCode, moduleName, moduleUrl and moduleImg come from the server; imgRes and
     * type are set by the app for its fixed menu and its home rows.
     */
    public static class DataBean {
        private String moduleCode;
        private String moduleName;
        private String moduleUrl;
        /**
         * moduleImg has no setter, so only the server fills it. The app's fixed menu uses imgRes
         * instead.
         */
        private String moduleImg;
        //本地菜单图标
        private int imgRes;
        //首页item类型
        private int type;

        public String getModuleCode() {
            return moduleCode;
        }

        public void setModuleCode(String moduleCode) {
            this.moduleCode = moduleCode;
        }

        public String getModuleName() {
            return moduleName;
        }

        public void setModuleName(String moduleName) {
            this.moduleName = moduleName;
        }

        public String getModuleUrl() {
            return moduleUrl;
        }

        public void setModuleUrl(String moduleUrl) {
            this.moduleUrl = moduleUrl;
        }

        public String getModuleImg() {
            return moduleImg;
        }

        public int getImgRes() {
            return imgRes;
        }

        /**
         * A drawable resource id for the fixed menu. Server modules keep the int default of 0.
         */
        public void setImgRes(int imgRes) {
            this.imgRes = imgRes;
        }

        public int getType() {
            return type;
        }

        /**
         * Home row type. It stays 0 unless the app sets it.
         */
        public void setType(int type) {
            this.type = type;
        }
    }
}
