/*
 * Hosts an H5 page in a WebView and turns messages that the page posts on EventBus into native
 * actions: navigation, header buttons, login and logout, contact actions, file picking and
 * uploads. Each onEventMainThread handler checks judgeIsSelf first, so only messages meant for
 * this page take effect. Header and register-event messages are stored in params and
 * hybridParamRegisterEvent, and onBackPressed later reads them to decide whether Back is sent to
 * JavaScript. Replies to the page go through handleHybridCallback, which wraps a presenter-built
 * entity in a Hybrid.callback(...) script. File flows run fileHandle → choiceType →
 * startActivityForResult with request codes 1, 2 or 3 → onActivityResult, which updates attachMap
 * and reports it back through callbackAttach.
 */
package com.obdenix.msirm.base.app.hybrid

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.animation.AnimationUtils
import android.webkit.ValueCallback
import android.webkit.WebView

import com.afollestad.materialdialogs.MaterialDialog
import com.obdenix.ktframework.app.mvp.LoginStateBean
import com.obdenix.msirm.base.app.R
import com.obdenix.msirm.base.app.util.ControlsUtils
import com.obdenix.toolkit.util.NetworkUtils
import com.obdenix.xnframework.app.permission.PermissionCallBackM
import com.obdenix.xnframework.app.util.ExStringUtils
import com.obdenix.xnframework.app.util.permission.PermissionUtils
import com.obdenix.xnframework.app.widget.ToastView
import com.obdenix.xnframework.data.http.HttpResult
import com.obdenix.xnframework.hybridsdk.core.HybridConfig
import com.obdenix.xnframework.hybridsdk.param.HybirdAttachBean
import com.obdenix.xnframework.hybridsdk.param.HybridParamAjax
import com.obdenix.xnframework.hybridsdk.param.HybridParamAnimation
import com.obdenix.xnframework.hybridsdk.param.HybridParamBack
import com.obdenix.xnframework.hybridsdk.param.HybridParamCallback
import com.obdenix.xnframework.hybridsdk.param.HybridParamContacts
import com.obdenix.xnframework.hybridsdk.param.HybridParamForward
import com.obdenix.xnframework.hybridsdk.param.HybridParamLogout
import com.obdenix.xnframework.hybridsdk.param.HybridParamPush
import com.obdenix.xnframework.hybridsdk.param.HybridParamRegisterEvent
import com.obdenix.xnframework.hybridsdk.param.HybridParamShowHeader
import com.obdenix.xnframework.hybridsdk.param.HybridParamShowLoading
import com.obdenix.xnframework.hybridsdk.param.HybridParamSyncUserInfo
import com.obdenix.xnframework.hybridsdk.param.HybridParamType
import com.obdenix.xnframework.hybridsdk.param.HybridParamUpdateHeader
import com.obdenix.xnframework.hybridsdk.param.HybridParamUpload
import com.obdenix.xnframework.hybridsdk.ui.HybridBaseActivity
import com.obdenix.xnframework.hybridsdk.utils.ActivityUtil
import com.obdenix.xnframework.hybridsdk.utils.WebViewConfig
import com.obdenix.xnframework.hybridsdk.widget.NavgationView

import de.greenrobot.event.EventBus
import de.greenrobot.event.Subscribe

import java.io.Serializable
import java.util.ArrayList
import java.util.HashMap

class HybridWebViewActivity : HybridBaseActivity<HybridPresenter>(), HybridView {

    /**
     * Attachments gathered for upload. The presenter returns a replacement map for add, clean and
     * remove, so this field is reassigned each time. It becomes null whenever mPresenter is null
     * at one of those calls, because the `?.` chain then yields null.
     */
    private var attachMap: MutableMap<String, ArrayList<Map<*, *>>?>? = HashMap()
    /**
     * Last upload message from the page. fileHandle reads it, and onActivityResult passes it to
     * the presenter later, so it must be set before a picker or camera result arrives.
     */
    private var msgUpload: HybridParamUpload? = null
    /**
     * Set by toCamera just before the camera starts. onActivityResult with request code 2 needs it
     * to rebuild the image uri and the temp file path, because the camera result carries no data
     * uri here.
     */
    private var photoName: String? = null// 拍摄照片名称

    /**
     * Last event the page registered. When its eventName is "back", onBackPressed sends its
     * callback to the page instead of navigating. A later registration replaces it.
     */
    private var hybridParamRegisterEvent: HybridParamRegisterEvent? = null

    /**
     * Holds the last button of the most recent left-header list, because the update-header loop
     * overwrites it on each pass. onBackPressed uses it as the Back action when no "back" event is
     * registered.
     */
    private var params: HybridParamUpdateHeader.NavgationButtonParam? = null

