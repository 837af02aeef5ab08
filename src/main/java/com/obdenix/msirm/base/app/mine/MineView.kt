/*
 * Receives each response's data from MinePresenter; every setter accepts null because the
 * presenter passes response.data through unchanged.
 */
package com.obdenix.msirm.base.app.mine

import com.obdenix.ktframework.app.mvp.IView
import com.obdenix.msirm.base.data.model.user.UserAssetsResult
import com.obdenix.msirm.base.data.model.user.UserInfoResult
import com.obdenix.msirm.base.data.model.user.UserMoneyAssetsResult

interface MineView : IView {

    fun setAccountInfo(userInfo : UserInfoResult.DataBean?)

    fun setMoneyAssets(moneyAssetsResult : UserMoneyAssetsResult.DataBean?)

    fun setAssets(assetsResult : UserAssetsResult.DataBean?)

    fun setAssetsPreIncome(assetsResult : UserAssetsResult.DataBean?)

    fun setUnConfirmTotal(count : String?)

}
