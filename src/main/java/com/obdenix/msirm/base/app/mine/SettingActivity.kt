/*
 * Settings screen that links each row either to an H5 page, through ControlsUtils.startH5Page with
 * a path, or to the policy route with a title and type. initPresenter builds two presenters:
 * SettingPresenter, returned as the main presenter, and a UserPresenter kept in mUserPresenter.
 * initData asks the UserPresenter for certification status, and its checkUserCertification
 * callback shows the trade-password row only for certified users. Logout runs from a confirm
 * dialog to SettingPresenter.logout and back to logout() here, which clears local data and routes
 * to the home tab.
 */
package com.obdenix.msirm.base.app.mine

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.obdenix.ktframework.app.mvp.BaseActivity
import com.obdenix.ktframework.app.mvp.BaseDialogFragment
import com.obdenix.mobi.widget.view.popup.XPopup
import com.obdenix.msirm.base.app.R
import com.obdenix.msirm.base.app.util.ControlsUtils
import com.obdenix.msirm.base.app.widget.AccountCancellationDialog
import com.obdenix.msirm.base.app.widget.FormItemView
import com.obdenix.msirm.base.app.widget.TopTitleView
import com.obdenix.msirm.base.data.common.Constant
import com.obdenix.msirm.base.data.model.user.UserEventBusBean
import com.obdenix.toolkit.util.AppUtils

class SettingActivity : BaseActivity<SettingPresenter>(), SettingView, UserView {

    /**
     * Second presenter, set only in initPresenter; initData reaches it through ?., so its call is
     * skipped while the field is null.
     */
    private var mUserPresenter : UserPresenter ?= null
    /**
     * Kept as a field because checkUserCertification changes its visibility after the layout is
     * built.
     */
    private var mFivTradePwd : FormItemView ?= null
    override fun getMiddleTitle(): String {
        return getString(R.string.setting_title)
    }

    override fun initLayoutInflater(): Int {
        return R.layout.setting_activity;
    }

