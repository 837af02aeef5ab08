/*
 * Loads the data for the "mine" screen through a chain of requests: getUserInfo fetches the
 * account, then requests money-management assets whether or not it succeeded, and that result in
 * turn starts the fund-assets and estimated-income requests. Every request goes through
 * HttpReqBaseApi.combine with the view. A response whose code is "0" is handed to a MineView
 * setter, and any other code or an error goes to handleErrorResult. Only getUserInfo and
 * setAssetShow show and hide the progress indicator; the chained calls and getUnConfirmTotal run
 * without it.
 */
package com.obdenix.msirm.base.app.mine

import com.obdenix.ktframework.app.mvp.BasePresenter
import com.obdenix.msirm.base.data.http.BaseObserverNoData
import com.obdenix.msirm.base.data.model.CommonDataStringResult
import com.obdenix.msirm.base.data.model.user.UserAssetsResult
import com.obdenix.msirm.base.data.model.user.UserInfoResult
import com.obdenix.msirm.base.data.model.user.UserMoneyAssetsResult
import com.obdenix.msirm.base.data.net.HttpReqBaseApi
import com.obdenix.msirm.base.data.service.UserKtService
import com.obdenix.xnframework.data.http.HttpResult

class MinePresenter(mView: MineView) : BasePresenter<MineView>(mView) {

    /**
     * Nullable service shared by every request; each call site uses model?.…, so a null service
     * passes a null request into combine.
     */
    private val model : UserKtService? = HttpReqBaseApi.getInstance().createService(UserKtService::class.java)

    /**
     * Entry point of the refresh chain. The progress shown here is hidden in both callbacks,
     * before the next request starts, so the later steps run without it.
     */
    fun getUserInfo(){
        mView.showProgress()
        HttpReqBaseApi.getInstance().combine(
            model?.getUserInfo(),
            mView,
            object : BaseObserverNoData<UserInfoResult>(){
                override fun onSuccess(response: UserInfoResult) {
                    mView.hideProgress()
                    // Code "0" means success. The data bean is forwarded unchanged, possibly null,
                    // which is why the MineView setters take nullable types.
                    if ("0" == response.code) mView.setAccountInfo(response.data) else mView.handleErrorResult(response)
                    //再请求金额
                    getUserMoneyAssets()
                }

                override fun onError(httpResult: HttpResult?) {
                    mView.hideProgress()
                    mView.handleErrorResult(httpResult)
                    //再请求金额
                    getUserMoneyAssets()
                }
            }
        )
    }

    /**
     * 设置账户金额是否显示
     */
    fun setAssetShow(show :Boolean){
        // Saves the show/hide preference for account amounts on the server; the view is not
        // updated on success.
        mView.showProgress()
        val map = HashMap<String, String>()
        // Sent as a string flag: true becomes "1", false becomes "0".
        map["show"] = if(show) "1" else "0"
        HttpReqBaseApi.getInstance().combine(
            model?.setAssetShow(map), mView,
            object : BaseObserverNoData<HttpResult>(){
                override fun onSuccess(response: HttpResult) {
                    mView.hideProgress()
                    // Only a non-"0" code is reported; a successful response needs no further view
                    // change.
                    if ("0" != response.code) mView.handleErrorResult(response)
                }

                override fun onError(httpResult: HttpResult?) {
                    mView.hideProgress()
                    mView.handleErrorResult(httpResult)
                }
            }
        )
    }

    /**
     * 获取基金资产信息
     */
    private fun getUserFundAssets(){
        HttpReqBaseApi.getInstance().combine(
            model?.getUserFundAssets(), mView,
            object : BaseObserverNoData<UserAssetsResult>(){
                override fun onSuccess(response: UserAssetsResult) {
                    if ("0" == response.code) mView.setAssets(response.data) else mView.handleErrorResult(response)
                }

                override fun onError(httpResult: HttpResult?) {
                    mView.handleErrorResult(httpResult)
                }
            }
        )
    }

    /**
     * 获取预估收益信息
     */
    private fun getUserFundPreIncome(){
        HttpReqBaseApi.getInstance().combine(
            model?.getUserFundPreIncome(), mView,
            object : BaseObserverNoData<UserAssetsResult>(){
                override fun onSuccess(response: UserAssetsResult) {
                    if ("0" == response.code) mView.setAssetsPreIncome(response.data) else mView.handleErrorResult(response)
                }

                override fun onError(httpResult: HttpResult?) {
                    mView.handleErrorResult(httpResult)
                }
            }
        )
    }

    /**
     * 获取现金管理资产信息
     */
    private fun getUserMoneyAssets(){
        // Second link in the chain, reached only from getUserInfo's callbacks; both of its
        // branches continue on to the fund requests.
        HttpReqBaseApi.getInstance().combine(
            model?.getUserMoneyAssets(), mView,
            object : BaseObserverNoData<UserMoneyAssetsResult>(){
                override fun onSuccess(response: UserMoneyAssetsResult) {
                    if ("0" == response.code) mView.setMoneyAssets(response.data) else mView.handleErrorResult(response)
                    //再请求基金金额
                    getFundAssetsInfo()
                }

                override fun onError(httpResult: HttpResult?) {
                    mView.handleErrorResult(httpResult)
                    //再请求基金金额
                    getFundAssetsInfo()
                }
            }
        )
    }

    /**
     * Starts both fund requests back to back from one call. Each reports on its own, to setAssets
     * and setAssetsPreIncome, so a failure in one does not stop the other.
     */
    private fun getFundAssetsInfo(){
        getUserFundAssets()
        getUserFundPreIncome()
    }


    /**
     * Standalone request, not part of the getUserInfo chain; on code "0" its string data goes to
     * setUnConfirmTotal.
     */
    fun getUnConfirmTotal(){
        HttpReqBaseApi.getInstance().combine(model?.getUnConfirmTotal(), mView,
            object : BaseObserverNoData<CommonDataStringResult>(){
                override fun onSuccess(response: CommonDataStringResult) {
                    if ("0" == response.code) mView.setUnConfirmTotal(response.data) else mView.handleErrorResult(response)
                }

                override fun onError(httpResult: HttpResult?) {
                    mView.handleErrorResult(httpResult)
                }
            }
        )
    }

}