    /**
     * Read from the intent in handleIntent. "home" and "mine" pick the login type on a "login"
     * push, and any other value picks the H5 type. "reset" also makes "setting" jump to the mine
     * tab and lets onDestroy clear data.
     */
    private var loginToPage = "h5"
    /**
     * Cleared only when the page switches to the "mine" tab. onDestroy then skips
     * ControlsUtils.clearData even in "reset" mode.
     */
    private var resetNeedCleanToke = true


    override fun initPresenter(): HybridPresenter {
        return HybridPresenter(this)
    }

    /**
     * The presenter may rewrite the URL. The base class's handling is used when the presenter is
     * absent or returns null.
     */
    override fun handleUrl(url: String?): String {
        val resultUrl = mPresenter?.getJumpUrl(url)
        if (resultUrl != null) {
            return resultUrl
        }
        return super.handleUrl(url)
    }

    /**
     * Request headers for the H5 load come from the presenter when it supplies them, otherwise
     * from the base class.
     */
    override fun getHeader(): Map<String, String> {
        val header = mPresenter?.getH5RequestHeader()

        if (header != null) {
            return header
        }
        return super.getHeader()
    }

    /**
     * Cookies come from the same presenter-first, base-fallback order. userLogin reuses this list
     * when it resyncs cookies.
     */
    override fun getCookieList(): ArrayList<String> {
        val cookieList = mPresenter?.getCookieList()
        if (cookieList != null) {
            return cookieList
        }
        return super.getCookieList()
    }

    /**
     * The base class handles the intent first. The login target is read only when an intent is
     * present, so a null intent keeps the default "h5".
     */
    override fun handleIntent(intent: Intent?) {
        super.handleIntent(intent)
        intent ?: return
        loginToPage = ExStringUtils.getString(intent.getStringExtra("intent_extra_key_login_to_page"))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The progress bar stays up from creation until onPageFinished or onPageError hides it.
        showProgress()
    }

    /**
     * Only an H5-type login reloads the page. Cookies are synced for the current URL before the
     * reload, so the reloaded request carries the new login state. Home and mine logins are left
     * to the base class.
     */
    override fun userLogin(pageType: Int) {
        super.userLogin(pageType)
        if (pageType == LoginStateBean.TYPE_H5) {
            // 重置后同步cookie并重载页面
            WebViewConfig.getInstance().syncCookie(this, webView.url, cookieList)
            webView.reload()
        }
    }

    @Subscribe
    fun onEventMainThread(msg: HybridParamBack) {
        // A Back message from the page calls back(false), which always closes the activity and
        // skips WebView history.
        if (judgeIsSelf(msg)) {
            back(false)
        }
    }

    /**
     * With shouldGoBack true, this steps back through WebView history while any is left; otherwise
     * it closes through super.onBackPressed. Calling super rather than this.onBackPressed keeps
     * the register-event and header logic from running again.
     */
    fun back(shouldGoBack: Boolean) {
        if (!shouldGoBack || mWebView == null || !mWebView.canGoBack()) {
            super.onBackPressed()
        } else {
            mWebView.goBack()
        }
    }

    /**
     * Order of checks: with no header button and no registered event, Back behaves normally. A
     * registered "back" event wins next, and its callback goes to the page. Otherwise the stored
     * left-header button is treated as clicked. If an event with another name is registered and no
     * header button exists, the press does nothing.
     */
    override fun onBackPressed() {
        if (params == null && hybridParamRegisterEvent == null) {
            this.back(true)
        } else if (hybridParamRegisterEvent != null && "back" == hybridParamRegisterEvent!!.eventName) {
            val param = HybridParamCallback()
            param.callback = hybridParamRegisterEvent!!.callback
            handleHybridCallback(param)
        } else if (params != null) {
            // The cast relies on NavgationButtonParam being a HybridParamCallback. The click sends
            // that button's callback, or goes back if it has no callback but its tagname is
            // "back".
            H5UpdateHeaderClickListener(params as HybridParamCallback).onClick(null)
        }
    }

    /**
     * The exit animation is chosen from the animation this page was opened with. Null or PUSH
     * slides left-in and right-out, POP uses the mirror pair, and PRESENT uses top-in and
     * bottom-out. Any other value, such as NONE, keeps the system default.
     */
    override fun finish() {
        super.finish()
        val animate = intent.getSerializableExtra("intent_extra_key_animation") as HybridParamAnimation?

        if (null == animate || animate == HybridParamAnimation.PUSH) {
            this.overridePendingTransition(R.anim.hybrid_left_in, R.anim.hybrid_right_out)
        } else if (animate == HybridParamAnimation.POP) {
            this.overridePendingTransition(R.anim.hybrid_right_in, R.anim.hybrid_left_out)
        } else if (animate == HybridParamAnimation.PRESENT) {
            this.overridePendingTransition(R.anim.hybrid_top_in, R.anim.hybrid_bottom_out)
        }
    }

