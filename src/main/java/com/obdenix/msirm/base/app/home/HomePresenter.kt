/*
 * Loads the home screen's sections over HTTP and hands each finished section to the view as a
 * HomeBaseData through showProductInfoList, or hands over the notice through showHomeNotice.
 * getModuleList is driven by a flag holding a HomeItemType ordinal. A category lookup either feeds
 * a product request for its first module or chains a second module request, so one call can fan
 * out into two or three requests. On failure, handleFail substitutes defaults so the product and
 * research sections still load. A response counts as successful only when its code is "0"; other
 * codes and transport errors go to handleErrorResult.
 */
package com.obdenix.msirm.base.app.home

import android.text.TextUtils

import com.obdenix.ktframework.app.mvp.BasePresenter
import com.obdenix.msirm.base.app.R
import com.obdenix.msirm.base.data.http.BaseObserverNoData
import com.obdenix.msirm.base.data.model.home.HomeBaseData
import com.obdenix.msirm.base.data.model.home.HomeItemType
import com.obdenix.msirm.base.data.model.home.HotNewsResult
import com.obdenix.msirm.base.data.model.home.ModuleResult
import com.obdenix.msirm.base.data.model.home.NoticeResult
import com.obdenix.msirm.base.data.model.home.ProductInfoResult
import com.obdenix.msirm.base.data.net.HttpReqBaseApi
import com.obdenix.msirm.base.data.service.BusinessDataKtService
import com.obdenix.xnframework.app.util.ExStringUtils
import com.obdenix.xnframework.data.http.HttpResult

/**
 * 获取首页列表数据
 *
 * @param homeView 首页view回调
 */
class HomePresenter(homeView: HomeView) : BasePresenter<HomeView>(homeView) {

    /**
     * Service created once per presenter; every request below is built from it and passed to
     * combine together with the view.
     */
    private var model: BusinessDataKtService? = HttpReqBaseApi.getInstance().createService(BusinessDataKtService::class.java)

