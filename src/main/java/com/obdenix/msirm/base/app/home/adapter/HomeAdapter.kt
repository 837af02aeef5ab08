/*
 * Renders the home page list with one layout per entry kind. Each entry's type is matched against
 * the viewType of the four providers registered below, and the matching provider binds that row.
 */
package com.obdenix.msirm.base.app.home.adapter

import com.chad.library.adapter.base.MultipleItemRvAdapter

/**
 * @description : 首页列表Adapter
 */
class HomeAdapter<T>(data: List<BaseMultiItemEntity<T>>?) : MultipleItemRvAdapter<BaseMultiItemEntity<T>, BaseRvViewHolder>(data) {

    /**
     * provider type
     */
    override fun getViewType(t: BaseMultiItemEntity<T>): Int {
        // The value must equal some registered provider's viewType, and each one shown is a
        // HomeItemType ordinal.
        return t.type
    }

    /**
     * finishInitialize runs registerItemProvider, which must happen before rows are bound.
     */
    init {
        //绑定多种view type布局
        finishInitialize()
    }

    /**
     * 注册布局
     */
    override fun registerItemProvider() {
        mProviderDelegate.registerProvider(HomeRecommendAdapter<T>())
        mProviderDelegate.registerProvider(HomeProductAdapter<T>())
        mProviderDelegate.registerProvider(HomeResearchAdapter<T>())
        mProviderDelegate.registerProvider(HomeNewsAdapter<T>())
    }

}