    /**
     * 会话过期弹出登录框
     *
     * @param msg
     */
    @Subscribe
    fun onEventMainThread(msg: HybridParamLogout) {
        // The page's logout request becomes an HttpResult with code SESSION_OUT_ERROR and a
        // re-login message, which is handed to handleErrorResult.
        if (judgeIsSelf(msg)) {
            val result = HttpResult(
                "SESSION_OUT_ERROR",
                "登录状态失效,为了你的账户安全,请重新登陆!"
            )
            handleErrorResult(result)
        }
    }

    /**
     * 显示隐藏进度条
     */
    @Subscribe
    fun onEventMainThread(msg: HybridParamShowLoading) {
        // With no progress bar, the message is dropped before the self check.
        if (null == mProgressBar)
            return
        if (judgeIsSelf(msg)) {
            mProgressBar.visibility = if (msg.display) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
    }

    /**
     * 显示隐藏导航
     *
     * @param msg
     */
    @Subscribe
    fun onEventMainThread(msg: HybridParamShowHeader) {
        // With no navigation view, the message is dropped before the self check.
        if (null == mNavigationView)
            return
        if (judgeIsSelf(msg)) {
            mNavigationView.visibility = if (msg.display) {
                View.VISIBLE
            } else {
                View.GONE
            }

            // Visibility is set first. The animation then plays only when requested: top-in when
            // showing, top-out when hiding.
            if (msg.animate) {
                mNavigationView.startAnimation(
                    AnimationUtils.loadAnimation(
                        this@HybridWebViewActivity,
                        if (msg.display)
                            R.anim.hybrid_top_in
                        else
                            R.anim.hybrid_top_out
                    )
                )
            }
        }

    }

    /**
     * [选项卡切换/退出登录/打开设置]
     *
     * @param msg
     */
    @Subscribe
    fun onEventMainThread(msg: HybridParamPush) {
        // Tab switches reopen the main route with CURRENT_INDEX 0 for "home" and 2 for "mine".
        // "setting" opens the settings route, and "login" posts a logged-out LoginStateBean. Any
        // other type is ignored.
        if (judgeIsSelf(msg)) {
            if (null != msg.type) {
                when (msg.type) {
                    /*选项卡切换*/
                    "home" -> {
                        val data = Bundle()
                        data.putInt("CURRENT_INDEX", 0)
                        openRouter("sirm://router/main", data)
                    }
                    "mine" -> {
                        // Switching to "mine" keeps data on destroy even when this page was opened
                        // in "reset" mode.
                        resetNeedCleanToke = false
                        val data = Bundle()
                        data.putInt("CURRENT_INDEX", 2)
                        openRouter("sirm://router/main", data)
                    }
                    "setting" -> {
                        openRouter("sirm://router/setting")
                        // In "reset" mode, opening settings also re-dispatches the same message as
                        // "mine". That opens main at index 2 and clears resetNeedCleanToke, and it
                        // changes msg.type on the shared message object.
                        if ("reset" == loginToPage) {
                            msg.type = "mine"
                            onEventMainThread(msg)
                        }
                    }
                    /*接口退出登录*/
                    "login" -> {
                        // Example: loginToPage "reset" gives TYPE_H5, which userLogin later
                        // handles by syncing cookies and reloading. "mine" gives TYPE_MINE and is
                        // the only case that sets isLoginCancelToHome.
                        val type = when (loginToPage) {
                            "home" -> {
                                LoginStateBean.TYPE_HOME
                            }
                            "mine" -> {
                                LoginStateBean.TYPE_MINE
                            }
                            else -> {
                                LoginStateBean.TYPE_H5
                            }
                        }
                        var loginStateBean = LoginStateBean(type)
                        loginStateBean.isLogin = false
                        loginStateBean.isLoginCancelToHome = loginToPage == "mine"
                        EventBus.getDefault().post(loginStateBean)
                    }
                }
            }
        }
    }

    /**
     * H5注册事件响应
     *
     * @param msg
     */
    @Subscribe
    fun onEventMainThread(msg: HybridParamRegisterEvent) {
        if (judgeIsSelf(msg)) {
            // Only the latest registration is kept, and onBackPressed consults it.
            hybridParamRegisterEvent = msg
        }
    }

    /**
     * H5内ajax请求结果返回
     *
     * @param msg
     */
    @Subscribe
    fun onEventMainThread(msg: HybridParamAjax) {
        if (judgeIsSelf(msg)) {
            // The presenter runs the page's ajax request and handles the result.
            mPresenter?.handleAjax(msg)
        }
    }

    /**
     * 通讯录事件响应
     *
     * @param msg
     */
    @Subscribe
    fun onEventMainThread(msg: HybridParamContacts?) {
        // judgeIsSelf receives the message before the null check. A message whose type is empty or
        // missing is ignored.
        if (judgeIsSelf(msg)) {
            if (null != msg) {
                val type = ExStringUtils.safeToString(msg.type, "")

                if (TextUtils.isEmpty(type)) {
                    return
                }

                when (type) {
                    "call" -> {
                        // Calling needs CALL_PHONE. Without it, request code 18 asks for it and
                        // the call runs from the granted callback; a denial shows a toast only.
                        if (PermissionUtils.checkPermission(
                                mContext,
                                Manifest.permission.CALL_PHONE
                            )
                        ) {
                            Utils.newInstance().callPhone(mContext, msg)
                        } else {
                            requestPermissions(
                                18,
                                "请对打电话进行授权,否则无法拨打电话",
                                arrayOf(Manifest.permission.CALL_PHONE),
                                object : PermissionCallBackM {
                                    override fun onPermissionGrantedM(
                                        requestCode: Int, vararg perms: String
                                    ) {
                                        Utils.newInstance().callPhone(
                                            mContext,
                                            msg
                                        )
                                    }

                                    override fun onPermissionDeniedM(
                                        requestCode: Int,
                                        vararg perms: String
                                    ) {
                                        ToastView.showToast("请对打电话进行授权,否则无法拨打电话")
                                    }

                                })

                        }
                    }
                    "send_email" -> {
                        // Email is sent without any permission check.
                        Utils.newInstance().sendEmail(mContext, msg)
                    }
                    "send_message" -> {
                        // SMS follows the same pattern as calling, with SEND_SMS and request code
                        // 19.
                        if (PermissionUtils.checkPermission(
                                mContext,
                                Manifest.permission.SEND_SMS
                            )
                        ) {
                            Utils.newInstance().sendMessage(mContext, msg)
                        } else {
                            requestPermissions(
                                19,
                                "请对发送短信进行授权,否则无法发送短信",
                                arrayOf(Manifest.permission.SEND_SMS),
                                object : PermissionCallBackM {
                                    override fun onPermissionGrantedM(
                                        requestCode: Int, vararg perms: String
                                    ) {
                                        Utils.newInstance().sendMessage(
                                            mContext,
                                            msg
                                        )
                                    }

                                    override fun onPermissionDeniedM(
                                        requestCode: Int,
                                        vararg perms: String
                                    ) {
                                        ToastView.showToast("请对发送短信进行授权,否则无法发送短信")
                                    }


                                })
                        }
                    }
                }
            }
        }
    }

    /**
     * 通用标题更新
     *
     * @param msg
     */
    @Subscribe
    fun onEventMainThread(msg: HybridParamUpdateHeader?) {
        // The header is cleared before rebuilding, so buttons from an earlier message never
        // remain. Left buttons without an icon get a drawable mapped from their tagname; otherwise
        // the icon string is passed through.
        if (null == mNavigationView)
            return
        if (judgeIsSelf(msg)) {
            mNavigationView.cleanNavgation()
            if (null != msg) {
                if (null != msg.left && !msg.left.isEmpty()) {
                    for (i in 0 until msg.left.size) {
                        // Each left button overwrites params, so after the loop it holds the last
                        // one, and onBackPressed uses that as the Back action.
                        params = msg.left.get(i)
                        if (TextUtils.isEmpty(params?.icon)) {
                            mNavigationView.appendNavgation(
                                NavgationView.Direct.LEFT,
                                params?.value,
                                HybridConfig.IconMapping.mapping(params?.tagname),
                                H5UpdateHeaderClickListener(
                                    params as HybridParamCallback
                                )
                            )
                        } else {
                            mNavigationView.appendNavgation(
                                NavgationView.Direct.LEFT,
                                params?.value,
                                params?.icon,
                                H5UpdateHeaderClickListener(
                                    params as HybridParamCallback
                                )
                            )
                        }
                    }
                }

                // Right buttons follow the same icon rule but are not stored, so they play no part
                // in onBackPressed.
                if (null != msg.right && !msg.right.isEmpty()) {
                    for (i in 0 until msg.right.size) {
                        val param = msg.right.get(i)
                        if (TextUtils.isEmpty(param.icon)) {
                            // A right button with no icon and tagname "text" is drawn as text. It
                            // gets no icon resource (0), white text and text size 14.
                            if ("text" == param.tagname) {
                                mNavigationView.appendNavgation(
                                    NavgationView.Direct.RIGHT,
                                    param.value,
                                    0,
                                    H5UpdateHeaderClickListener(
                                        param
                                    ),
                                    Color.WHITE,
                                    14
                                )
                            } else {
                                mNavigationView.appendNavgation(
                                    NavgationView.Direct.RIGHT,
                                    param.value,
                                    HybridConfig.IconMapping.mapping(param.tagname),
                                    H5UpdateHeaderClickListener(
                                        param
                                    )
                                )
                            }
                        } else {
                            mNavigationView.appendNavgation(
                                NavgationView.Direct.RIGHT,
                                param.value,
                                param.icon,
                                H5UpdateHeaderClickListener(
                                    param
                                )
                            )
                        }
                    }
                }

                // The title and subtitle get a click listener that sends the title's own callback.
                val paramTitle = msg.title
                mNavigationView.setTitle(
                    paramTitle.title,
                    paramTitle.subtitle,
                    paramTitle.lefticon,
                    paramTitle.righticon,
                    H5UpdateHeaderClickListener(
                        paramTitle
                    )
                )
            }
        }
    }

    /**
     * Hybrid回调
     *
     * @param param
     */
    override fun callbackHybrid(param: HybridParamCallback) {
        // Presenter-originated callbacks reuse the same path as header clicks.
        handleHybridCallback(param)
    }

    /**
     * 导航点击事件处理类
     */
    private inner class H5UpdateHeaderClickListener(private val param:
                                                    HybridParamCallback) :
        View.OnClickListener {
        /**
         * Each header button, the title and onBackPressed all share handleHybridCallback through
         * this listener.
         */
        override fun onClick(v: View?) {
            handleHybridCallback(param)
        }
    }

    /**
     * 处理Hybrid Callback回调事件
     *
     * @param param
     */
    fun handleHybridCallback(param: HybridParamCallback?) {
        // Nothing is sent once the activity is finishing, so no script runs against a page that is
        // closing.
        if (isFinishing) {
            return
        }

        param?.let {
            // With a callback name, the presenter builds the request entity from the callback and
            // the data string. With no callback but tagname "back", this navigates back directly.
            // If the presenter is null, nothing happens.
            if (!TextUtils.isEmpty(it.callback)) {
                mPresenter?.apply {
                    val callback = param.callback
                    val data = ExStringUtils.getString(param.data)
                    val requestEntity = getRequestEntity(callback, data)
                    // Example: an entity X becomes the script "Hybrid.callback(X)".
                    val value = "Hybrid.callback({0})".replace(
                        "{0}",
                        requestEntity
                    )
                    mWebView?.apply {
                        // From KitKat on, evaluateJavascript returns the script's result. Older
                        // versions use a javascript: URL and get no result, so the back step below
                        // never runs there.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            evaluateJavascript(
                                value,
                                object :
                                    ValueCallback<String> {
                                    override fun onReceiveValue(value: String?) {
                                        // The page can veto Back by returning true. Any other
                                        // result for a "back" button steps back in history or
                                        // closes the activity.
                                        if ("true" != value && "back" == param.tagname) {
                                            back(true)
                                        }
                                    }

                                })
                        } else {
                            loadUrl(
                                "javascript:"
                                        + value
                            )
                        }
                    }
                }
            } else if ("back" == it.tagname) {
                back(true)
            }
        }
    }

    /**
     * 文件上传事件响应
     *
     * @param msgUploads
     */
    @Subscribe
    fun onEventMainThread(msgUploads: HybridParamUpload) {
        // The message is stored before fileHandle runs, because the picker results handled later
        // in onActivityResult read it again.
        if (judgeIsSelf(msgUploads)) {
            msgUpload = msgUploads
            /*文件处理*/
            fileHandle()
        }

    }

    /**
     * H5同步用户信息
     *
     * @param userInfo
     */
    @Subscribe
    fun onEventMainThread(userInfo: HybridParamSyncUserInfo) {
        if (judgeIsSelf(userInfo)) {
            // The presenter stores the user info the page sends.
            mPresenter?.setUserInfo(userInfo)
        }
    }

    /**
     * 页面导航跳转事件处理
     *
     * @param hybridParam
     */
    @Subscribe
    fun onEventMainThread(hybridParam: HybridParamForward?) {
        // The message is dropped if it is null or has no type, before the self check.
        if (null != hybridParam && null != hybridParam.type && judgeIsSelf(
                hybridParam
            )
        ) {

            when (hybridParam.type) {
                HybridParamType.DOWNLOAD -> {
                    // Both the title and the URL are passed through ExStringUtils.getString before
                    // use. An empty target opens nothing.
                    hybridParam.topage = ExStringUtils.getString(hybridParam.topage)
                    if (!TextUtils.isEmpty(hybridParam.topage)) {
                        val data = Bundle()
                        val params = hybridParam.params
                        val title: String? =
                            if (null != params) ExStringUtils.getString(
                                params["title"]
                            ) else ""
                        data.putString("intent_title", ExStringUtils.getString(title))
                        data.putString("intent_url", hybridParam.topage)
                        openRouter("sirm://router/policy", data)
                    }
                }
                HybridParamType.LOCAL_H5 -> {
                    // Opens another hybrid page through the router, passing the target and whether
                    // it shows a navigation bar.
                    hybridParam.topage = ExStringUtils.getString(hybridParam.topage)

                    if (!TextUtils.isEmpty(hybridParam.topage)) {
                        var data = Bundle()
                        data.putString("intent_extra_key_topage", hybridParam.topage)
                        data.putBoolean("intent_extra_key_hasnavgation", hybridParam.hasnavgation)
                        openRouter("sirm://router/hybrid", data)
                    }
                }
                HybridParamType.NATIVE -> {
                    hybridParam.topage =
                        ExStringUtils.safeToString(hybridParam.topage, "")

                    // An empty target with POP animation closes this page instead of opening one.
                    // Any other empty target is ignored.
                    if (TextUtils.isEmpty(hybridParam.topage)) {
                        if (HybridParamAnimation.POP == hybridParam.animate) {
                            this@HybridWebViewActivity.finish()
                        }
                        return
                    }

                    // Example: topage "profile?id=7" parses with host "profile". The action
                    // becomes the fixed prefix plus "profile", and one string extra id = "7" is
                    // added. setPackage keeps the intent inside this app.
                    val uri = Uri.parse("hybrid://${hybridParam.topage}")

                    val intent = Intent("medlinker.hybrid.${uri.host!!}")
                    intent.setPackage(packageName)
                    val queryParameterNames = uri.queryParameterNames
                    if (null != queryParameterNames && !queryParameterNames.isEmpty()) {
                        for (param in queryParameterNames) {
                            intent.putExtra(param, uri.getQueryParameter(param))
                        }
                    }
                    ActivityUtil.toActivity(
                        mContext,
                        intent,
                        hybridParam.animate
                    )
                }
                HybridParamType.H5 -> {
                    // NONE loads the URL in this WebView. Any other animation opens a new instance
                    // of this activity, whose finish later reads the same animation extra.
                    if (HybridParamAnimation.NONE == hybridParam.animate) {
                        mWebView.loadUrl(hybridParam.topage)
                    } else {
                        val data = Bundle()
                        data.putString("intent_extra_key_topage", hybridParam.topage)
                        data.putSerializable("intent_extra_key_animation",
                            hybridParam.animate
                        )
                        data.putBoolean("intent_extra_key_hasnavgation", hybridParam.hasnavgation)

                        ActivityUtil.toSimpleActivity(
                            mContext,
                            HybridWebViewActivity::class.java,
                            hybridParam.animate,
                            data
                        )
                    }
                }

                HybridParamType.FILE -> {
                    // 处理附件下载逻辑
                    var isHandled = false
                    // The attachment JSON is parsed with the presenter's shared Gson. On mobile
                    // data, the download dialog opens only after the user confirms the warning.
                    if (!ExStringUtils.isStrEmpty(hybridParam.attachJson)) {
                        val bean = HybridPresenter.mGson.fromJson(
                            hybridParam.attachJson,
                            HybirdAttachBean::class.java
                        )
                        if (null != bean) {
                            if (NetworkUtils.isMobileData()) {
                                HybridPresenter.showWithoutWifiDialog(mContext,
                                    MaterialDialog.SingleButtonCallback { _, _ ->
                                        bean.url = hybridParam.topage
                                        val data = Bundle()
                                        data.putSerializable("attachBean", bean)
                                        openRouter("sirm://router/download_dialog", data)
                                    }, null, true)
                            } else {
                                bean.url = hybridParam.topage
                                val data = Bundle()
                                data.putSerializable("attachBean", bean)
                                openRouter("sirm://router/download_dialog", data)
                            }
                            // The attachment was parsed and handed off. The error toast below
                            // shows only when the JSON is empty or parses to null.
                            isHandled = true
                        }

                    }
                    if (!isHandled) {
                        showMessage("文件下载异常！")
                    }
                }

                HybridParamType.CONTACTDETAIL -> {
                    // Contact fields are copied into a string map for the contactInfo route. Note
                    // that the key "orgname" carries contactInfo.name.
                    if (null != hybridParam.contactInfo) {
                        val contactInfo = hybridParam.contactInfo
                        val map: MutableMap<String, String> =
                            HashMap()
                        map["url"] = ExStringUtils.getString(contactInfo.avatarurl)
                        map["orgname"] =
                            ExStringUtils.getString(contactInfo.name)
                        map["department"] =
                            ExStringUtils.getString(contactInfo.department)
                        map["mobilephone"] =
                            ExStringUtils.getString(contactInfo.mobilephone)
                        map["telphone"] =
                            ExStringUtils.getString(contactInfo.telphone)
                        map["email"] = ExStringUtils.getString(contactInfo.email)
                        map["iscustomer"] =
                            ExStringUtils.getString(contactInfo.iscustomer)
                        val data = Bundle()
                        data.putSerializable("map", map as Serializable)
                        openRouter("sirm://router/contactInfo", data)
                    }
                }
                HybridParamType.UPLOAD -> {
                    // Only "img" uploads are handled: with storage permissions the gallery opens
                    // under request code 1. Otherwise request code 17 asks for them first.
                    if (null != hybridParam.uploadtype && "img" == hybridParam.uploadtype) {
                        if (PermissionUtils.checkPermission(
                                mContext, arrayOf(
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission
                                        .READ_EXTERNAL_STORAGE
                                )
                            )
                        ) {
                            mPresenter?.apply {
                                startActivityForResult(getImgIntent(), 1)
                            }
                        } else {
                            // 未授权则进行权限申请
                            requestPermissions(
                                17,
                                "请对存储进行授权,否则无法访问文件",
                                arrayOf(
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission
                                        .READ_EXTERNAL_STORAGE
                                ),
                                object : PermissionCallBackM {
                                    override fun onPermissionGrantedM(
                                        requestCode: Int, vararg perms: String
                                    ) {
                                        mPresenter?.apply {
                                            startActivityForResult(getImgIntent(), 1)
                                        }
                                    }

                                    override fun onPermissionDeniedM(
                                        requestCode: Int, vararg perms: String
                                    ) {
                                        ToastView.showToast("请对存储进行授权,否则无法访问文件")
                                    }
                                })
                        }
                    }
                }
                else -> {
                }
            }

        }
    }

    /**
     * 文件上传处理 支持图片选择、拍摄、文件上传
     *
     */
    private fun fileHandle() {
        // Reset so that picker results go into attachMap, not to a WebView file chooser.
        // systemChooseFile sets it back to true.
        isSystemChooseFile = false

        try {
            val upload = msgUpload
            // Only messages whose tagname is "upload" act. "choice" with img or file opens the
            // same three-way dialog; "send" uploads attachMap. "clean" and "remove" replace
            // attachMap with the presenter's result. Any exception is printed and swallowed.
            if (null != upload && "upload" == ExStringUtils.getString(upload.tagname)) {
                when (ExStringUtils.getString(upload.type)) {
                    "choice" -> when (ExStringUtils.getString(upload.data)) {
                        "img", "file" -> {
                            choiceType()
                        }
                    }
                    "send" -> {
                        mPresenter?.apply {
                            uploadAttach(this@HybridWebViewActivity, attachMap, msgUpload)
                        }
                    }
                    "clean" -> {
                        attachMap = mPresenter?.cleanAttach(attachMap, msgUpload)
                    }
                    "remove" -> {
                        attachMap = mPresenter?.removeFile(attachMap, msgUpload)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }


    }

    /**
     * 选择文件类型选择（拍照、图片、文件）
     */
    private fun choiceType() {
        // Dialog item positions map to actions: 0 takes a photo (request code 2 via toCamera), 1
        // picks an image (code 1), and 2 picks a file (code 3). Each item checks its permissions
        // first, and the image and file items share permission request code 17.
        MaterialDialog.Builder(this).items(
            *resources
                .getStringArray(R.array.choicefilearray)
        ).itemsCallback { dialog, view, which, text ->
            when (which) {
                0 // 拍照
                -> {
                    // The camera needs CAMERA plus both storage permissions, requested together
                    // under code 16.
                    if (PermissionUtils.checkPermission(
                            mContext,
                            arrayOf(
                                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission
                                    .WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA
                            )
                        )
                    ) {
                        toCamera()
                    } else {
                        // 未授权则进行权限申请
                        requestPermissions(
                            16,
                            "请对相机进行授权,否则无法使用拍照功能",
                            arrayOf(
                                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                            ),
                            object : PermissionCallBackM {
                                override fun onPermissionGrantedM(
                                    requestCode: Int, vararg perms: String
                                ) {
                                    toCamera()
                                }

                                override fun onPermissionDeniedM(
                                    requestCode: Int, vararg perms: String
                                ) {
                                    showMessage("请对相机进行授权,否则无法使用拍照功能")
                                }
                            })
                    }
                }
                1 // 图片
                -> {
                    if (PermissionUtils.checkPermission(
                            mContext,
                            arrayOf(
                                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission
                                    .WRITE_EXTERNAL_STORAGE
                            )
                        )
                    ) {
                        mPresenter?.apply { startActivityForResult(getImgIntent(), 1) }
                    } else {
                        // 未授权则进行权限申请
                        requestPermissions(
                            17,
                            "请对存储进行授权,否则无法访问文件",
                            arrayOf(
                                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission
                                    .WRITE_EXTERNAL_STORAGE
                            ),
                            object : PermissionCallBackM {
                                override fun onPermissionGrantedM(
                                    requestCode: Int, vararg perms: String
                                ) {
                                    mPresenter?.apply { startActivityForResult(getImgIntent(), 1) }
                                }

                                override fun onPermissionDeniedM(
                                    requestCode: Int, vararg perms: String
                                ) {
                                    showMessage("请对存储进行授权,否则无法访问文件")
                                }
                            })
                    }
                }
                2// 文件
                -> if (PermissionUtils.checkPermission(
                        mContext,
                        arrayOf(
                            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission
                                .WRITE_EXTERNAL_STORAGE
                        )
                    )
                ) {
                    mPresenter?.apply {
                        startActivityForResult(
                            getFileIntent(), 3
                        )
                    }
                } else {
                    // 未授权则进行权限申请
                    requestPermissions(
                        17,
                        "请对存储进行授权,否则无法访问文件",
                        arrayOf(
                            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission
                                .WRITE_EXTERNAL_STORAGE
                        ),
                        object : PermissionCallBackM {
                            override fun onPermissionGrantedM(
                                requestCode: Int, vararg perms: String
                            ) {

                                mPresenter?.apply {
                                    startActivityForResult(
                                        getFileIntent(), 3
                                    )
                                }
                            }

                            override fun onPermissionDeniedM(
                                requestCode: Int, vararg perms: String
                            ) {
                                showMessage("请对存储进行授权,否则无法访问文件")
                            }
                        })
                }
            }
        }.show()
    }

    /**
     * 现在只允许单文件
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only a single file per result is used. If the result is not canceled, the uri comes from
        // the returned data for codes 1 and 3, while code 2 rebuilds it from photoName.
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode != RESULT_CANCELED) {
            var uri: Uri?
            when (requestCode) {
                1  // 调用系统图片返回
                -> {
                    if (data != null) {
                        uri = data.data

                        // When the WebView's chooser started this flow, the result goes to the
                        // base class's handleSystemChooseFile instead of attachMap.
                        if (isSystemChooseFile) {
                            handleSystemChooseFile(resultCode, data, uri)
                        } else {
                            attachMap = mPresenter?.addAttachment(
                                this@HybridWebViewActivity,
                                uri,
                                null,
                                attachMap,
                                msgUpload
                            )
                        }
                    }
                }
                2// 系统相机
                -> {
                    uri = mPresenter?.getImageUri(this, photoName)

                    if (uri != null) {
                        if (isSystemChooseFile) {
                            handleSystemChooseFile(resultCode, data, uri)
                        } else {
                            // The camera path also passes the temp directory plus photoName as the
                            // file path, and the presenter stores it with the uri.
                            attachMap = mPresenter?.addAttachment(
                                this@HybridWebViewActivity,
                                uri,
                                Utils.newInstance().getTempDirectory() + ExStringUtils.getString
                                    (photoName),
                                attachMap,
                                msgUpload
                            )
                        }
                    }
                }
                3  // 选择文件
                -> {
                    if (data != null) {
                        uri = data.data

                        if (isSystemChooseFile) {
                            handleSystemChooseFile(resultCode, data, uri)
                        } else {
                            attachMap = mPresenter?.addAttachment(
                                this@HybridWebViewActivity,
                                uri,
                                null,
                                attachMap,
                                msgUpload
                            )
                        }
                    }
                }
                else -> {
                }
            }
            // This runs after every non-canceled result, including request codes outside 1 to 3,
            // so the page receives the current attachMap.
            mPresenter?.apply {
                callbackAttach(attachMap, msgUpload)
            }
        } else {
            //如果取消文件选择则返回null
            if (isSystemChooseFile) {
                handleSystemChooseFile(resultCode, data, null)
            } else if (requestCode == 1 || requestCode == 2 || requestCode == 3) {
                mPresenter?.apply {
                    callbackAttach(attachMap, msgUpload)
                }
            }
        }
    }


    /**
     * 系统拍摄照片
     **/
    fun toCamera() {
        // The name is made from the current time in milliseconds, for example photo_123.jpg. If
        // the presenter returns no camera intent, nothing starts.
        photoName = "photo_${System.currentTimeMillis()}.jpg"

        mPresenter?.apply {
            val intent = getCameraIntent(this@HybridWebViewActivity, photoName)
            if (intent != null) {
                startActivityForResult(intent, 2)
            }
        }
    }

    /**
     * H5 需要获取系统文件
     */
    override fun systemChooseFile() {
        super.systemChooseFile()
        // The flag is set after super and before choiceType, so the chosen result is routed to
        // handleSystemChooseFile.
        isSystemChooseFile = true// webview 调用 chooseFile,则替换默认选择文件类型方式
        choiceType()
    }

    /**
     * The progress bar shows at each page start, not only the first load.
     */
    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        showProgress()
    }

    /**
     * Hides the progress bar once the page has loaded.
     */
    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        hideProgress()
    }

    override fun onPageError() {
        // Hides the progress bar on a load error, so it does not spin forever.
        super.onPageError()
        hideProgress()
    }

    override fun onDestroy() {
        // In "reset" mode, data is cleared on destroy unless the page switched to the mine tab.
        // This runs before super.onDestroy.
        if ("reset" == loginToPage && resetNeedCleanToke) {
            ControlsUtils.clearData()
        }
        super.onDestroy()
    }
}