    /**
     * 获取模块列表
     *
     * @param moduleCode 模块CODE
     * @param parentModuleCode 父模块CODE
     * @param homeData homeData
     * @param flag 用于标识请求回调结果，第一个请求结果返回后据此决定是否再次请求其他的数据
     */
    fun getModuleList(moduleCode: String?, parentModuleCode: String?, homeData: HomeBaseData? = HomeBaseData(), flag: Int, showLoading: Boolean) {
        // The chained research request passes this flag on, so a progress shown here may only be
        // hidden after the second response.
        if (showLoading) {
            mView.showProgress()
        }
        val map = hashMapOf<String, String>()
        // Null or empty codes are left out of the query rather than sent blank; the research chain
        // passes an empty moduleCode, so only parentModuleCode is sent.
        if (moduleCode != null && moduleCode.isNotEmpty()) {
            map["moduleCode"] = moduleCode
        }
        if (parentModuleCode != null && parentModuleCode.isNotEmpty()) {
            map["parentModuleCode"] = parentModuleCode
        }

        HttpReqBaseApi.getInstance().combine(model?.getModuleList(map), mView, object : BaseObserverNoData<ModuleResult>() {
            override fun onSuccess(response: ModuleResult) {
                if ("0" == response.code) {
                    // also returns its non-null receiver, so the run block after the elvis
                    // executes only when data is null, which is handled like a failed lookup.
                    response.data?.also {
                        when (flag) {
                            HomeItemType.RECOMMEND.ordinal -> {
                                if (it.isNotEmpty()) {
                                    val recommend = HomeBaseData()
                                    recommend.moduleList = it
                                    recommend.type = HomeItemType.RECOMMEND.ordinal
                                    recommend.isCanHideWithNoData = true
                                    // Only the first module's products are fetched. An empty list
                                    // only hides the progress.
                                    getProductInfoList(it[0], recommend)
                                } else {
                                    mView.hideProgress()
                                }
                            }
                            //产品信息二级分类
                            HomeItemType.PRODUCT_NAME.ordinal -> {
                                // The item is typed PRODUCT although the request was flagged
                                // PRODUCT_NAME. The first module, or a module holding only the
                                // default code when the list is empty, is attached and used for
                                // the product request.
                                val productModule = HomeBaseData()
                                productModule.type = HomeItemType.PRODUCT.ordinal
                                productModule.isCanHideWithNoData = true
                                val detail = if (it.isNotEmpty()) {
                                    //取第一个的
                                    it[0]
                                } else {
                                    ModuleResult.DataBean().also { data ->
                                        data.moduleCode = "1000000006"
                                    }
                                }
                                productModule.module = detail
                                getProductInfoList(detail, productModule)
                            }

                            //研究与笔记二级分类
                            HomeItemType.RESEARCH_NAME.ordinal -> {
                                val researchModule = HomeBaseData()
                                researchModule.type = HomeItemType.RESEARCH.ordinal
                                researchModule.isCanHideWithNoData = true
                                if (it.isNotEmpty()) {
                                    //取第一个的作为顶端列表
                                    researchModule.module = it[0]
                                }
                                // Chains a second lookup under the fixed parent code, with
                                // researchModule as homeData and RESEARCH as the flag, so the
                                // RESEARCH branch below fills and shows this same object.
                                getModuleList("", "1000000007", researchModule, HomeItemType.RESEARCH.ordinal, showLoading)
                            }
                            HomeItemType.RESEARCH.ordinal -> {
                                // Ends the chain: progress is hidden even when the list is empty,
                                // in which case no research item reaches the view.
                                mView.hideProgress()
                                if (it.isNotEmpty()) {
                                    // homeData comes from the RESEARCH_NAME step or from
                                    // handleResearchNameFail; the fallback only covers a direct
                                    // call that passes null.
                                    val research = homeData ?: HomeBaseData()
                                    research.moduleList = it
                                    research.type = HomeItemType.RESEARCH.ordinal
                                    research.isCanHideWithNoData = true
                                    mView.showProductInfoList(research)
                                }
                            }
                        }
                    }?: kotlin.run {
                        //绑定导航失败时，处理各自数据显示的默认值
                        handleFail(flag, showLoading)
                    }
                } else {
                    mView.handleErrorResult(response)
                    //绑定导航失败时，处理各自数据显示的默认值
                    handleFail(flag, showLoading)
                }
            }

            override fun onError(httpResult: HttpResult?) {
                mView.handleErrorResult(httpResult)
                //绑定导航失败时，处理各自数据显示的默认值
                handleFail(flag, showLoading)
            }
        })
    }

    //绑定导航失败时，处理各自数据显示的默认值
    private fun handleFail(flag: Int, showLoading: Boolean) {
        // Only the two category flags get defaults; every other flag, including RECOMMEND and
        // RESEARCH, just ends the progress.
        when (flag) {
            HomeItemType.PRODUCT_NAME.ordinal -> {
                handleProductNameFail()
            }
            HomeItemType.RESEARCH_NAME.ordinal -> {
                handleResearchNameFail(showLoading)
            }
            else -> {
                mView.hideProgress()
            }
        }
    }

    //产品信息绑定导航失败
    private fun handleProductNameFail() {
        val productModule = HomeBaseData()
        productModule.type = HomeItemType.PRODUCT.ordinal
        productModule.isCanHideWithNoData = true
        // Same default module as the empty-list case in getModuleList, so a failed lookup still
        // loads products under that code.
        val detail = ModuleResult.DataBean().also { data ->
            data.moduleCode = "1000000006"
        }
        productModule.module = detail
        getProductInfoList(detail, productModule)
    }

    //研究与笔记绑定导航失败
    private fun handleResearchNameFail(showLoading: Boolean) {
        val researchModule = HomeBaseData()
        researchModule.type = HomeItemType.RESEARCH.ordinal
        researchModule.isCanHideWithNoData = true
        // The research list is still requested, just without a top module, so the section can load
        // after its category lookup fails.
        getModuleList("", "1000000007", researchModule, HomeItemType.RESEARCH.ordinal, showLoading)
    }

    /**
     * 获取通告
     */
    fun getNotice() {
        HttpReqBaseApi.getInstance().combine(model?.getNotice(), mView, object : BaseObserverNoData<NoticeResult>() {
            override fun onSuccess(response: NoticeResult) {
                // The notice data goes to the view as received, null included; showHomeNotice is
                // not called on failure.
                if ("0" == response.code) {
                    mView.showHomeNotice(response.data)
                } else {
                    mView.handleErrorResult(response)
                }

            }

            override fun onError(httpResult: HttpResult?) {
                mView.handleErrorResult(httpResult)
            }
        })
    }

