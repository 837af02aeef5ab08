/*
 * Callbacks through which SMSVerifyPresenter reports send results, login outcomes and unbound
 * users to the screen.
 */
package com.obdenix.mobi.client.login

import com.obdenix.ktframework.app.mvp.IView

interface SMSVerifyView : IView {
    /**
     * 短信码校验码权限
     */
    fun messageCodeCheckAccess(success: Boolean)

    /**
     * 发送短信
     */
    fun sendMessageState(success: Boolean, errorMsg: String?)

    fun checkResetTradePwd()

    fun userInvalid(message: String)

}
