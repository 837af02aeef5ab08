/*
 * Generic row model for a multi-type list. getItemType returns the type field so the adapter can
 * choose a layout, and the public fields carry a module, a typed payload, a selection index and
 * optional module or hot-news lists that no constructor fills.
 */
package com.obdenix.msirm.base.app.home.adapter;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.obdenix.msirm.base.data.model.home.HotNewsResult;
import com.obdenix.msirm.base.data.model.home.ModuleResult;

import java.util.ArrayList;

public class BaseMultiItemEntity<T> implements MultiItemEntity {
    public int type;
    public ModuleResult.DataBean module;


    public  int selectedIndex=0;
    public  T data;
    public  ArrayList<ModuleResult.DataBean> moduleList;
    public ArrayList<HotNewsResult.DataBean.ValueBean> hotNewsList;




    @Override
    public int getItemType() {
        return type;
    }

    public BaseMultiItemEntity(int type, ModuleResult.DataBean module,T data) {
        this.type = type;
        this.module = module;
        this.data = data;
    }

    public BaseMultiItemEntity() {
    }
}
