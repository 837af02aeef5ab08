/*
 * Runs SMS login in two stages. sendMessage(phone) first fetches a request number from the
 * business service, stores it in mRequestNo, and then sends the SMS with the phone and that
 * number. phoneLogin later submits the entered code with the same stored number. mRequestNo is the
 * shared state: only a fetch answered with code "0" sets it, and any failed fetch or failed send
 * resets it to null, so a login attempt only makes a request after a send. Results go to the view
 * through sendMessageState, showErrorDialog, userInvalid and checkResetTradePwd.
 */
package com.obdenix.mobi.client.login

import com.obdenix.ktframework.app.mvp.BasePresenter
import com.obdenix.msirm.base.data.common.ApplicationParams
import com.obdenix.msirm.base.data.db.ParameterDBModel
import com.obdenix.msirm.base.data.http.BaseObserverNoData
import com.obdenix.msirm.base.data.model.CommonDataStringResult
import com.obdenix.msirm.base.data.model.user.UserLoginResult
import com.obdenix.msirm.base.data.net.HttpReqBaseApi
import com.obdenix.msirm.base.data.service.BusinessDataKtService
import com.obdenix.msirm.base.data.service.UserKtService
import com.obdenix.xnframework.app.XNApplication
import com.obdenix.xnframework.app.util.ExStringUtils
import com.obdenix.xnframework.data.http.HttpResult

import java.text.DateFormat

class SMSVerifyPresenter(smsVerifyView: SMSVerifyView) : BasePresenter<SMSVerifyView>(smsVerifyView) {

    private var mUserModel: UserKtService? = null
    /**
     * Holds the request number from the last fetch answered with code "0". It links the SMS send
     * to the later login request.
     */
    private var mRequestNo: String? = null
    private var mBusinessModel: BusinessDataKtService? = null


    init {
        mUserModel = HttpReqBaseApi.getInstance().createService(UserKtService::class.java)
        mBusinessModel = HttpReqBaseApi.getInstance().createService(BusinessDataKtService::class.java)
    }


    fun sendMessage(phone: String) {
        // An empty phone returns at once, with no request and no view callback.
        if (ExStringUtils.isStrEmpty(phone)) return
        //发送短信前先添加requestNo
        HttpReqBaseApi.getInstance().combine(mBusinessModel?.getRequestNo(), mView, object : BaseObserverNoData<CommonDataStringResult>() {
            override fun onSuccess(response: CommonDataStringResult) {
                if ("0" == response.code) {
                    mRequestNo = ExStringUtils.getString(response.data)
                    // If the stored number is empty, the overload below returns without a request
                    // or callback, while mRequestNo keeps that empty string.
                    sendMessage(phone, mRequestNo ?: "")
                } else {
                    // Any failure clears the stored request number, so phoneLogin only reports
                    // the failed send until a new message is sent.
                    mRequestNo = null
                    mView.hideProgress()
                    mView.showMessage(response.msg)
                }
            }

            // A network or transport error is handled like a non-"0" code: the number is cleared
            // and the server message is shown.
            override fun onError(httpResult: HttpResult?) {
                mRequestNo = null
                mView.hideProgress()
                mView.showMessage(httpResult?.msg)
            }
        })
    }

    /**
     * 发送短信之前先添加requestno
     */
    fun sendMessage(phone: String, requestNo: String) {
        //验证手机号
        if (ExStringUtils.isStrEmpty(phone) || ExStringUtils.isStrEmpty(requestNo)) return
        // The number stays in mRequestNo after a successful send, because phoneLogin must send the
        // same value.
        val params = hashMapOf("phone" to phone, "requestno" to requestNo)
        HttpReqBaseApi.getInstance().combine(mUserModel?.sendMessage(params), mView, object : BaseObserverNoData<HttpResult>() {
            override fun onSuccess(response: HttpResult) {
                mView.hideProgress()
                if ("0" == response.code) {
                    //成功，处理接下来的事
                    mView.sendMessageState(true, null)
                } else {
                    // A rejected send clears the number, so a following phoneLogin reports the
                    // send failure instead of reusing the old number.
                    mRequestNo = null
                    mView.sendMessageState(false, response.msg)
                }
            }

            override fun onError(httpResult: HttpResult?) {
                mRequestNo = null
                mView.hideProgress()
                mView.sendMessageState(false, httpResult?.msg)
            }
        })

    }


    /**
     * 手机登录
     */
    fun phoneLogin(phone: String, code: String) {
        if (ExStringUtils.isStrEmpty(phone)) return
        // Without a stored request number (the last send failed or none was made) no request can
        // run, so the send failure is shown again and no progress is put up.
        if (mRequestNo == null) {
            mView.sendMessageState(false, null)
            return
        }
        // Both login callbacks hide this progress indicator again.
        mView.showProgress()
        // This block always runs, because the null case returned above.
        mRequestNo?.let { requestNo ->
            val params = hashMapOf("verifycode" to code, "requestno" to requestNo, "phone" to phone)
            HttpReqBaseApi.getInstance().combine(mUserModel?.phoneLogin(params), mView, object : BaseObserverNoData<UserLoginResult>() {
                override fun onSuccess(response: UserLoginResult) {
                    mView.hideProgress()
                    // An outer code of "0" only means the call itself succeeded. The inner data
                    // code decides the outcome: "1" logs in, "2" reports an unbound user, and
                    // anything else shows the inner message.
                    if ("0" == response.code) {
                        val dataBean = response.data
                        if ("1" == dataBean.code) {
                            //响应成功
                            ApplicationParams.setAccessToken(ExStringUtils.getString(dataBean.token))
                            ApplicationParams.setIsLogin(true)
                            // The first space-separated part of the locale's short date-time
                            // format is kept, with slashes turned into dashes. A form like
                            // month/day/year followed by a time becomes month-day-year.
                            XNApplication.getInstance().currentDate = DateFormat.getInstance().format(System.currentTimeMillis()).split(" ")[0].replace("/".toRegex(), "-")
                            // The phone number is stored as the saved username parameter, after
                            // the token and the login flag are set.
                            ParameterDBModel.updateParameter("username", phone)
                            mView.checkResetTradePwd()
                        } else if ("2" == dataBean.code) {
                            //解绑
                            mView.userInvalid(dataBean.msg)
                        } else {
                            mView.showErrorDialog(dataBean.msg)
                        }
                    } else {
                        mView.showErrorDialog(response.msg)
                    }
                }

                override fun onError(httpResult: HttpResult?) {
                    mView.hideProgress()
                    mView.showErrorDialog(httpResult?.msg)
                }
            })
        }
    }





}
