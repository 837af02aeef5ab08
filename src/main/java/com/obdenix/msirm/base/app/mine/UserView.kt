/*
 * Callbacks UserPresenter uses to return check results to the screen, each carrying the
 * UserEventBusBean that started the check.
 */
package com.obdenix.msirm.base.app.mine

import com.obdenix.ktframework.app.mvp.IView
import com.obdenix.msirm.base.data.model.user.UserEventBusBean

interface UserView: IView {
    fun checkUserLogin(userEventBusBean: UserEventBusBean?, login: Boolean)

    fun checkUserCertification(userEventBusBean: UserEventBusBean?, certification: Boolean)

    fun checkFundBuy(userEventBusBean: UserEventBusBean?, buy: Boolean)

    fun getRequestNo(userEventBusBean: UserEventBusBean?, requestNo: String?)
}
