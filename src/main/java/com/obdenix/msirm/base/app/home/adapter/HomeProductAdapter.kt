/*
 * Binds the home page's product section, which has a title taken from the entry's module and a
 * banner carousel of products. Each bind attaches a new BannerProductAdapter and a rectangle
 * indicator to the banner.
 */
package com.obdenix.msirm.base.app.home.adapter

import com.chad.library.adapter.base.provider.BaseItemProvider
import com.obdenix.msirm.base.app.R
import com.obdenix.msirm.base.data.model.home.HomeItemType
import com.obdenix.msirm.base.data.model.home.ProductInfoResult
import com.obdenix.xnframework.app.util.ExStringUtils
import com.youth.banner.Banner
import com.youth.banner.indicator.RectangleIndicator

/**
 * @description : 首页产品轮播图
 */
class HomeProductAdapter<T> : BaseItemProvider<BaseMultiItemEntity<T>, BaseRvViewHolder>() {

    override fun layout(): Int {
        return R.layout.home_product_layout
    }

    override fun viewType(): Int {
        return HomeItemType.PRODUCT.ordinal
    }

    override fun convert(helper: BaseRvViewHolder?, data: BaseMultiItemEntity<T>?, position: Int) {
        if (helper == null) return
        data?.run {
            // When module is null the title is left untouched, so the view keeps whatever text it
            // already had.
            module?.run {
                helper.setText(R.id.tvProductTitle, ExStringUtils.getString(moduleName))
            }
            // If the entry's data is not an ArrayList, this empty list is used and the carousel
            // shows no pages.
            var list = arrayListOf<ProductInfoResult.DataBean.ValueBean>()
            // Only the container type is checked. The elements are assumed to be product entries.
            if (this.data is ArrayList<*>) {
                list = this.data as ArrayList<ProductInfoResult.DataBean.ValueBean>
            }
            // The banner's generic types must agree with BannerProductAdapter's entry type for
            // setAdapter to accept it.
            val bannerProductList = helper.itemView.findViewById<Banner<ProductInfoResult.DataBean.ValueBean, BannerProductAdapter>>(R.id.bannerProductList)
            bannerProductList.setAdapter(BannerProductAdapter(mContext, list)).setIndicator(RectangleIndicator(mContext))
        }
    }

}
