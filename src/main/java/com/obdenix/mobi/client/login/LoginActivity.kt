/*
 * Runs a login screen with two modes: an account mode that takes a phone or 18-character ID number
 * plus a password, and a phone mode that takes a phone number and finishes with an SMS code. Input
 * is checked locally and handed to LoginPresenter one step at a time, and each step's success
 * callback (accountCheckAccess, userCheckAccess, pwdCheckAccess) starts the next step. Phone mode
 * moves to SMSVerifyPresenter, and a successful sendMessageState opens a code dialog whose entered
 * code goes to phoneLogin. initView reads the mode and the agreement checkbox from
 * ApplicationParams, and onPause writes them back.
 */
package com.obdenix.mobi.client.login

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.text.method.DigitsKeyListener
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.com.buyforyou.fund.R

import com.obdenix.ktframework.app.mvp.BaseActivity
import com.obdenix.ktframework.app.mvp.BaseDialogFragment
import com.obdenix.ktframework.app.mvp.LoginStateBean
import com.obdenix.mobi.client.user.OnPrivacyPolicyDialogListener
import com.obdenix.mobi.client.user.PrivacyPolicyDialog
import com.obdenix.mobi.client.user.UserAgreementTextView
import com.obdenix.mobi.widget.view.popup.XPopup
import com.obdenix.mobi.widget.view.popup.listener.OnConfirmListener
import com.obdenix.msirm.base.app.util.ControlsUtils
import com.obdenix.msirm.base.app.util.SoftKeyboardUtils
import com.obdenix.msirm.base.app.widget.CodeVerifyDialog
import com.obdenix.msirm.base.app.widget.CustomTextWatcher
import com.obdenix.msirm.base.data.common.ApplicationParams
import com.obdenix.msirm.base.data.common.Constant
import com.obdenix.msirm.base.data.db.ParameterDBModel
import com.obdenix.toolkit.util.RegexUtils
import com.obdenix.xnframework.app.util.ExStringUtils
import com.obdenix.xnframework.app.util.StatusBarHelper

import de.greenrobot.event.EventBus

