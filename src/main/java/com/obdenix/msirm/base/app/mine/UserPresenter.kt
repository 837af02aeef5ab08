/*
 * Sends user and fund-eligibility checks to the backend through HttpReqBaseApi.combine and reports
 * each outcome to a UserView. Each public method builds a request, often from a UserEventBusBean,
 * and its observer then calls a view callback, calls handleErrorResult, or opens an H5 page
 * through ControlsUtils. checkUserInvest chains itself: a passing "11" check moves on to "6", a
 * passing "6" moves on to "7", and the step that stops opens a page. Both services are created
 * once in init and shared by every request, and a response code of "0" marks success throughout.
 */
package com.obdenix.msirm.base.app.mine

import android.text.TextUtils
import com.obdenix.ktframework.app.mvp.BasePresenter
import com.obdenix.msirm.base.app.util.ControlsUtils
import com.obdenix.msirm.base.data.common.ApplicationParams
import com.obdenix.msirm.base.data.http.BaseObserverNoData
import com.obdenix.msirm.base.data.model.CommonDataStringResult
import com.obdenix.msirm.base.data.model.user.UserEventBusBean
import com.obdenix.msirm.base.data.model.user.UserInfoCheckResult
import com.obdenix.msirm.base.data.net.HttpReqBaseApi
import com.obdenix.msirm.base.data.service.BusinessDataKtService
import com.obdenix.msirm.base.data.service.UserKtService
import com.obdenix.xnframework.app.util.ExStringUtils
import com.obdenix.xnframework.data.http.HttpResult

class UserPresenter(mView: UserView): BasePresenter<UserView>(mView){
    private var mUserModel: UserKtService? = null
    private var mBusinessModel:BusinessDataKtService? = null

    /**
     * Values sent as "checktype" to checkUserInfo; only TYPE_INVEST is visible outside this class.
     */
    companion object {
        // 11投资者信息认证
        const val TYPE_INVEST = "11"
        // 6风险评估
        private const val TYPE_RISK = "6"
        // 7合格投资者认证
        private const val TYPE_RISK_FAIL = "7"
    }

    init {
        mUserModel = HttpReqBaseApi.getInstance().createService(UserKtService::class.java)
        mBusinessModel = HttpReqBaseApi.getInstance().createService(BusinessDataKtService::class.java)
    }

    /**
     * 检查是否登录
     */
    fun checkUserLogin(userEventBusBean: UserEventBusBean?) {
        // Login counts only when the code is exactly "0"; any other code or a failed request
        // reports false to the view and shows the server message.
        HttpReqBaseApi.getInstance().combine(mUserModel?.checkUserLogin(), mView, object : BaseObserverNoData<HttpResult?>(){
            override fun onSuccess(response: HttpResult) {
                val result = "0" == response.code
                mView.checkUserLogin(userEventBusBean, result)
                if (!result) {
                    mView.showMessage(response.msg)
                }
            }

            override fun onError(httpResult: HttpResult?) {
                mView.checkUserLogin(userEventBusBean, false)
                mView.showMessage(httpResult?.msg)
            }
        })
    }

    /**
     * 检查是否可以购买基金
     * @param userEventBusBean
     */
    fun checkFundBuy(userEventBusBean: UserEventBusBean?) {
        // A null bean sends no request and makes no view callback.
        userEventBusBean?.let {
            // fundcode and sharetype come from the bean, while busincode is always "22".
            val parms: HashMap<String, Any?> = hashMapOf(Pair("fundcode", ExStringUtils.getString(it.fundCode)), Pair("sharetype", ExStringUtils.getString(it.shareType)), Pair("busincode", "22"))
            HttpReqBaseApi.getInstance().combine(mBusinessModel?.checkFundBuy(parms), mView,  object : BaseObserverNoData<CommonDataStringResult?>() {
                override fun onSuccess(response: CommonDataStringResult) {
                    if (response.code != "0") {
                        mView.handleErrorResult(response)
                    } else {
                        val canBuy = ExStringUtils.getString(response.getData())
                        // Buying needs both code "0" and data "0"; for example, code "0" with data
                        // "1" hands the whole response to handleErrorResult, so the view's
                        // checkFundBuy is only ever called with true.
                        if (canBuy != "0") {
                            mView.handleErrorResult(response)
                        } else {
                            mView.checkFundBuy(userEventBusBean, true)
                        }
                    }
                }

                override fun onError(error: HttpResult?) {
                    mView.handleErrorResult(error)
                }

            })
        }
    }

    /**
     * 检查用户认证状态是否合格
     * @param userEventBusBean
     */
    fun checkUserCertification(userEventBusBean: UserEventBusBean?) {
        // The progress indicator starts only for TYPE_CHECK_INVEST checks; handleCertificationFail
        // hides it on the failure paths.
        if (userEventBusBean != null && UserEventBusBean.TYPE_CHECK_INVEST == userEventBusBean.checkType) {
            mView.showProgress()
        }
        HttpReqBaseApi.getInstance().combine(mUserModel?.checkUserCertification(), mView, object : BaseObserverNoData<CommonDataStringResult?>() {
            override fun onSuccess(response: CommonDataStringResult) {
                // Order of outcomes: data "0" reports true; otherwise handleCertificationFail may
                // open a page and end handling; otherwise data "-1" reports false; anything left,
                // including non-"0" codes, goes to handleErrorResult.
                if ("0" == response.code) {
                    val result = ExStringUtils.getString(response.data)
                    if ("0" == result) {
                        mView.checkUserCertification(userEventBusBean, true)
                        return
                    }
                    // 合格投资者认证失败处理
                    if (handleCertificationFail(userEventBusBean)) {
                        return
                    }
                    if ("-1" == result) {
                        mView.checkUserCertification(userEventBusBean, false)
                        return
                    }
                } else {
                    // 合格投资者认证失败处理
                    if (handleCertificationFail(userEventBusBean)) {
                        return
                    }
                }
                mView.handleErrorResult(response)
            }

            override fun onError(error: HttpResult?) {
                // 合格投资者认证失败处理
                if (handleCertificationFail(userEventBusBean)) {
                    return
                }
                mView.handleErrorResult(error)
            }

        })
    }

