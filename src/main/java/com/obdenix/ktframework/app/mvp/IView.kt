package com.obdenix.ktframework.app.mvp

import com.obdenix.xnframework.data.http.HttpResult

/**
 * 简介: presenter 和 view 的交互。
 */
interface IView {
    /**
     * 显示加载中
     */
    fun showProgress(message: String? = "")
    /**
     * 隐藏加载提示框
     */
    fun hideProgress()
    /**
     * 显示消息
     */
    fun showMessage(message: String?)
    /**
     * 显示错误提示框
     */
    fun showErrorDialog(errorMsg: String?)
    /**
     * 错误处理
     */
    fun handleErrorResult(httpResult: HttpResult?, loginType: Int? = LoginStateBean.TYPE_LOGIN)
}