    override fun initView() {
        val topTitleView: TopTitleView = findViewById(R.id.topTitleView)
        // Pads the title bar by the status bar height so its content sits below the status bar.
        addStatusBarHeight(topTitleView.statusBarView)
        val tvLeftBack = topTitleView.leftView
        if (tvLeftBack != null) {
            setTypeface(tvLeftBack, getString(R.string.icon_back), resources.getColor(R.color.white))
            tvLeftBack.setOnClickListener {
             backToPreviousActivity()
            }
        }
        //中部标题
        val tvTitle = topTitleView.titleView
        setTitle(tvTitle)
        //修改交易密码
        mFivTradePwd = findViewById(R.id.fivTradePwd)
        mFivTradePwd?.setOnClickListener {
            //修改交易密码
            ControlsUtils.startH5Page(getString(R.string.setting_modify_trade_pwd),
                "/my/personal/changTradePassword")
        }
        //修改登录密码
        val fivLoginPwd: FormItemView = findViewById(R.id.fivLoginPwd)
        fivLoginPwd.setOnClickListener { //修改登录密码
            ControlsUtils.startH5Page(getString(R.string.setting_modify_login_pwd),
                "/my/personal/changLoginPassword", "mine")
        }
        //常见问题
        val fivCommonQuestion: FormItemView = findViewById(R.id.fivCommonQuestion)
        fivCommonQuestion.setOnClickListener { //常见问题
            ControlsUtils.startH5Page(getString(R.string.setting_common_question),
                "/hotInfo/commonproblem")
        }
        //关于我们
        val fivAboutUs: FormItemView = findViewById(R.id.fivAboutUs)
        // Shows the current app version name, filled into the format_version string.
        fivAboutUs.setContent(getString(R.string.format_version).format(AppUtils.getAppVersionName()))
        fivAboutUs.setOnClickListener {
            //关于我们
            ControlsUtils.startH5Page(getString(R.string.setting_about_us),
                "/my/personal/aboutUs")
        }
        //用户服务协议
        val fivUserService: FormItemView = findViewById(R.id.fivUserService)
        fivUserService.setOnClickListener {
            //用户服务协议
            val bundle = Bundle()
            bundle.putString("intent_title", getString(R.string.setting_service))
            // All three policy rows open the same route; only the title and the intent_type value
            // differ.
            bundle.putString("intent_type", "6") //用户服务协议
            openRouter("sirm://router/policy", bundle)
        }
        //适当性与投资者权益
        val fivInvestedRights: FormItemView = findViewById(R.id.fivInvestedRights)
        fivInvestedRights.setOnClickListener {
            //适当性与投资者权益
            val bundle = Bundle()
            bundle.putString("intent_title", getString(R.string.setting_investors_rights))
            bundle.putString("intent_type", "8") //适当性与投资者权益
            openRouter("sirm://router/policy", bundle)
        }
        //隐私政策
        val fivPrivacyPolicy: FormItemView = findViewById(R.id.fivPrivacyPolicy)
        fivPrivacyPolicy.setOnClickListener {
            //隐私政策
            val bundle = Bundle()
            bundle.putString("intent_title", getString(R.string.setting_privacy_policy))
            bundle.putString("intent_type", "3") //隐私协议
            openRouter("sirm://router/policy", bundle)
        }
        //退出登录
        val tvLogout: TextView = findViewById(R.id.tvLogout)
        tvLogout.setOnClickListener {
            // OK runs mPresenter.logout(); the cancel action is null, so cancelling only closes
            // the dialog.
            val confirmDialog = XPopup.Builder(mContext)
                .asConfirm(
                    getString(R.string.prompt),
                    getString(R.string.setting_logout_hint),
                    getString(R.string.cancel),
                    getString(R.string.ok),
                    { mPresenter?.logout() },
                    null,
                    false,
                    R.layout.common_hint_dialog
                )
            // Both buttons are recoloured after the dialog is built and before it is shown.
            confirmDialog.cancelTextView?.setTextColor(resources.getColor(R.color._4599df))
            confirmDialog.confirmTextView?.setTextColor(resources.getColor(R.color._4599df))
            confirmDialog.show()
        }
        //注销页面
        val tvCancellation: TextView = findViewById(R.id.tvCancellation)
        tvCancellation.setOnClickListener {
            val tag = "cancellationDialog"
            val fm = supportFragmentManager
            val ft = fm.beginTransaction()
            // If no instance is created, the click returns without opening anything.
            val baseDialogFragment = BaseDialogFragment.newInstance(AccountCancellationDialog::class.java)
            if (baseDialogFragment == null) {
                return@setOnClickListener
            }
            //将dialog添加到back堆栈
            ft.addToBackStack(null)
            // show(ft, tag) commits the transaction under the tag "cancellationDialog".
            baseDialogFragment.show(ft, tag)
            baseDialogFragment.dialog?.setOnDismissListener { dialog -> ft.remove(baseDialogFragment) }
        }
    }

    override fun initPresenter(): SettingPresenter {
        // Created here and not returned, so only SettingPresenter becomes the activity's main
        // presenter.
        mUserPresenter = UserPresenter(this)
        return SettingPresenter(this)
    }

    override fun initData() {
        // Passes no event bean; the result comes back through checkUserCertification.
        mUserPresenter?.checkUserCertification(null)
    }

    /**
     * Clears local data, then opens the main route with CURRENT_INDEX set to the home index.
     */
    override fun logout() {
        //退出清数据，跳转首页
        ControlsUtils.clearData()
        val bundle = Bundle()
        bundle.putInt("CURRENT_INDEX", Constant.INDEX_HOME)
        openRouter("sirm://router/main", bundle)
    }

    override fun checkUserCertification(userEventBusBean: UserEventBusBean?, certification: Boolean) {
        hideProgress()
        //true 已 false 未
        mFivTradePwd?.visibility = if (certification) View.VISIBLE else View.GONE

    }

    /**
     * Empty UserView callbacks; this screen requests only the certification check, so they have
     * nothing to handle.
     */
    override fun checkFundBuy(userEventBusBean: UserEventBusBean?, buy: Boolean) {
    }

    override fun checkUserLogin(userEventBusBean: UserEventBusBean?, login: Boolean) {
    }

    override fun getRequestNo(userEventBusBean: UserEventBusBean?, requestNo: String?) {
    }

}
