/*
 * Loads the fund-sort module list and then the product page of one selected module, reporting both
 * to a FundRankingView. getModuleList passes the module at the requested index to
 * getProductInfoList, so one call normally makes two requests in a row. The progress indicator is
 * shared across that chain: it is shown once before the module request and hidden when the product
 * response returns, or earlier if no product request is made. A response code of "0" counts as
 * success; any other code, or a request error, hides progress and goes to handleErrorResult.
 */
package com.obdenix.msirm.base.app.ranking

import android.text.TextUtils
import com.obdenix.ktframework.app.mvp.BasePresenter
import com.obdenix.msirm.base.data.common.Constant
import com.obdenix.msirm.base.data.http.BaseObserverNoData
import com.obdenix.msirm.base.data.model.home.ModuleResult
import com.obdenix.msirm.base.data.model.home.ProductInfoResult
import com.obdenix.msirm.base.data.net.HttpReqBaseApi
import com.obdenix.msirm.base.data.service.BusinessDataKtService
import com.obdenix.xnframework.app.util.ExStringUtils
import com.obdenix.xnframework.data.http.HttpResult

/**
 * 基金列表中的产品展示数据接口
 */
class FundRankingPresenter(fundRankingView: FundRankingView) : BasePresenter<FundRankingView>(fundRankingView) {

    private val model = HttpReqBaseApi.getInstance().createService(BusinessDataKtService::class.java)

    /**
     * index picks which module's products are loaded, and page is passed on unchanged to the
     * product request.
     */
    fun getModuleList(page: Int, index: Int, showLoading: Boolean) {
        if (showLoading) {
            mView.showProgress()
        }
        HttpReqBaseApi.getInstance().combine(model?.getModuleList(hashMapOf("parentModuleCode" to Constant.MODULE_CODE_FUND_SORT)), mView, object : BaseObserverNoData<ModuleResult>() {
            override fun onSuccess(response: ModuleResult) {
                if (response.code == "0") {
                    val data = response.data
                    // The view gets the module list, which may be null, and the index before any
                    // product request starts.
                    mView.showModuleList(index, data)
                    data?.let {
                        if (it.isNotEmpty() && index >= 0 && index < it.size) {
                            getProductInfoList(it[index], page, false)
                            // Returning skips the hideProgress below, so the spinner stays up
                            // while products load.
                            return
                        }
                    }
                    mView.hideProgress()
                } else {
                    mView.hideProgress()
                    mView.handleErrorResult(response)
                }
            }

            override fun onError(httpResult: HttpResult?) {
                mView.hideProgress()
                mView.handleErrorResult(httpResult)
            }
        })
    }

    /**
     * A null moduleDetail does nothing, and no request is made.
     */
    fun getProductInfoList(moduleDetail: ModuleResult.DataBean?, page: Int, showLoading: Boolean) {
        moduleDetail?.let { dtBean ->
            val moduleCode: String = ExStringUtils.getString(dtBean.moduleCode)
            // A blank module code ends here, hiding any spinner started by getModuleList.
            if (TextUtils.isEmpty(moduleCode)) {
                mView.hideProgress()
                return
            }
            if (showLoading) {
                mView.showProgress()
            }
            // page and Constant.PAGE_SIZE are sent as strings, and yieldType is fixed.
            HttpReqBaseApi.getInstance().combine(model?.getProductInfoList(hashMapOf("moduleCode" to moduleCode, "yieldType" to "4", "page" to ExStringUtils.getString(page), "limit" to ExStringUtils.getString(Constant.PAGE_SIZE))), mView, object : BaseObserverNoData<ProductInfoResult>() {
                override fun onSuccess(response: ProductInfoResult) {
                    // Progress is hidden first, so it is hidden on both the success and the
                    // error-code path.
                    mView.hideProgress()
                    if (response.code == "0") {
                        // dtBean is passed back so the view knows which module the list belongs
                        // to, and a missing total becomes 0.
                        mView.showProductInfoList(dtBean, response.data?.value, response.data?.total ?: 0)

                    } else {
                        mView.handleErrorResult(response)
                    }
                }

                override fun onError(httpResult: HttpResult?) {
                    mView.hideProgress()
                    mView.handleErrorResult(httpResult)
                }
            })
        }
    }
}
