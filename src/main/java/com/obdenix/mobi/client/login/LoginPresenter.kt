/*
 * Presenter that sends account checks and the login request through the UserKtService built by
 * HttpReqBaseApi, reporting each outcome to its LoginView. Every request passes the service
 * observable, the view and a BaseObserverNoData to combine, and treats only code "0" as success.
 * On success it calls the matching view callback and leaves the progress indicator shown for the
 * next step. Other codes and transport errors hide progress and show the message in an error
 * dialog. checkUserCertification feeds into checkResetTradePwd, and both end in showMainPage
 * unless a reset page is opened.
 */
package com.obdenix.mobi.client.login

import android.annotation.SuppressLint
import android.text.TextUtils
import cn.com.buyforyou.fund.R
import com.obdenix.ktframework.app.mvp.BasePresenter
import com.obdenix.msirm.base.app.util.ControlsUtils
import com.obdenix.msirm.base.data.common.ApplicationParams
import com.obdenix.msirm.base.data.db.ParameterDBModel
import com.obdenix.msirm.base.data.http.BaseObserverNoData
import com.obdenix.msirm.base.data.model.CommonDataStringResult
import com.obdenix.msirm.base.data.model.user.UserLoginResult
import com.obdenix.msirm.base.data.net.HttpReqBaseApi
import com.obdenix.msirm.base.data.service.UserKtService
import com.obdenix.toolkit.security.asymmetric.SM2AsymmetricEncryptionImpl
import com.obdenix.toolkit.util.RegexUtils
import com.obdenix.toolkit.util.Utils
import com.obdenix.xnframework.app.XNApplication
import com.obdenix.xnframework.app.util.ExStringUtils
import com.obdenix.xnframework.data.http.HttpResult
import java.text.DateFormat

class LoginPresenter(loginView:LoginView) : BasePresenter<LoginView>(loginView) {

    private val model = HttpReqBaseApi.getInstance().createService(UserKtService::class.java)

