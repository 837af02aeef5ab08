/*
 * Extends IView with a single method through which hybrid callback parameters are delivered back
 * to the view.
 */
package com.obdenix.msirm.base.app.hybrid

import com.obdenix.ktframework.app.mvp.IView
import com.obdenix.xnframework.hybridsdk.param.HybridParamCallback

interface HybridView : IView {
    fun callbackHybrid(msg: HybridParamCallback)
}
