/*
 * Binds the home page's hot-news section, made up of a header that opens the hot-news web page and
 * a nested vertical list built from the entry's hotNewsList. The home list chooses this provider
 * for entries whose type is the NEWS ordinal. Each call to convert installs a fresh layout manager
 * and inner adapter, so the nested list shows the entry being bound. Each news row loads its cover
 * image with a placeholder drawable, shows title and author, and opens its own url as a web page
 * when tapped.
 */
package com.obdenix.msirm.base.app.home.adapter

import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.luck.picture.lib.engine.GlideEngine
import com.obdenix.msirm.base.app.R
import com.obdenix.msirm.base.app.util.ControlsUtils
import com.obdenix.msirm.base.data.model.home.HomeItemType
import com.obdenix.msirm.base.data.model.home.HotNewsResult
import com.obdenix.xnframework.app.util.ExStringUtils

/**
 * @description : 首页热点资讯
 */
class HomeNewsAdapter<T> : BaseItemProvider<BaseMultiItemEntity<T>, BaseRvViewHolder>() {

    override fun layout(): Int {
        return R.layout.home_news_layout
    }

    override fun viewType(): Int {
        return HomeItemType.NEWS.ordinal
    }

    override fun convert(helper: BaseRvViewHolder?, data: BaseMultiItemEntity<T>?, position: Int) {
        // With no holder there is no view to bind, so the method does nothing.
        if (helper == null) return
        // The header listener is set before the data check, so the header stays tappable even when
        // data is null.
        helper.itemView.findViewById<ViewGroup>(R.id.titleContainer).setOnClickListener {
            ControlsUtils.startH5Page(mContext.getString(R.string.hot_news_title), "/hotInfo/info")
        }
        data?.run {
            val rvNews = helper.itemView.findViewById<RecyclerView>(R.id.rvNews)
            rvNews.layoutManager = LinearLayoutManager(mContext)
            rvNews.adapter = object : BaseRvQuickAdapter<HotNewsResult.DataBean.ValueBean>(R.layout.home_news_item, hotNewsList) {
                override fun convert(holder: BaseRvViewHolder, item: HotNewsResult.DataBean.ValueBean?) {
                    item?.run {
                        val ivNewsImg = holder.itemView.findViewById<ImageView>(R.id.ivNewsImg)
                        GlideEngine.createGlideEngine().loadImage(mContext, ExStringUtils.getString(titleimge), R.drawable.shape_placeholder_bg, ivNewsImg)
                        holder.setText(R.id.tvNewsTitle, ExStringUtils.getString(title))
                        holder.setText(R.id.tvNewsHint, ExStringUtils.getString(author))
                        // Only the last row hides its divider. With three items, positions 0 and 1
                        // show it and position 2 does not.
                        holder.setVisible(R.id.lineView, holder.adapterPosition != mData.size - 1)
                        // Title and url come from this item, captured when the row is bound.
                        holder.itemView.setOnClickListener {
                            ControlsUtils.startH5Page(ExStringUtils.getString(title), ExStringUtils.getString(url))
                        }
                    }
                }
            }
        }
    }
}
