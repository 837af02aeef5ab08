/*
 * Builds the main screen's three tabs and checks for app updates. checkVersion queries the
 * business service with clientType "2". When the returned version is non-empty and differs from
 * the installed version name, it keeps that data in versionData and hands it to the view.
 * downloadVersion registers this presenter as VersionUtil's download listener, and a download
 * error offers the stored versionData again through versionUpdate, so the update prompt comes
 * back.
 */
package com.obdenix.mobi.client.main

import android.content.Context
import android.text.TextUtils

import com.obdenix.ktframework.app.mvp.BaseFragment
import com.obdenix.ktframework.app.mvp.BasePresenter
import com.obdenix.msirm.base.app.home.HomeFragment
import com.obdenix.msirm.base.app.mine.MineFragment
import com.obdenix.msirm.base.app.ranking.FundRankingFragment
import com.obdenix.msirm.base.app.util.VersionUtil
import com.obdenix.msirm.base.data.http.BaseObserverNoData
import com.obdenix.msirm.base.data.model.loading.VersionResult
import com.obdenix.msirm.base.data.net.HttpReqBaseApi
import com.obdenix.msirm.base.data.service.BusinessDataKtService
import com.obdenix.toolkit.util.AppUtils
import com.obdenix.xnframework.app.util.ExStringUtils
import com.obdenix.xnframework.data.http.HttpResult

import java.util.ArrayList

class MainPresenter(mainView: MainView) : BasePresenter<MainView>(mainView),VersionUtil.OnDownloadListener {

    private var model: BusinessDataKtService? = null
    private var versionData: VersionResult.VersionDataResult? =null

    init {
        model = HttpReqBaseApi.getInstance().createService(BusinessDataKtService::class.java)
    }

    //创建界面
    fun getFragment() {
        // The list order, Home, then FundRanking, then Mine, is the order in which the view
        // receives the tabs.
        val list = ArrayList<BaseFragment<*>>()
        list.add(HomeFragment.newInstance())
        list.add(FundRankingFragment.newInstance())
        list.add(MineFragment.newInstance())
        mView.showFragmentList(list)
    }

    fun checkVersion() {
        val params = hashMapOf("clientType" to "2")
        HttpReqBaseApi.getInstance().combine(model?.checkVersion(params),mView,object :BaseObserverNoData<VersionResult>(){
            override fun onSuccess(response: VersionResult) {
                if("0"==response.code){
                    response.data?.let {
                        val version = ExStringUtils.getString(it.version)
                        // This is a plain string inequality. An older server version therefore
                        // also triggers the prompt, while an equal string or an empty version does
                        // not.
                        if(!TextUtils.isEmpty(version)&&version!= AppUtils.getAppVersionName()){
                            versionData = it
                            mView.versionUpdate(it)
                        }
                    }
                }
            }

            // A failed check is ignored: no message is shown, and versionData keeps its earlier
            // value.
            override fun onError(httpResult: HttpResult?) {

            }
        })
    }

    fun downloadVersion(context: Context?, downloadUrl: String, totalSize: Long){
        // With a null context nothing happens, and the listener is not registered.
        context?.let {
            VersionUtil.getInstance().run {
                setOnDownloadListener(this@MainPresenter)
                downloadVersion(context,downloadUrl,totalSize)
            }
        }
    }

    override fun downloadError() {
        // versionData is null here unless an earlier checkVersion found a differing version.
        mView.versionUpdate(versionData)
    }
}
