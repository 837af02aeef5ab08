/*
 * Shows a policy document as a PDF, using a title, a type and a url that arrive as intent extras.
 * onCreate reads those extras before calling super.onCreate, so they are already set when the base
 * class starts its creation steps. initData asks PolicyPresenter to look up a record by type, to
 * download a url directly, or both. A looked-up record comes back through getPolicyContent, and
 * its path is downloaded in turn. Each finished download reaches showPolicyContent, which renders
 * the local file into the container and keeps its path so onDestroy can delete it.
 */
package com.obdenix.mobi.client.user

import android.os.Bundle
import android.view.ViewGroup

import cn.com.buyforyou.fund.R

import com.github.barteksc.pdfviewer.PDFView
import com.obdenix.ktframework.app.mvp.BaseActivity
import com.obdenix.msirm.base.app.widget.TopTitleView
import com.obdenix.msirm.base.data.model.user.PolicyResult
import com.obdenix.xnframework.app.util.ExStringUtils
import com.obdenix.xnframework.app.util.FileUtils

import java.io.File

class PolicyActivity : BaseActivity<PolicyPresenter>(), PolicyView {

    /**
     * 文件类型
     */
    private var mType: String? = ""
    private var mUrl: String? = ""
    private var mTitle: String? = ""

    override fun getMiddleTitle() = ExStringUtils.getString(mTitle)

    override fun initLayoutInflater() = R.layout.privacy_policy_activity

    override fun initView() {
        val titleView = findViewById<TopTitleView>(R.id.topTitleView)
        addStatusBarHeight(titleView.getStatusBarView())
        titleView.getLeftView()?.let {
            setTypeface(it, getString(R.string.icon_back), resources.getColor(R.color.white))
            it.setOnClickListener { backToPreviousActivity() }
        }
        setTitle(titleView.getTitleView())
        // createDocView adds the PDF into this container; if the id is not found, a downloaded
        // file is recorded but never shown.
        mPolicyContainer = findViewById(R.id.policyContainer)
    }

    override fun initPresenter(): PolicyPresenter = PolicyPresenter(this)

    /**
     * Both branches can run. A type starts a lookup whose path is downloaded later, while a url is
     * downloaded at once. Both downloads go to the same local file name.
     */
    override fun initData() {
        if (!mType.isNullOrEmpty()) {
            mPresenter?.getPolicyContent(mType!!)
        }
        if (!mUrl.isNullOrEmpty()) {
            mPresenter?.downloadAttach(mContext, mUrl!!)
        }
    }

    private var mPolicyContainer: ViewGroup? = null
    private var mFilePath: String? = null

    /**
     * Called by the presenter with the first record of a successful lookup. A null record or an
     * empty path stops here.
     */
    override fun getPolicyContent(detail: PolicyResult.DataBean.ValueBean?) {
        detail?.let {
            val path = ExStringUtils.getString(it.path)
            if (path.isNullOrEmpty()) return
            mPresenter?.downloadAttach(mContext, path)
        }
    }

    /**
     * Receives the local path of a finished download. Only an existing file is remembered for
     * deletion and rendered. A rendering exception is printed and not passed on.
     */
    override fun showPolicyContent(path: String?) {
        if (path.isNullOrEmpty()) return
        val file = File(path!!)
        if (file.exists()) {
            mFilePath = path
            try {
                createDocView(file)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * The view is built in code with vertical swiping, double tap, page 0 first and no password or
     * scroll handle. It then replaces whatever the container holds, so a later download swaps the
     * shown document.
     */
    private fun createDocView(policy: File?) {
        if (policy == null || !policy.exists()) return
        val pdfView = PDFView(mContext, null)
        pdfView.fromFile(policy)
            .enableSwipe(true)
            .swipeHorizontal(false)
            .enableDoubletap(true)
            .defaultPage(0)
            .enableAnnotationRendering(false)
            .password(null)
            .scrollHandle(null)
            .enableAntialiasing(true)
            .spacing(0)
            .load()
        mPolicyContainer?.let {
            it.removeAllViews()
            it.addView(pdfView)
        }
    }

    /**
     * mFilePath is only set once a downloaded file existed, so this removes the file last shown.
     */
    override fun onDestroy() {
        super.onDestroy()
        FileUtils.getInstance().delete(mFilePath)
    }

    override fun showWaterMark(): Boolean = false

    override fun statusBarDarkMode(): Boolean {
        return false
    }

    /**
     * The extras are read before super.onCreate so that getMiddleTitle and initData see them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        intent?.let {
            mTitle = it.getStringExtra("intent_title")
            mType = it.getStringExtra("intent_type")
            mUrl = it.getStringExtra("intent_url")
        }
        super.onCreate(savedInstanceState)
    }

}
