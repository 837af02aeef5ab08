/*
 * Sends the logout request and calls the view's logout on success and on error alike. The local
 * logout, clearing data and returning home, therefore happens even when the server call fails.
 */
package com.obdenix.msirm.base.app.mine

import com.obdenix.ktframework.app.mvp.BasePresenter
import com.obdenix.msirm.base.data.http.BaseObserverNoData
import com.obdenix.msirm.base.data.net.HttpReqBaseApi
import com.obdenix.msirm.base.data.service.UserKtService
import com.obdenix.xnframework.data.http.HttpResult

class SettingPresenter(settingView: SettingView) : BasePresenter<SettingView>(settingView) {

    private val model : UserKtService? = HttpReqBaseApi.getInstance().createService(UserKtService::class.java)

    fun logout(){
        HttpReqBaseApi.getInstance().combine(
            model?.logout(),
            mView,
            object : BaseObserverNoData<HttpResult>(){
                // The response code is not checked; any completed response counts as logged out.
                override fun onSuccess(response: HttpResult) {
                    mView.logout()
                }

                override fun onError(httpResult: HttpResult?) {
                    //实际退出登录，不做错误处理
                    mView.logout()
                }

            }
        )
    }
}
