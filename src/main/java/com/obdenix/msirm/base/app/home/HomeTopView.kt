/*
 * Top bar of the home screen. It inflates its layout into itself and makes the search entry open
 * the search H5 page, titled from a string resource. It holds no state and offers no methods
 * beyond construction.
 */
package com.obdenix.msirm.base.app.home

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout

import com.obdenix.msirm.base.app.R
import com.obdenix.msirm.base.app.util.ControlsUtils

/**
 * 顶部item view
 */
class HomeTopView(context: Context) :
    RelativeLayout(context) {

    private fun initView(context: Context?) {
        context?.also { ctx ->
            val view = LayoutInflater.from(ctx).inflate(R.layout.home_top_layout, this)
            view.findViewById<View>(R.id.tvSearch).setOnClickListener {
                //搜索
                ControlsUtils.startH5Page(ctx.getString(R.string.home_search_title), "/my/search")
            }
        }
    }

    init {
        initView(context)
    }
}
