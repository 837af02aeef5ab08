/*
 * Fetches a policy record by type and downloads policy files, reporting results back to
 * PolicyView. A lookup sends the type as its only parameter. It treats response code "0" as
 * success and passes on only the first returned value. Any other code, or a failed request,
 * becomes a message on the view. Every download is written under FileUtils' filePath with the same
 * name. On success the view receives that local path. The view's progress indicator is hidden
 * after success, completion or error.
 */
package com.obdenix.mobi.client.user

import android.content.Context

import com.obdenix.ktframework.app.mvp.BasePresenter
import com.obdenix.msirm.base.data.http.BaseObserverNoData
import com.obdenix.msirm.base.data.http.DownLoadManager
import com.obdenix.msirm.base.data.model.user.PolicyResult
import com.obdenix.msirm.base.data.net.HttpReqBaseApi
import com.obdenix.msirm.base.data.service.UserKtService
import com.obdenix.xnframework.app.util.FileUtils
import com.obdenix.xnframework.data.http.HttpResult
import com.obdenix.xnframework.data.network.download.ProgressCallBack

import okhttp3.ResponseBody

class PolicyPresenter(policyView: PolicyView) : BasePresenter<PolicyView>(policyView) {

    private val model: UserKtService? = HttpReqBaseApi.getInstance().createService(UserKtService::class.java)

    fun getPolicyContent(type: String) {
        // An empty type returns before the progress indicator is shown.
        if (type.isEmpty()) return
        mView.showProgress()
        val params: MutableMap<String, String> = hashMapOf()
        params["type"] = type
        HttpReqBaseApi.getInstance().combine(this.model?.getPolicyContent(params), mView, object : BaseObserverNoData<PolicyResult>() {
            override fun onSuccess(response: PolicyResult) {
                mView.hideProgress()
                val code = response.code
                // Only "0" counts as success. With a null or empty value list, nothing is shown
                // beyond hiding progress.
                if ("0" == code) {
                    val value = response.data?.value
                    value?.let { it ->
                        if (it.isNotEmpty()) {
                            mView.getPolicyContent(it[0])
                        }
                    }
                } else {
                    mView.showMessage(response.msg)
                }
            }

            override fun onError(httpResult: HttpResult?) {
                mView.hideProgress()
                mView.showMessage(httpResult?.msg)
            }
        })
    }

    /**
     * Nothing happens when context is null. Unlike getPolicyContent, this never calls
     * showProgress.
     */
    fun downloadAttach(context: Context?, downloadUrl: String) {
        context?.let {
            val fileUtils = FileUtils.getInstance()
            val rootPath = fileUtils.filePath
            // Every download uses this one name. An attachment download and a looked-up policy
            // download therefore target the same file.
            val fileName = "download.pdf"
            DownLoadManager.getInstance().load(downloadUrl, object : ProgressCallBack<ResponseBody>(rootPath, fileName, 0L) {
                override fun onSuccess(responseBody: ResponseBody) {
                    mView.hideProgress()
                    // The path is a plain concatenation of rootPath and fileName. It only lands
                    // inside the folder when filePath ends with a separator.
                    mView.showPolicyContent("$rootPath$fileName")
                }

                override fun progress(progress: Long, total: Long) {

                }

                override fun onCompleted() {
                    mView.hideProgress()
                }

                override fun onStart() {

                }

                override fun onError(e: Throwable) {
                    mView.hideProgress()
                }
            })
        }
    }
}
