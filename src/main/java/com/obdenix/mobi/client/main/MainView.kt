/*
 * Screen contract for the main page. It receives the tab fragments to show and the version data
 * whenever an update is offered.
 */
package com.obdenix.mobi.client.main

import com.obdenix.ktframework.app.mvp.BaseFragment
import com.obdenix.ktframework.app.mvp.IView
import com.obdenix.msirm.base.data.model.loading.VersionResult

import java.util.ArrayList

interface MainView : IView {
    /**
     * 切换fragment
     */
    fun showFragmentList(fragmentList: ArrayList<BaseFragment<*>>?)

    //检查版本更新
    fun versionUpdate(versionData: VersionResult.VersionDataResult?)
}
