/*
 * Splash screen that may first show a privacy-policy dialog and then leads, through showMainPage,
 * to a signature check that decides whether the app continues. When ApplicationParams reports the
 * dialog as not yet shown, the dialog is opened and either of its buttons resumes the flow;
 * otherwise the flow starts at once. showMainPage, judgeIsRoot, doCheckSecurity and checkAppOwn
 * each only call the next, so all entry points end in checkAppOwn. There it either routes to the
 * main page after a delay or shows a popup whose only action exits the application.
 */
package com.obdenix.mobi.client.loading

import android.os.Handler
import android.os.Looper
import android.view.Gravity
import cn.com.buyforyou.fund.R
import com.obdenix.ktframework.app.mvp.BaseActivity
import com.obdenix.ktframework.app.mvp.BaseDialogFragment
import com.obdenix.mobi.client.login.LoginPresenter
import com.obdenix.mobi.client.login.LoginView
import com.obdenix.mobi.client.user.OnPrivacyPolicyDialogListener
import com.obdenix.mobi.client.user.PrivacyPolicyDialog
import com.obdenix.mobi.widget.view.popup.XPopup
import com.obdenix.msirm.base.app.util.DeviceUtils
import com.obdenix.msirm.base.app.util.security.emulator.EmulatorCheckCallback
import com.obdenix.msirm.base.data.common.ApplicationParams
import com.obdenix.xnframework.app.XNApplication

/**
 * Serves as the LoginView for its LoginPresenter, so a presenter call to showMainPage also runs
 * the signature check.
 */
class LoadingActivity : BaseActivity<LoginPresenter>(),LoginView, OnPrivacyPolicyDialogListener, EmulatorCheckCallback {

    override fun initLayoutInflater(): Int {
        return R.layout.loading_activity
    }

    override fun initView() {
        // The dialog is shown only when isShowAgreePrivacyDialog returns false; any true result
        // skips straight to the check.
        if (!ApplicationParams.isShowAgreePrivacyDialog()) {
            val dialogFragment =
                BaseDialogFragment.newInstance(PrivacyPolicyDialog::class.java)
            // If newInstance returns null, neither the dialog nor showMainPage runs from here.
            if (dialogFragment != null) {
                dialogFragment.setOnPrivacyPolicyDialogListener(this@LoadingActivity)
                val ft = supportFragmentManager.beginTransaction()
                val prev = supportFragmentManager.findFragmentByTag(
                    "dialog"
                )
                // Removing an earlier fragment tagged "dialog" in the same transaction keeps two
                // privacy dialogs from stacking.
                if (prev != null) {
                    ft.remove(prev)
                }
                // Adding the transaction to the back stack lets Back pop the dialog.
                ft.addToBackStack(null)
                dialogFragment.show(ft, "dialog")
            }
        } else {
            showMainPage()
        }
    }


    override fun initData() {

    }

    override fun initPresenter(): LoginPresenter {
        return LoginPresenter(this)
    }

    override fun showWaterMark(): Boolean {
        return false
    }

    override fun statusBarDarkMode(): Boolean {
        return true
    }

    /**
     * Agree and disagree both call showMainPage, so the choice does not change the route taken
     * here.
     */
    override fun agreeClick() {
        showMainPage()
    }

    override fun disagreeClick() {
        showMainPage()
    }

    override fun userCheckAccess() {

    }


    override fun userInvalid(message: String) {


    }

    override fun accountCheckAccess() {

    }

    override fun pwdCheckAccess() {


    }

    override fun showMainPage() {
        judgeIsRoot()
    }

    private fun judgeIsRoot() {
        doCheckSecurity()
    }

    internal fun doCheckSecurity() {
        checkAppOwn()
    }

    // Opens the main page when the app signature matches, otherwise offers to quit.
    private fun checkAppOwn() {

        if (DeviceUtils.newInstance().isOwnApp(getString(R.string.app_sign))) {
            // Waits one second on the main looper before routing, and finishes afterwards so Back
            // cannot return to this screen. A splash already closed (Back) or recreated within
            // that second routes no more.
            Handler(Looper.getMainLooper()).postDelayed({
                if (isFinishing || isDestroyed) return@postDelayed
                openRouter("sirm://router/main")
                finish()
            }, 1000)
        } else {
            // The popup cannot be closed by Back or by touching outside, and the only listener
            // given, the lambda, exits the application.
            val mCustomConfirmPopup = XPopup.Builder(mContext)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .asConfirm(
                    getString(R.string.safe_prompt),
                    getString(R.string.safe_prompt_resign),
                    getString(R.string.cancel),
                    getString(R.string.quit),
                    {
                        XNApplication.getInstance()
                            .exit()
                    },
                    null,
                    true
                )
            // The popup is shown only when the builder returned one, with its content text aligned
            // to the start.
            mCustomConfirmPopup?.let {
                it.contentTextView?.gravity = Gravity.START
                it.show()
            }
        }
    }

    override fun findEmulator(emulatorInfo: String?) {

    }

    override fun checkResetTradePwd() {

    }
}
