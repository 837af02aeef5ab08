/*
 * Turns a list of product entries into banner carousel pages for the home page's product section,
 * and opens a product's detail screen when its page is tapped. The constructor list goes to the
 * banner library's base adapter. That adapter calls onCreateHolder to inflate a page and
 * onBindView to fill it.
 */
package com.obdenix.msirm.base.app.home.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.luck.picture.lib.engine.GlideEngine
import com.obdenix.msirm.base.app.R
import com.obdenix.msirm.base.app.util.ControlsUtils
import com.obdenix.msirm.base.data.model.home.ProductInfoResult
import com.obdenix.xnframework.app.util.ExStringUtils
import com.youth.banner.adapter.BannerAdapter
import com.youth.banner.util.BannerUtils

/**
 * @description : 首页里面产品列表适配器
 */
class BannerProductAdapter(
    private val mContext: Context,
    list: ArrayList<ProductInfoResult.DataBean.ValueBean> = arrayListOf()
) : BannerAdapter<
    ProductInfoResult.DataBean.ValueBean,
    BannerProductAdapter.BannerProductViewHolder>(list) {

    /**
     * 绑定view
     */
    override fun onCreateHolder(parent: ViewGroup, viewType: Int): BannerProductViewHolder {
        // Inflates one page through the banner helper, and the holder resolves the image view once
        // here so binding needs no further lookup.
        return BannerProductViewHolder(BannerUtils.getView(parent, R.layout.home_product_item))
    }

    /**
     * 绑定数据
     */
    override fun onBindView(
        holder: BannerProductViewHolder?,
        data: ProductInfoResult.DataBean.ValueBean?,
        position: Int,
        size: Int
    ) {
        // Holder and data are nullable in the library signature. If either is null, the page keeps
        // whatever image and click listener an earlier bind left on it.
        holder?.run {
            data?.run {
                GlideEngine.createGlideEngine().loadImageWithCache(mContext, ExStringUtils.getString(productImg), holder.ivImg)
                // Each bind replaces the page's listener with one that captures this entry, so a
                // recycled page opens the right product.
                itemView.setOnClickListener { ControlsUtils.startDetailPage(data) }
            }
        }
    }

    class BannerProductViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The layout must contain this id, because findViewById returning null fails the non-null
         * property when the holder is built.
         */
        val ivImg: ImageView = itemView.findViewById(R.id.ivProductBg)
    }
}