class LoginActivity : BaseActivity<LoginPresenter>(), LoginView, OnPrivacyPolicyDialogListener,
    CodeVerifyDialog.OnVerifyCodeListener, UserAgreementTextView.OnAgreementClickListener,
    SMSVerifyView {

    /**
     * Page tag taken from the INTENT_FROM_PAGE_TAG extra, or TYPE_H5 when the extra is absent. It
     * decides whether showMainPage posts an event or opens the main route, and whether backing out
     * goes home.
     */
    private var fromPageTag = LoginStateBean.TYPE_H5
    /**
     * When true and fromPageTag is TYPE_MINE, leaving without logging in opens the main route at
     * INDEX_HOME (see checkBack).
     */
    private var loginCancelToHome = false

    //登录方式 用户名登录 = true
    private var mAccountLogin = false

    /**
     * Holds the dialog created by showCodeVerifyDialog, so the error, resend and invalid-user
     * paths can clear its input or dismiss it. It stays null until the first successful SMS send.
     */
    private var mCodeVerifyDialog: CodeVerifyDialog? = null

    // UI references.
    private var mEtAccount: EditText? = null
    private var mIvAccountClean: ImageView? = null
    private var mLLPwd: LinearLayout? = null
    private var mEtPwd: EditText? = null
    private var mIvPwdClean: ImageView? = null
    private var mIvPwdStatus: ImageView? = null
    private var mUserAgreementView: UserAgreementTextView? = null
    private var mTvLogin: TextView? = null
    private var mTvOtherLogin: TextView? = null //切换登录方式

    /**
     * Created next to LoginPresenter in initPresenter and set to null in onDestroy. After that,
     * the ?. calls that send or verify codes do nothing.
     */
    private var mSMSVerifyPresenter: SMSVerifyPresenter? = null

    override fun initLayoutInflater(): Int {
        return R.layout.login_activity
    }

    /**
     * Wires the views and restores the saved mode and checkbox state from ApplicationParams. It
     * ends by showing the privacy dialog if it has not yet been agreed.
     */
    override fun initView() {
        mAccountLogin = ApplicationParams.isAccountLogin()

        StatusBarHelper.addStatusBarHeightToView(findViewById(R.id.statusBarView))
        //点击空白区域隐藏键盘
        findViewById<View>(com.obdenix.toolkit.R.id.parent).setOnTouchListener { _, _ ->
            SoftKeyboardUtils.hideSoftKeyboard(this@LoginActivity)
            // Returning false lets the touch reach other handlers after the keyboard is hidden.
            false
        }
        // Set up the login form.
        val toolbar_left = findViewById<TextView>(R.id.toolbar_left)
        mEtAccount = findViewById(R.id.etAccount)
        mIvAccountClean = findViewById(R.id.ivAccountClean)
        mLLPwd = findViewById(R.id.llPwd)
        mEtPwd = findViewById(R.id.etPwd)
        mIvPwdClean = findViewById(R.id.ivPwdClean)
        mIvPwdStatus = findViewById(R.id.ivPwdStatus)
        mUserAgreementView = findViewById(R.id.userAgreementView)
        mTvLogin = findViewById(R.id.tvLogin)
        mTvOtherLogin = findViewById(R.id.tvOtherLogin)

        // Runs before the saved username is filled in, because changeLoginMethod clears the
        // account field; in the reverse order the prefill would be wiped.
        changeLoginMethod(mAccountLogin)

        setTypeface(toolbar_left, getString(R.string.icon_back))
        toolbar_left.setOnClickListener {
            checkBack()
            finish()
        }
        if (mEtAccount != null) {
            mEtAccount!!.addTextChangedListener(CustomTextWatcher(mIvAccountClean!!, mEtAccount!!))
            // The stored username is shown only in account mode or when it matches the simple
            // mobile pattern, so a saved ID number is not placed in the phone-only field. The
            // caret is then moved to the end of the text.
            var account = ExStringUtils.getString(ParameterDBModel.getValue("username"))
            if (!account.isNullOrEmpty() && (mAccountLogin || RegexUtils.isMobileSimple(account))) {
                mEtAccount!!.setText(account)
                val text = mEtAccount!!.text?.toString() ?: ""
                mEtAccount!!.setSelection(text.length)
            }
        }
        if (mEtPwd != null) {
            mEtPwd!!.addTextChangedListener(CustomTextWatcher(mIvPwdClean!!, mEtPwd!!))
        }
        mIvPwdStatus?.setOnClickListener { changePwdVisible() }
        mIvAccountClean?.setOnClickListener { mEtAccount?.setText("") }
        mIvPwdClean?.setOnClickListener { mEtPwd?.setText("") }
        // Restores the checkbox state that onPause saved.
        mUserAgreementView?.setCheckStatus(ApplicationParams.isPrivacyCheck()) // 隐私政策勾选
        mUserAgreementView?.setAgreementClickListener(this)
        mTvLogin?.setOnClickListener { doLogin() } // 登录
        mTvOtherLogin?.setOnClickListener { // 切换登录方式
            // Each tap flips the mode, and changeLoginMethod clears both fields.
            mAccountLogin = !mAccountLogin
            changeLoginMethod(mAccountLogin)
        }

        findViewById<TextView>(R.id.tvRegister).setOnClickListener { // 注册
            ControlsUtils.startH5Page(getString(R.string.login_account_register), "/register/index")
        }
        findViewById<TextView>(R.id.tvForwardPwd).setOnClickListener { // 忘记密码
            ControlsUtils.startH5Page(getString(R.string.login_forward_pwd), "/login/resetPass")
        }

        checkPrivacyAgree()
    }

    override fun onBackPressed() {
        checkBack()
        super.onBackPressed()
    }

    private fun checkBack() {
        // Only a caller tagged TYPE_MINE with the cancel-to-home flag is sent to the main route
        // with CURRENT_INDEX set to INDEX_HOME; other callers simply return. Both the toolbar back
        // button and the system back key call this before finishing.
        if (fromPageTag == LoginStateBean.TYPE_MINE && loginCancelToHome) {
            val bundle = Bundle()
            bundle.putInt("CURRENT_INDEX", Constant.INDEX_HOME);
            openRouter("sirm://router/main", bundle)
        }
    }

    /**
     * 切换登录方式
     */
    private fun changeLoginMethod(accountLogin: Boolean) {

        mEtAccount?.let {
            // Account mode accepts digits plus x or X so the ID numbers tested by isIDCard18Simple
            // can be typed; phone mode accepts digits only.
            it.keyListener = DigitsKeyListener.getInstance(if (accountLogin) "1234567890xX" else "1234567890")
            if (accountLogin) {
                it.hint = getString(R.string.login_account_hint)
            } else {
                it.hint = getString(R.string.login_phone_hint)
            }
            // Both fields are cleared on every switch, so text typed under one mode never reaches
            // the other mode's checks.
            it.setText("")
            it.requestFocus()
        }
        mEtPwd?.setText("")
        mTvLogin?.text = getString(if (accountLogin) R.string.login_btn_text else R.string.login_phone_btn_text)
        mTvOtherLogin?.text = getString(if (accountLogin) R.string.login_type_phone else R.string.login_type_account)
        // The password row is visible only in account mode; phone mode logs in with an SMS code
        // instead.
        mLLPwd?.visibility = if (accountLogin) View.VISIBLE else View.GONE

    }

    /**
     * Shows PrivacyPolicyDialog only while ApplicationParams reports no agreement. The user's
     * answer returns through agreeClick or disagreeClick.
     */
    private fun checkPrivacyAgree() {
        if (!ApplicationParams.isAgreePrivacyDialog()) {
            val dialog = BaseDialogFragment.newInstance(PrivacyPolicyDialog::class.java)
            if (dialog != null) {
                dialog.setOnPrivacyPolicyDialogListener(this@LoginActivity)
                val ft = supportFragmentManager.beginTransaction()
                // Any earlier fragment tagged "privacyDialog" is removed in the same transaction,
                // so only one copy is shown.
                val privacyDialog = supportFragmentManager.findFragmentByTag("privacyDialog")
                if (privacyDialog != null) {
                    ft.remove(privacyDialog)
                }
                ft.addToBackStack(null)
                dialog.show(ft, "privacyDialog")
            }
        }
    }

    override fun initPresenter(): LoginPresenter? {
        // Both presenters are built here with this activity as their view.
        mSMSVerifyPresenter = SMSVerifyPresenter(this)
        return LoginPresenter(this)
    }

    override fun screenShoot(): Boolean {
        return false
    }

    override fun showWaterMark(): Boolean {
        return false
    }

    override fun statusBarDarkMode(): Boolean {
        return true;
    }

    override fun initData() {
        // 获取从那个页面跳转过来的
        val intent = intent
        if (intent != null) {
            fromPageTag = intent.getIntExtra(INTENT_FROM_PAGE_TAG, LoginStateBean.TYPE_H5)
            loginCancelToHome = intent.getBooleanExtra(INTENT_LOGIN_CANCEL_TO_HOME, false)
        }
    }

    override fun onResume() {
        super.onResume()
        editRequestFocus()
    }

    /**
     * Posts a task to the main looper that runs 400 ms later, focuses the account field and opens
     * the keyboard. This happens only after the privacy dialog is agreed and only while the field
     * is empty, so a prefilled account or a pending privacy dialog leaves focus alone. It runs on
     * every resume and again from agreeClick.
     */
    private fun editRequestFocus() {
        if (mEtAccount != null && ApplicationParams.isAgreePrivacyDialog() && TextUtils.isEmpty(mEtAccount!!.text)) {
            val handler = Handler(Looper.getMainLooper())
            handler.postDelayed({
                mEtAccount!!.isFocusable = true
                mEtAccount!!.isFocusableInTouchMode = true
                mEtAccount!!.requestFocus()
                SoftKeyboardUtils.showSoftKeyboard(this@LoginActivity, mEtAccount!!)
            }, 400)
        }
    }

    /**
     * 表单校验通过后，按手机号或身份证号检查账号
     */
    private fun doLogin() {
        // This is only the first step. The phone pattern is tested first, so in either mode a
        // phone-like input goes to checkAccountPhone; only account mode sends an ID number to
        // checkAccountCard.
        val mobile = mEtAccount?.text?.toString() ?: ""
        val pwd = mEtPwd?.text?.toString() ?: ""

        // 表单校验
        if (!checkLogin(mobile, pwd)) return

        // 判断是否注册的手机号
        if (RegexUtils.isMobileSimple(mobile)) {
            mPresenter?.checkAccountPhone(mobile)
            return
        }

        // 判断是否身份证号
        if (mAccountLogin && RegexUtils.isIDCard18Simple(mobile)) {
            mPresenter?.checkAccountCard(mobile)
            return
        }
    }

    /**
     * Runs the account check, then the password check (account mode only), then the agreement
     * check. The first failure shows its message and returns false. The checkbox is enforced only
     * while the agreement view is visible.
     */
    private fun checkLogin(mobile: String?, pwd: String?): Boolean {

        // 检查用户名
        if (!checkInputAccount(mobile)) return false

        // 检查密码
        if (mAccountLogin) {
            if (!checkInputPwd(pwd)) return false
        }

        //验证 checkbox 是否勾选
        if (mUserAgreementView?.visibility == View.VISIBLE && !mUserAgreementView!!.isChecked()) {
            showMessage(getString(R.string.login_user_agreement_error_hint))
            return false
        }

        return true
    }

    /**
     * Account mode accepts a simple mobile number or an 18-character ID number; phone mode accepts
     * only a mobile number. Each failure shows a message for the current mode; for example, an
     * empty field in phone mode shows login_phone_hint.
     */
    private fun checkInputAccount(mobile: String?): Boolean {
        if (mobile == null || mobile.isEmpty()) {
            if (mAccountLogin) {
                showMessage(getString(R.string.login_account_error_hint))
            } else {
                showMessage(getString(R.string.login_phone_hint))
            }
            return false
        }
        if (mAccountLogin && !RegexUtils.isIDCard18Simple(mobile) && !RegexUtils.isMobileSimple(mobile)) {
            showMessage(getString(R.string.login_account_length_error_hint))
            return false
        }
        if (!mAccountLogin && !RegexUtils.isMobileSimple(mobile)) {
            showMessage(getString(R.string.login_phone_length_error_hint))
            return false
        }
        return true
    }

    private fun checkInputPwd(pwd: String?): Boolean {
        if (pwd == null || pwd.isEmpty()) {
            showMessage(getString(R.string.login_pwd_error_hint))
            return false
        }
        return true
    }

    /**
     * Taps tagged AGREEMENT_HINT_TAG are ignored. Any other tap opens the policy route with the
     * service title and intent_type "6".
     */
    override fun clickListener(tag: String, clickText: String, isCheck: Boolean) {
        if ("AGREEMENT_HINT_TAG" == tag) return

        // 打开协议页面
        val bundle = Bundle()
        bundle.putString("intent_title", getString(R.string.login_service_title));
        bundle.putString("intent_type", "6"); //特殊处理
        openRouter("sirm://router/policy", bundle)
    }

    /**
     * 明文和密文显示交替
     */
    private fun changePwdVisible() {
        if (mIvPwdStatus != null) {
            // The icon's selected flag marks plain-text display. If it was selected before the
            // tap, the field switches back to masked text, and the reverse. The caret is then
            // moved to the end of the text.
            val isSelected = mIvPwdStatus!!.isSelected
            mIvPwdStatus!!.isSelected = !isSelected
            if (mEtPwd != null) {
                mEtPwd!!.transformationMethod = if (isSelected) (PasswordTransformationMethod.getInstance()) else (HideReturnsTransformationMethod.getInstance())
                val etCharSequence = mEtPwd!!.text
                val position = etCharSequence?.length ?: 0
                mEtPwd!!.setSelection(position)
            }
        }
    }

    override fun showErrorDialog(errorMsg: String?) {
        // Clears any code typed into an open code dialog before the base class shows the error.
        mCodeVerifyDialog?.clearInputCode()
        super.showErrorDialog(errorMsg)
    }

    override fun messageCodeCheckAccess(success: Boolean) {

    }

    /**
     * 账号校验通过·
     */
    override fun accountCheckAccess() {
        // 用户名登录校验通过，提示输入密码
        if (mAccountLogin) {
            // Reads the field again instead of reusing doLogin's values, so whatever is in the
            // field when this callback runs is what gets sent. An empty password stops here with
            // the password hint; phone mode rechecks the number before checkUserInvalid.
            val pwd = mEtPwd?.text?.toString() ?: ""
            if (!checkInputPwd(pwd)) return

            mPresenter?.checkAccountPwd(pwd)
        } else {
            // 手机号登录校验通过，检测账号状态
            val mobile = mEtAccount?.text?.toString() ?: ""
            if (!checkInputAccount(mobile)) return
            mPresenter?.checkUserInvalid(mobile)
        }
    }

    /**
     * 密码校验通过
     */
    override fun pwdCheckAccess() {
        // Rechecks the whole form, agreement included, before doAccountLogin, because the fields
        // may have changed since doLogin.
        val mobile = mEtAccount?.text?.toString() ?: ""
        val pwd = mEtPwd?.text?.toString() ?: ""

        // 表单校验
        if (!checkLogin(mobile, pwd)) return

        // 账号密码登录
        mPresenter?.doAccountLogin(mobile, pwd)
    }

    /**
     * In account mode this goes straight to pwdCheckAccess; in phone mode it sends an SMS code to
     * the entered number.
     */
    override fun userCheckAccess() {
        if (mAccountLogin) {
            pwdCheckAccess()
            return
        }
        sendSMS()
    }

    /**
     * Shared by userCheckAccess and refreshCode. The number is rechecked first, and
     * sendMessageState handles the outcome.
     */
    private fun sendSMS() {
        val mobile = mEtAccount?.text?.toString() ?: ""
        if (!checkInputAccount(mobile)) return
        mSMSVerifyPresenter?.sendMessage(mobile)
    }

    /**
     * On the first success it creates a CodeVerifyDialog tagged "codeDialog" with this activity as
     * listener. While a fragment with that tag is still attached, a later success, such as one
     * after refreshCode, only calls sendCodeSuccess on it instead of stacking a second dialog.
     */
    private fun showCodeVerifyDialog() {
        val ft = supportFragmentManager.beginTransaction()
        val codeVerifyDialog = supportFragmentManager.findFragmentByTag("codeDialog")
        if (codeVerifyDialog == null) {
            mCodeVerifyDialog = BaseDialogFragment.newInstance(CodeVerifyDialog::class.java)
            mCodeVerifyDialog?.let {
                it.setOnVerifyCodeListener(this@LoginActivity)
                ft.addToBackStack(null)
                it.show(ft, "codeDialog")
                val dialog = it.dialog
                dialog?.setOnDismissListener { _ -> ft.remove(it) }
            }
        } else {
            (codeVerifyDialog as CodeVerifyDialog).sendCodeSuccess()
        }
    }

    /**
     * Clears the typed code and sends a new SMS to the number now in the account field.
     */
    override fun refreshCode() {
        mCodeVerifyDialog?.clearInputCode()

        sendSMS()
    }

    /**
     * Receives the code entered in the dialog and rechecks the number before phoneLogin.
     */
    override fun codeInputFinish(code: String) {
        val mobile = mEtAccount?.text?.toString() ?: ""
        if (!checkInputAccount(mobile)) return

        mSMSVerifyPresenter?.phoneLogin(mobile, code)
    }

    /**
     * Passes the request on to checkUserCertification on the presenter.
     */
    override fun checkResetTradePwd() {
        mPresenter?.checkUserCertification()
    }

    /**
     * A TYPE_H5 caller gets a LoginStateBean with isLogin true posted on EventBus. TYPE_MINE opens
     * the main route at INDEX_MINE, and TYPE_HOME and TYPE_INVEST open it at INDEX_HOME, with
     * "invest" true only for TYPE_INVEST. Other tags do nothing extra, and the activity finishes
     * in every case.
     */
    override fun showMainPage() {
        if (fromPageTag == LoginStateBean.TYPE_H5) {
            val loginStateBean = LoginStateBean(fromPageTag)
            loginStateBean.isLogin = true
            EventBus.getDefault().post(loginStateBean)
        } else if (fromPageTag == LoginStateBean.TYPE_MINE || fromPageTag == LoginStateBean.TYPE_HOME || fromPageTag == LoginStateBean.TYPE_INVEST) {
            val bundle = Bundle()
            bundle.putInt("CURRENT_INDEX", if (fromPageTag == LoginStateBean.TYPE_MINE) Constant.INDEX_MINE else Constant.INDEX_HOME);
            bundle.putBoolean("invest", fromPageTag == LoginStateBean.TYPE_INVEST);
            openRouter("sirm://router/main", bundle)
        }
        finish()
    }

    /**
     * Declining the privacy dialog closes the login screen.
     */
    override fun disagreeClick() {
        finish()
    }

    /**
     * After agreement, focus and the keyboard move to the account field if it is empty.
     */
    override fun agreeClick() {
        editRequestFocus()
    }

    override fun sendMessageState(success: Boolean, errorMsg: String?) {
        if (success) {
            showCodeVerifyDialog()
        } else {
            // A null or empty error message falls back to the code_verify_gain_error string.
            showErrorMsgDialog(if (TextUtils.isEmpty(errorMsg)) getString(R.string.code_verify_gain_error) else errorMsg)
        }
    }

    override fun userInvalid(message: String) {
        showUserInvalidDialog(message)
    }

    /**
     * Dismisses any open code dialog, then shows a confirm popup whose confirm button opens the
     * same H5 register page as tvRegister. An empty message falls back to
     * user_invalid_register_hint.
     */
    private fun showUserInvalidDialog(message: String) {
        //弹框隐藏
        mCodeVerifyDialog?.dismiss()

        XPopup.Builder(mContext)
            .asConfirm(getString(R.string.prompt), if (TextUtils.isEmpty(message)) getString(R.string.user_invalid_register_hint) else message, getString(R.string.cancel), getString(R.string.user_invalid_register), object : OnConfirmListener {
                override fun onConfirm() {
                    ControlsUtils.startH5Page(getString(R.string.login_account_register), "/register/index")
                }
            }, null, false, R.layout.common_hint_dialog)
            .show()
    }

    /**
     * Saves the current mode and checkbox state, which initView reads back the next time the
     * screen is built. A missing agreement view saves false.
     */
    override fun onPause() {
        super.onPause()
        ApplicationParams.setAccountLogin(mAccountLogin);
        ApplicationParams.setPrivacyCheck(mUserAgreementView?.isChecked() ?: false);
    }

    override fun onDestroy() {
        super.onDestroy()
        mSMSVerifyPresenter = null
    }

    /**
     * Extra keys that initData reads from the launching intent.
     */
    companion object {
        const val INTENT_FROM_PAGE_TAG = "INTENT_FROM_PAGE_TAG"
        const val INTENT_LOGIN_CANCEL_TO_HOME = "INTENT_LOGIN_CANCEL_TO_HOME"
    }
}
