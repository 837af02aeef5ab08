/*
 * Holds one entry of the home list: a type code plus the payload that entry uses, which may be a
 * module, a module list, a product list or a news list. It also carries view state: a selected
 * index and a flag for hiding when there is no data. Because it extends HttpResult, it can also
 * carry the response fields defined there. A multi-item adapter reads getItemType to choose a
 * layout for each entry.
 */
package com.obdenix.msirm.base.data.model.home;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.obdenix.xnframework.data.http.HttpResult;

import java.util.ArrayList;

public class HomeBaseData extends HttpResult implements MultiItemEntity {
    private ModuleResult.DataBean module;
    private ArrayList<ModuleResult.DataBean> moduleList;
    private int type;
    private ArrayList<ProductInfoResult.DataBean.ValueBean> productList;
    private ArrayList<HotNewsResult.DataBean.ValueBean> hotNewsList;
    /**
     * Starts at 0, the first position, until setSelectedIndex changes it.
     */
    private int selectedIndex = 0;
    /**
     * Defaults to false, so an entry without data stays visible unless a caller sets this flag.
     */
    private boolean canHideWithNoData = false;

    public ModuleResult.DataBean getModule() {
        return module;
    }

    public void setModule(ModuleResult.DataBean module) {
        this.module = module;
    }

    public ArrayList<ModuleResult.DataBean> getModuleList() {
        return moduleList;
    }

    public void setModuleList(ArrayList<ModuleResult.DataBean> moduleList) {
        this.moduleList = moduleList;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public ArrayList<ProductInfoResult.DataBean.ValueBean> getProductList() {
        return productList;
    }

    public void setProductList(ArrayList<ProductInfoResult.DataBean.ValueBean> productList) {
        this.productList = productList;
    }

    public ArrayList<HotNewsResult.DataBean.ValueBean> getHotNewsList() {
        return hotNewsList;
    }

    public void setHotNewsList(ArrayList<HotNewsResult.DataBean.ValueBean> hotNewsList) {
        this.hotNewsList = hotNewsList;
    }

    /**
     * Returns the same field as getType, so setType alone decides which layout the adapter picks.
     */
    @Override
    public int getItemType() {
        return type;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public boolean isCanHideWithNoData() {
        return canHideWithNoData;
    }

    public void setCanHideWithNoData(boolean canHideWithNoData) {
        this.canHideWithNoData = canHideWithNoData;
    }
}
