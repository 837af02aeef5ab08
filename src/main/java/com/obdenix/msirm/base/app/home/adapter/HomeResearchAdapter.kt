/*
 * Binds the home page's research-tools section, made up of a title from the entry's module and a
 * nested vertical list of tool cards built from the entry's moduleList. The home list chooses this
 * provider for entries whose type is the RESEARCH ordinal. Each bind creates a new layout manager
 * and inner adapter. Each card loads the tool's image with a default picture and opens the tool's
 * url as a web page titled with its name.
 */
package com.obdenix.msirm.base.app.home.adapter

import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.luck.picture.lib.engine.GlideEngine
import com.obdenix.msirm.base.app.R
import com.obdenix.msirm.base.app.util.ControlsUtils
import com.obdenix.msirm.base.data.model.home.HomeItemType
import com.obdenix.msirm.base.data.model.home.ModuleResult
import com.obdenix.xnframework.app.util.ExStringUtils

/**
 * @description : 首页营销小工具，投研首选
 */
class HomeResearchAdapter<T> : BaseItemProvider<BaseMultiItemEntity<T>, BaseRvViewHolder>() {

    override fun layout(): Int {
        return R.layout.home_research_layout
    }

    override fun viewType(): Int {
        return HomeItemType.RESEARCH.ordinal
    }

    override fun convert(helper: BaseRvViewHolder?, data: BaseMultiItemEntity<T>?, position: Int) {
        // With no holder there is no view to bind, so the method does nothing.
        if (helper == null) return
        data?.run {
            // Without a module, the title is emptied so a recycled view shows no old title.
            helper.setText(R.id.tvResearchTitle, ExStringUtils.getString(module?.moduleName))
            val rvResearch = helper.itemView.findViewById<RecyclerView>(R.id.rvResearch)
            rvResearch.layoutManager = LinearLayoutManager(mContext)
            // Here data is the convert parameter, not the receiver's data field, because a
            // parameter outranks implicit-receiver members. The card list therefore comes from the
            // entry's moduleList.
            rvResearch.adapter = object : BaseRvQuickAdapter<ModuleResult.DataBean>(R.layout.home_research_item, data.moduleList) {
                override fun convert(holder: BaseRvViewHolder, item: ModuleResult.DataBean?) {
                    item?.run {
                        val ivResearchBg = holder.itemView.findViewById<ImageView>(R.id.ivResearchBg)
                        // The tool's image is passed along with a default mipmap for the loader to
                        // use.
                        GlideEngine.createGlideEngine().loadImage(mContext, ExStringUtils.getString(moduleImg), R.mipmap.img_research_default, ivResearchBg)
                        // Name and url are read from this card's item, captured at bind time, and
                        // the name becomes the web page title.
                        holder.itemView.setOnClickListener {
                            ControlsUtils.startH5Page(ExStringUtils.getString(moduleName), ExStringUtils.getString(moduleUrl))
                        }
                    }
                }
            }
        }
    }

}
