/*
 * Callbacks through which the ranking presenter gives the view the module list with its selected
 * index, then one module's product page and total count.
 */
package com.obdenix.msirm.base.app.ranking

import com.obdenix.ktframework.app.mvp.IView
import com.obdenix.msirm.base.data.model.home.ModuleResult
import com.obdenix.msirm.base.data.model.home.ProductInfoResult

interface FundRankingView : IView {
    fun showModuleList(index: Int, moduleList: ArrayList<ModuleResult.DataBean>?)
    fun showProductInfoList(moduleDetail: ModuleResult.DataBean?, list: ArrayList<ProductInfoResult.DataBean.ValueBean>?, totalCount: Int)
}