    /**
     * 合格投资者认证失败
     * @param userEventBusBean
     * @return
     */
    private fun handleCertificationFail(userEventBusBean: UserEventBusBean?): Boolean {
        mView.hideProgress()
        // A page opens only for a non-null bean whose check type is not TYPE_CHECK_INVEST and
        // whose defaultUrl is not empty; true tells the caller to stop.
        if (userEventBusBean != null && userEventBusBean.checkType != UserEventBusBean.TYPE_CHECK_INVEST) {
            if (!TextUtils.isEmpty(userEventBusBean.defaultUrl)) {
                ControlsUtils.startH5Page(ExStringUtils.getString(userEventBusBean.title),
                        ExStringUtils.getString(userEventBusBean.defaultUrl))
                return true
            }
        }
        return false
    }

    /**
     * 获得requestNo
     * @param userEventBusBean
     */
    fun getRequestNo(userEventBusBean: UserEventBusBean?) {
        // The stored request number is cleared first; this method does not store the new value
        // itself and only passes it to the view.
        ApplicationParams.setRequestNo("")
        HttpReqBaseApi.getInstance().combine(mBusinessModel?.getRequestNo(), mView, object : BaseObserverNoData<CommonDataStringResult?>() {
            override fun onSuccess(response: CommonDataStringResult) {
                mView.hideProgress()
                if (response.code != "0") {
                    mView.handleErrorResult(response)
                } else {
                    mView.getRequestNo(userEventBusBean, ExStringUtils.getString(response.getData()))
                }
            }

            override fun onError(error: HttpResult?) {
                mView.hideProgress()
                mView.handleErrorResult(error)
            }
        })
    }

    /**
     * 检查用户的风险测评和投资者认证
     * @param userEventBusBean
     * @param checkType
     */
    fun checkUserInvest(userEventBusBean: UserEventBusBean?, checkType: String) {
        // An empty checkType ends the call with no request and no progress change.
        if (TextUtils.isEmpty(checkType)) {
            return
        }
        val param : HashMap<String, Any?> = hashMapOf(Pair("checktype", ExStringUtils.getString(checkType)))
        HttpReqBaseApi.getInstance().combine(mUserModel?.checkUserInfo(param), mView, object : BaseObserverNoData<UserInfoCheckResult?>(){
            override fun onSuccess(response: UserInfoCheckResult) {
                if (response.code != "0") {
                    mView.hideProgress()
                    mView.handleErrorResult(response)
                } else {
                    var isResult = false
                    // Only the first entry's isresult counts, and only "1" passes; a null or empty
                    // list counts as not passed.
                    val data: List<UserInfoCheckResult.DataBean.ValueBean?>? = response.data?.value
                    if (data != null && data.isNotEmpty()) {
                        val infoCheck = data[0]
                        if (infoCheck != null) {
                            isResult = "1" == infoCheck.isresult
                        }
                    }
                    var newType = ""
                    var gotoUrl = ""
                    var newUrl = ""
                    // Example: "11" passed recurses with "6", and "11" failed opens defaultUrl.
                    // "6" passed recurses with "7", and "6" failed opens "/my/riskAccessment". "7"
                    // passed opens certificationUrl, and "7" failed opens "/my/riskAccessment".
                    when (checkType) {
                        TYPE_INVEST -> {
                            // 投资者信息认证
                            newType = if (isResult) TYPE_RISK else ""
                            newUrl = ExStringUtils.getString(userEventBusBean?.defaultUrl)
                            gotoUrl = newUrl
                        }
                        TYPE_RISK -> {
                            // 风险测评
                            newType = if (isResult) TYPE_RISK_FAIL else ""
                            gotoUrl = "/my/riskAccessment"
                        }
                        TYPE_RISK_FAIL -> {
                            // 合格投资者认证
                            newUrl = ExStringUtils.getString(userEventBusBean?.certificationUrl)
                            gotoUrl = "/my/riskAccessment"
                        }
                    }
                    // The next step reuses the same bean, and progress stays visible until the
                    // chain ends or an error arrives.
                    if (!TextUtils.isEmpty(newType)) {
                        checkUserInvest(userEventBusBean, newType)
                    } else {
                        mView.hideProgress()
                        // With a null bean the chain ends after hiding progress, and no page is
                        // opened.
                        if (userEventBusBean != null) {
                            ControlsUtils.startH5Page(ExStringUtils.getString(userEventBusBean.title), if (isResult) newUrl else gotoUrl)
                        }
                    }
                }
            }

            override fun onError(error: HttpResult?) {
                mView.hideProgress()
                mView.handleErrorResult(error)
            }
        })
    }


}
