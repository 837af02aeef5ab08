/*
 * Callbacks that LoginPresenter invokes on its view as each check or login step resolves.
 */
package com.obdenix.mobi.client.login

import com.obdenix.ktframework.app.mvp.IView

interface LoginView : IView {

    fun userCheckAccess()

    fun userInvalid(message: String)

    fun accountCheckAccess()

    fun pwdCheckAccess()

    fun showMainPage()

    fun checkResetTradePwd()
}