    /**
     * 获取产品信息
     */
    fun getProductInfoList(moduleDetail: ModuleResult.DataBean?, homeBaseData: HomeBaseData?) {
        moduleDetail?.also {
            val moduleCode = ExStringUtils.getString(it.moduleCode)
            // This return leaves getProductInfoList itself, because also is inline. A module
            // without a code therefore sends no request, and the view never receives this item.
            if (TextUtils.isEmpty(moduleCode)) {
                return
            }
            val map = hashMapOf<String, String>()
            map["moduleCode"] = moduleCode
            // Only the default product code is paged: first page, up to 30 products.
            if ("1000000006" == moduleCode) {
                map["page"] = "1"
                map["limit"] = "30"
            }
            HttpReqBaseApi.getInstance().combine(model?.getProductInfoList(map), mView, object : BaseObserverNoData<ProductInfoResult>() {
                override fun onSuccess(response: ProductInfoResult) {
                    if ("0" == response.code) {
                        // On a code other than "0", productList keeps its previous value.
                        homeBaseData?.also { bd ->
                            bd.productList = response.data?.value
                        }
                    } else {
                        mView.handleErrorResult(response)
                    }
                    // The item is shown after both success and failure, so the view receives it
                    // once the request ends.
                    mView.showProductInfoList(homeBaseData)
                }

                override fun onError(httpResult: HttpResult?) {
                    mView.handleErrorResult(httpResult)
                    mView.showProductInfoList(homeBaseData)
                }
            })
        }
    }

    /**
     * 请求最热资讯列表
     */
    fun getHotNewsList() {
        // Hot news is a NEWS item limited to the first page of three entries; like products, it is
        // handed to the view whether the request succeeds or fails.
        val homeBaseData = HomeBaseData()
        homeBaseData.type = HomeItemType.NEWS.ordinal
        homeBaseData.isCanHideWithNoData = true
        val map = hashMapOf<String, String>()
        map["page"] = "1"
        map["limit"] = "3"
        HttpReqBaseApi.getInstance().combine(model?.getHotNewsLit(map), mView, object : BaseObserverNoData<HotNewsResult>() {
            override fun onSuccess(response: HotNewsResult) {
                if ("0" == response.code) {
                    homeBaseData.hotNewsList = response.data?.value
                } else {
                    mView.handleErrorResult(response)
                }
                mView.showProductInfoList(homeBaseData)
            }

            override fun onError(httpResult: HttpResult?) {
                mView.handleErrorResult(httpResult)
                mView.showProductInfoList(homeBaseData)
            }
        })
    }

    /**
     * 菜单列表，固定数据
     *
     * @return list
     */
    fun getMenuList(): ArrayList<ModuleResult.DataBean> {
        // Fixed entries for HomeMenuView. The menu view turns the first code into an event, while
        // the other two open their moduleUrl as H5 pages.
        val menuList = ArrayList<ModuleResult.DataBean>()
        val moneyManage = ModuleResult.DataBean()
        moneyManage.moduleCode = "1000000100"
        moneyManage.moduleUrl = "/fundManagement/fundManagement"
        moneyManage.moduleName = "活钱管理"
        moneyManage.imgRes = R.mipmap.money_manage_icon
        menuList.add(moneyManage)

        val newFund = ModuleResult.DataBean()
        newFund.moduleCode = "1000000200"
        newFund.moduleUrl = "/newFund/newFund"
        newFund.moduleName = "新发基金"
        newFund.imgRes = R.mipmap.new_fund_icon
        menuList.add(newFund)

        val preferedFund = ModuleResult.DataBean()
        preferedFund.moduleCode = "1000000300"
        preferedFund.moduleUrl = "/preferedFund/fundRank/fundRank"
        preferedFund.moduleName = "优选定投"
        preferedFund.imgRes = R.mipmap.fixed_investment_icon
        menuList.add(preferedFund)
        return menuList
    }
}
