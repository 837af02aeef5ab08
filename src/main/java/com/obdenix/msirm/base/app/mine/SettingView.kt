/*
 * The single callback, reached once the logout request finishes either way.
 */
package com.obdenix.msirm.base.app.mine

import com.obdenix.ktframework.app.mvp.IView

interface SettingView : IView {

    fun logout()
}