    @SuppressLint("CheckResult")
    fun checkAccountPhone(phone:String){
        // An empty phone returns before showProgress, so nothing is sent and the view gets no
        // callback.
        if (phone.isNullOrEmpty()) return
        mView.showProgress()
        HttpReqBaseApi.getInstance().run {
            // The request body is the single pair "phone" to the given value.
            combine(model?.checkAccountPhone(hashMapOf(Pair("phone",phone))),mView,object :
                BaseObserverNoData<HttpResult>(){
                override fun onSuccess(response: HttpResult) {
                    if ("0" == response.code){
                        mView.accountCheckAccess()
                    }else{
                        mView.hideProgress()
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


    @SuppressLint("CheckResult")
    fun checkAccountCard(card: String){
        if (card.isNullOrEmpty()) return
        mView.showProgress()

        HttpReqBaseApi.getInstance().run {
            // The card number goes under "id" together with "idtype" set to TYPE_CARD.
            combine(model?.checkAccountCard(hashMapOf(Pair("id",card), Pair("idtype",TYPE_CARD))),mView,object :
                BaseObserverNoData<HttpResult>(){
                override fun onSuccess(response: HttpResult) {
                    if ("0" == response.code){
                        mView.accountCheckAccess()
                    }else{
                        mView.hideProgress()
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


    @SuppressLint("CheckResult")
    fun checkAccountPwd(pwd: String){
        // Unlike the two checks above this one does not call showProgress, so the hideProgress
        // calls below act on whatever progress the view already shows.
        if (pwd.isNullOrEmpty()) return
        HttpReqBaseApi.getInstance().run {
            // The password is encrypted with SM2 under the public_key string resource, and the
            // result passes through handleEncodeContent before it is sent.
            val map = hashMapOf(Pair("password",
                ControlsUtils.handleEncodeContent(
                    SM2AsymmetricEncryptionImpl().encryptByPublicKey(
                        pwd,Utils.getApp().getString(R.string.public_key)))))
            combine(model?.checkAccountPwd(map),mView,object :
                BaseObserverNoData<HttpResult>(){
                override fun onSuccess(response: HttpResult) {
                    if ("0" == response.code){
                        mView.pwdCheckAccess()
                    }else{
                        mView.hideProgress()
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

    @SuppressLint("CheckResult")
    fun checkUserInvalid(account:String){
        if (account.isNullOrEmpty()) return
        val map = HashMap<String, String>()
        // An account passing isMobileSimple is sent as "phone", and one passing isIDCard18Simple
        // as "id" with "idtype" TYPE_CARD. An account passing neither is still sent, with an empty
        // map.
        if (RegexUtils.isMobileSimple(account)) {
            map.put("phone", account)
        }
        if (RegexUtils.isIDCard18Simple(account)) {
            map.put("id", account)
            map.put("idtype", TYPE_CARD)
        }
        HttpReqBaseApi.getInstance().run {
            combine(model?.checkUserInvalid(map),mView, object : BaseObserverNoData<HttpResult>(){
                override fun onSuccess(response: HttpResult) {
                    if ("0" == response.code){
                        mView.userCheckAccess()
                    }else{
                        mView.hideProgress()

                        val message = ExStringUtils.getString(response.msg)
                        // Code "1" with a non-empty message goes to userInvalid; code "1" with an
                        // empty message, or any other non-zero code, shows an error dialog
                        // instead.
                        if ("1" == response.code && !TextUtils.isEmpty(message)) {
                            mView.userInvalid(message)
                        } else {
                            mView.showErrorDialog(message)
                        }
                    }
                }

                override fun onError(httpResult: HttpResult?) {
                    mView.hideProgress()
                    mView.showErrorDialog(httpResult?.msg)
                }
            })
        }

    }

    @SuppressLint("CheckResult")
    fun doAccountLogin(username:String, pwd:String){
        // Both fields are required; if either is empty, nothing is sent.
        if (username.isNullOrEmpty() ||  pwd.isNullOrEmpty()) return
        // The encrypted password is sent under "salepwd", built the same way as in
        // checkAccountPwd.
        val map =  hashMapOf(Pair("username",username),
            Pair("salepwd",
                ControlsUtils.handleEncodeContent(
                    SM2AsymmetricEncryptionImpl().encryptByPublicKey(
                        pwd,Utils.getApp().getString(R.string.public_key)))))
        HttpReqBaseApi.getInstance().run {
            combine(model?.accountLogin(map),mView, object : BaseObserverNoData<UserLoginResult>(){
                override fun onSuccess(response: UserLoginResult) {
                    // The outer code "0" only accepts the response, and data.code then decides:
                    // "1" logs in, "2" marks the user invalid, and any other value shows data.msg.
                    if ("0" == response.code) {
                        response.data?.run {
                            when (code) {
                                "1" -> {
                                    // The token and login flag are stored before
                                    // checkResetTradePwd is called on the view, so that callback
                                    // runs with the session already recorded.
                                    ApplicationParams.setAccessToken(ExStringUtils.getString(token))
                                    ApplicationParams.setIsLogin(true)
                                    // Keeps the date part of the default DateFormat output and
                                    // swaps slashes for dashes, e.g. "3/7/24 9:05 AM" becomes
                                    // "3-7-24".
                                    XNApplication.getInstance().currentDate = DateFormat.getInstance().format(System.currentTimeMillis()).split(" ")[0].replace("/","-")
                                    // The username is saved through ParameterDBModel under the key
                                    // "username".
                                    ParameterDBModel.updateParameter("username", username)
                                    mView.checkResetTradePwd()
                                    // Returning here skips the hideProgress and error dialog
                                    // below, so the progress stays shown for the view's next step.
                                    return
                                }
                                "2" -> {
                                    mView.hideProgress()
                                    mView.userInvalid(msg)
                                    return
                                }
                                else -> {

                                }
                            }
                            // Reached only when data.code is neither "1" nor "2".
                            mView.hideProgress()
                            mView.showErrorDialog(msg)
                        } ?: kotlin.run {
                            mView.hideProgress()
                        }
                    } else {
                        mView.hideProgress()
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

    @SuppressLint("CheckResult")
    fun checkUserCertification() {

        HttpReqBaseApi.getInstance().run{
            combine(model?.checkUserCertification(),mView,object : BaseObserverNoData<CommonDataStringResult>(){
                override fun onSuccess(response: CommonDataStringResult) {
                    // Only code "0" with data "0" goes on to the reset check, with progress still
                    // shown. Any other result, and any transport error, hides progress and opens
                    // the main page.
                    if (("0" == response.code) && (ExStringUtils.getString(response.data) == "0")) {
                        checkResetTradePwd()
                    } else {
                        mView.hideProgress()
                        mView.showMainPage()
                    }

                }

                override fun onError(httpResult: HttpResult?) {
                    mView.hideProgress()
                    mView.showMainPage()
                }
            })
        }

    }

    @SuppressLint("CheckResult")
    private fun checkResetTradePwd() {

        HttpReqBaseApi.getInstance().run{
            combine(model?.checkResetTradePwd(),mView,object : BaseObserverNoData<CommonDataStringResult>(){
                override fun onSuccess(response: CommonDataStringResult) {
                    mView.hideProgress()
                    // Only code "0" with data "1" opens the H5 page at
                    // /my/personal/resetTradePassAuth; every other result, error included, goes to
                    // showMainPage.
                    if (("0" == response.code) && (ExStringUtils.getString(response.data) == "1")) {
                        ControlsUtils.startH5Page("重置交易密码", "/my/personal/resetTradePassAuth",
                            "reset")
                        // Returning here keeps showMainPage from running while the reset page is
                        // opened.
                        return
                    }

                    mView.showMainPage()
                }

                override fun onError(httpResult: HttpResult?) {
                    mView.hideProgress()
                    mView.showMainPage()
                }
            })
        }

    }

    companion object{
        /**
         * The "idtype" value sent with an ID number by both checkAccountCard and checkUserInvalid.
         */
        const val TYPE_CARD = "0"
    }
}
