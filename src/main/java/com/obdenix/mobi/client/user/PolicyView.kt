/*
 * Presenter-to-screen callbacks: first a looked-up policy record, then a downloaded file's local
 * path.
 */
package com.obdenix.mobi.client.user

import com.obdenix.ktframework.app.mvp.IView
import com.obdenix.msirm.base.data.model.user.PolicyResult

interface PolicyView : IView {

    fun getPolicyContent(detail:PolicyResult.DataBean.ValueBean?)

    fun showPolicyContent(path: String?)
}
