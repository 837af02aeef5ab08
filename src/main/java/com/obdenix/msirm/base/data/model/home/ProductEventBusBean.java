/*
 * Pairs a module with a home entry so both travel as one event payload. Both fields stay null
 * until they are set.
 */
package com.obdenix.msirm.base.data.model.home;

public class ProductEventBusBean {

    private ModuleResult.DataBean module;
    private HomeBaseData homeBaseData;

    public ModuleResult.DataBean getModule() {
        return module;
    }

    public void setModule(ModuleResult.DataBean module) {
        this.module = module;
    }

    public HomeBaseData getHomeBaseData() {
        return homeBaseData;
    }

    public void setHomeBaseData(HomeBaseData homeBaseData) {
        this.homeBaseData = homeBaseData;
    }
}
