/*
 * Hosts a web page and turns the messages it posts into native actions: back and logout, the
 * loading bar, the header, contact actions, page forwarding, file picking and upload, and user
 * info sync. Each event handler first asks judgeIsSelf about the message and acts only when it
 * passes. It then either changes views held by the base class or hands the work to
 * HybridPresenter. Upload state is shared across calls: an upload message is kept in msgUpload, a
 * picker is started, and onActivityResult adds the result to attachMap before the presenter
 * reports the map back. Header buttons and callbackHybrid both end in handleHybridCallback, which
 * runs Hybrid.callback in the page and can fall back to a back press.
 */
package com.obdenix.msirm.base.app.hybrid

import android.Manifest
import android.app.Activity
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
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.obdenix.msirm.base.app.R
import com.obdenix.toolkit.util.NetworkUtils
import com.obdenix.xnframework.app.permission.PermissionCallBackM
import com.obdenix.xnframework.app.util.ExStringUtils
import com.obdenix.xnframework.app.util.permission.PermissionUtils
import com.obdenix.xnframework.app.widget.ToastView
import com.obdenix.xnframework.data.http.HttpResult
import com.obdenix.xnframework.hybridsdk.core.HybridConfig
import com.obdenix.xnframework.hybridsdk.param.HybirdAttachBean
import com.obdenix.xnframework.hybridsdk.param.HybirdContactInfoBean
import com.obdenix.xnframework.hybridsdk.param.HybridParamAjax
import com.obdenix.xnframework.hybridsdk.param.HybridParamAnimation
import com.obdenix.xnframework.hybridsdk.param.HybridParamBack
import com.obdenix.xnframework.hybridsdk.param.HybridParamCallback
import com.obdenix.xnframework.hybridsdk.param.HybridParamContacts
import com.obdenix.xnframework.hybridsdk.param.HybridParamForward
import com.obdenix.xnframework.hybridsdk.param.HybridParamLogout
import com.obdenix.xnframework.hybridsdk.param.HybridParamPush
import com.obdenix.xnframework.hybridsdk.param.HybridParamShowHeader
import com.obdenix.xnframework.hybridsdk.param.HybridParamShowLoading
import com.obdenix.xnframework.hybridsdk.param.HybridParamSyncUserInfo
import com.obdenix.xnframework.hybridsdk.param.HybridParamType
import com.obdenix.xnframework.hybridsdk.param.HybridParamUpdateHeader
import com.obdenix.xnframework.hybridsdk.param.HybridParamUpload
import com.obdenix.xnframework.hybridsdk.ui.HybridBaseFragment
import com.obdenix.xnframework.hybridsdk.utils.ActivityUtil
import com.obdenix.xnframework.hybridsdk.widget.NavgationView

class HybridWebViewFragment : HybridBaseFragment<HybridPresenter>(), HybridView {
    /**
     * The last upload message accepted by the upload handler. fileHandle reads it, and
     * onActivityResult passes it with attachMap to the presenter, so a newer upload message
     * replaces the context of any pick still pending.
     */
    private var msgUpload: HybridParamUpload? = null
    /**
     * Set by toCamera just before the camera starts. onActivityResult for request code 2 joins it
     * to Utils' temp directory to find the captured file, so it must keep its value until that
     * result arrives.
     */
    private var photoName: String? = null
    /**
     * Attachments picked so far. It is replaced as a whole by whatever the presenter's add, remove
     * or clean methods return, and it becomes null when those paths run while mPresenter is null.
     */
    private var attachMap: MutableMap<String, ArrayList<Map<*, *>>?>? = hashMapOf()

    override fun initPresenter(): HybridPresenter? {
        // The presenter is given this fragment as its view, which is how presenter results can
        // reach methods such as callbackHybrid.
        return HybridPresenter(this)
    }

    /**
     * The presenter's jump URL wins. When there is no presenter, or it returns null, the base
     * class's handleUrl decides instead.
     */
    override fun handleUrl(url: String?): String? {
        var jumpUrl: String? = null
        if (mPresenter != null) {
            jumpUrl = mPresenter!!.getJumpUrl(url)
        }
        return jumpUrl ?: super.handleUrl(url)
    }

    /**
     * Same fallback pattern as handleUrl: the presenter's headers are used when it returns a
     * non-null map, otherwise the base class default is used.
     */
    override fun getHeader(): Map<String, String?>? {
        if (mPresenter != null) {
            val header = mPresenter!!.getH5RequestHeader()
            if (header != null) {
                return header
            }
        }
        return super.getHeader()
    }

    /**
     * A non-null list from the presenter replaces the base class cookies entirely; the two are not
     * merged.
     */
    override fun getCookieList(): List<String?>? {
        if (mPresenter != null) {
            val cookieList = mPresenter!!.getCookieList()
            if (cookieList != null) {
                return cookieList
            }
        }
        return super.getCookieList()
    }

    /**
     * h5导航返回点击监听
     * @param msg
     */
    @de.greenrobot.event.Subscribe
    fun onEventMainThread(msg: HybridParamBack) {
        // A back request from the page becomes the host activity's back press, so the activity's
        // own back handling decides what follows.
        if (judgeIsSelf(msg) && activity != null) {
            activity!!.onBackPressed()
        }
    }

    /**
     * 登录过期
     * @param msg
     */
    @de.greenrobot.event.Subscribe
    fun onEventMainThread(msg: HybridParamLogout) {
        if (judgeIsSelf(msg)) {
            // Builds an HttpResult with code SESSION_OUT_ERROR and passes it to handleErrorResult,
            // so a logout reported by the page goes through the same error handling as a failed
            // HTTP response.
            val result = HttpResult("SESSION_OUT_ERROR", "登录状态失效,为了你的账户安全,请重新登陆!")
            handleErrorResult(result)
        }
    }

    /**
     * 接收h5显示加载动画点击监听
     *
     * @param msg
     */
    @de.greenrobot.event.Subscribe
    fun onEventMainThread(msg: HybridParamShowLoading) {
        if (mProgressBar != null && judgeIsSelf(msg)) {
            // display true shows the bar; false uses GONE, so the bar also gives up its layout
            // space.
            mProgressBar.visibility = if (msg.display) View.VISIBLE else View.GONE
        }
    }

    /**
     * 接收h5显示header点击监听
     *
     * @param msg
     */
    @de.greenrobot.event.Subscribe
    fun onEventMainThread(msg: HybridParamShowHeader) {
        if (mNavigationView != null && judgeIsSelf(msg)) {
            // Visibility changes at once; the animation below only plays when the page sets
            // animate.
            mNavigationView.visibility = if (msg.display) View.VISIBLE else View.GONE
            if (msg.animate) {
                // hybrid_top_in is chosen when showing and hybrid_top_out when hiding, both loaded
                // against the host activity.
                val top_in_out = AnimationUtils.loadAnimation(activity, if (msg.display) R.anim.hybrid_top_in else R.anim.hybrid_top_out)
                mNavigationView.startAnimation(top_in_out)
            }
        }
    }

    /**
     * 相关业务
     *
     * @param msg
     */
    @de.greenrobot.event.Subscribe
    fun onEventMainThread(msg: HybridParamPush) {
        if (judgeIsSelf(msg)) {
            // Only the types login and mine act; any other type is ignored. mine opens the main
            // route with CURRENT_INDEX set to 2 in its bundle.
            when (msg.type) {
                "login" -> {
                    openRouter("sirm://router/login")
                }
                "mine" -> {
                    val bundle: Bundle = Bundle()
                    bundle.putInt("CURRENT_INDEX", 2)
                    openRouter("sirm://router/main",bundle)
                }
            }
        }
    }

    /**
     * h5 ajax请求
     *
     * @param param
     */
    @de.greenrobot.event.Subscribe
    fun onEventMainThread(param: HybridParamAjax) {
        if (judgeIsSelf(param)) {
            // Ajax requests are delegated in full; the safe call makes this a no-op when there is
            // no presenter.
            mPresenter?.handleAjax(param)
        }
    }

    /**
     * 联系人事件处理
     *
     * @param msg
     */
    @de.greenrobot.event.Subscribe
    fun onEventMainThread(msg: HybridParamContacts?) {
        // Returns early unless the message is judged self and is non-null.
        if (!judgeIsSelf(msg) || msg == null) return
        // safeToString with an empty default turns a null type into "", so the emptiness check
        // below covers both null and blank.
        val type = ExStringUtils.safeToString(msg.type, "")
        if (TextUtils.isEmpty(type)) return
        // call and send_message run at once when their permission is already granted. Otherwise
        // requestPermissions asks, the granted callback repeats the same Utils call with the same
        // msg, and denial only shows a toast. send_email is sent without any permission check.
        when (type) {
            "call" -> if (PermissionUtils.checkPermission(activity, Manifest.permission.CALL_PHONE)) {
                Utils.newInstance().callPhone(activity, msg)
            } else {
                requestPermissions(18, "请对打电话进行授权,否则无法拨打电话", arrayOf(Manifest.permission.CALL_PHONE), object : PermissionCallBackM {
                    override fun onPermissionGrantedM(requestCode: Int, vararg perms: String) {
                        Utils.newInstance().callPhone(activity, msg)
                    }

                    override fun onPermissionDeniedM(requestCode: Int, vararg perms: String) {
                        ToastView.showToast("请对打电话进行授权,否则无法拨打电话")
                    }
                })
            }
            "send_message" -> if (PermissionUtils.checkPermission(activity, Manifest.permission.SEND_SMS)) {
                Utils.newInstance().sendMessage(activity, msg)
            } else {
                requestPermissions(19, "请对发送短信进行授权,否则无法发送短信", arrayOf(Manifest.permission.SEND_SMS), object : PermissionCallBackM {
                    override fun onPermissionGrantedM(requestCode: Int, vararg perms: String) {
                        Utils.newInstance().sendMessage(activity, msg)
                    }

                    override fun onPermissionDeniedM(requestCode: Int, vararg perms: String) {
                        ToastView.showToast("请对发送短信进行授权,否则无法发送短信")
                    }
                })
            }
            "send_email" -> Utils.newInstance().sendEmail(activity, msg)
        }
    }

    /**
     * 设置h5导航栏
     *
     * @param msg
     */
    @de.greenrobot.event.Subscribe
    fun onEventMainThread(msg: HybridParamUpdateHeader?) {
        if (judgeIsSelf(msg)) {
            if (mNavigationView != null) {
                // Existing items are cleared first, so each update message replaces the whole
                // header instead of adding to it.
                mNavigationView.cleanNavgation()
                // A null message leaves the header empty after the clear above.
                if (msg != null) {
                    val leftParams = msg.left
                    var len = 0
                    if (leftParams != null && leftParams.isNotEmpty()) {
                        len = leftParams.size
                        for (i in 0 until len) {
                            val param = leftParams[i]
                            // A left item with no icon gets a built-in icon mapped from its
                            // tagname through HybridConfig.IconMapping. An item that has an icon
                            // passes that icon directly.
                            if (TextUtils.isEmpty(param.icon)) {
                                mNavigationView.appendNavgation(NavgationView.Direct.LEFT, param.value, HybridConfig.IconMapping.mapping(param.tagname), H5UpdateHeaderClickListener(param))
                            } else {
                                mNavigationView.appendNavgation(NavgationView.Direct.LEFT, param.value, param.icon, H5UpdateHeaderClickListener(param))
                            }
                        }
                    }
                    val rightParams = msg.right
                    if (rightParams != null && rightParams.isNotEmpty()) {
                        // len is reused from the left loop but is reassigned before use. Right
                        // items follow the left rules, plus one case: tagname text with no icon
                        // becomes a text-only button with icon 0, white text and size 14.
                        len = rightParams.size
                        for (i in 0 until len) {
                            val param = rightParams[i]
                            if (TextUtils.isEmpty(param.icon)) {
                                if ("text" == param.tagname) {
                                    mNavigationView.appendNavgation(NavgationView.Direct.RIGHT, param.value, 0, H5UpdateHeaderClickListener(param), Color.WHITE, 14)
                                } else {
                                    mNavigationView.appendNavgation(NavgationView.Direct.RIGHT, param.value, HybridConfig.IconMapping.mapping(param.tagname), H5UpdateHeaderClickListener(param))
                                }
                            } else {
                                mNavigationView.appendNavgation(NavgationView.Direct.RIGHT, param.value, param.icon, H5UpdateHeaderClickListener(param))
                            }
                        }
                    }
                    val titleParam = msg.title
                    // The title gets a listener built from its own param, so a tap on the title
                    // goes through handleHybridCallback just like a button tap.
                    mNavigationView.setTitle(titleParam.title, titleParam.subtitle, titleParam.lefticon, titleParam.righticon, H5UpdateHeaderClickListener(titleParam))
                }
            }
        }
    }

    /**
     * 处理页面跳转
     *
     * @param hybridParam
     */
    @de.greenrobot.event.Subscribe
    fun onEventMainThread(hybridParam: HybridParamForward?) {
        // Returns early on a null message, a null type, or a message that judgeIsSelf rejects.
        if (hybridParam == null || hybridParam.type == null || !judgeIsSelf(hybridParam)) return
        when (hybridParam.type) {
            HybridParamType.NATIVE //打开native 调用路由映射
            -> {
                // A null topage becomes "". An empty topage is treated as a return request: the
                // activity finishes only when animate is POP, and otherwise nothing happens.
                hybridParam.topage = ExStringUtils.safeToString(hybridParam.topage, "")
                if (TextUtils.isEmpty(hybridParam.topage)) {
                    //返回
                    if (HybridParamAnimation.POP == hybridParam.animate) {
                        if (activity != null) {
                            activity!!.finish()
                        }
                    }
                    return
                }
                val uri = Uri.parse("hybrid://" + hybridParam.topage)
                val intent = Intent("medlinker.hybrid." + uri.host!!)
                val params = uri.queryParameterNames
                if (params != null && !params.isEmpty()) {
                    for (param in params) {
                        intent.putExtra(param, uri.getQueryParameter(param))
                    }
                }
                // ActivityUtil receives the animation, so the page's requested transition applies
                // to the native screen too.
                ActivityUtil.toActivity(activity, intent, hybridParam.animate)
            }
            HybridParamType.H5 //h5多窗口
            -> {
                // With NONE animation the target loads in this same WebView. Any other animation
                // opens a new HybridWebViewActivity, passing topage, the animation and the
                // navigation flag in the bundle.
                if (HybridParamAnimation.NONE == hybridParam.animate) {
                    mWebView.loadUrl(hybridParam.topage)
                } else {
                    val bundle = Bundle()
                    bundle.putString("intent_extra_key_topage", hybridParam.topage)
                    bundle.putSerializable("intent_extra_key_animation", hybridParam.animate)
                    bundle.putBoolean("intent_extra_key_hasnavgation", hybridParam.hasnavgation)
                    ActivityUtil.toSimpleActivity(activity, HybridWebViewActivity::class.java, hybridParam.animate, bundle)
                }
            }
            HybridParamType.FILE //文件下载
            -> {
                // handle stays false when attachJson is empty or parses to null, and that case
                // shows the download error message below.
                var handle = false
                if (!ExStringUtils.isStrEmpty(hybridParam.attachJson)) {
                    val bean: HybirdAttachBean? = HybridPresenter.mGson.fromJson(hybridParam.attachJson, HybirdAttachBean::class.java)
                    if (bean != null) {
                        handle = true
                        //附件下载
                        if (NetworkUtils.isMobileData()) {
                            //非wifi弹框
                            HybridPresenter.showWithoutWifiDialog(mContext, object : MaterialDialog.SingleButtonCallback {
                                override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                                    bean.url = hybridParam.topage
                                    val bundle = Bundle()
                                    bundle.putSerializable("attachBean", bean)
                                    openRouter("sirm://router/download_dialog", bundle)
                                }
                            }, null, true)
                        } else {
                            bean.url = hybridParam.topage
                            val bundle = Bundle()
                            bundle.putSerializable("attachBean", bean)
                            openRouter("sirm://router/download_dialog", bundle)
                        }
                    }
                }
                if (!handle) {
                    showMessage("文件下载异常！")
                }
            }
            HybridParamType.CONTACTDETAIL //联系人详情跳转
            -> if (hybridParam.contactInfo != null) {
                // Each contact field is passed through ExStringUtils.getString before being put in
                // the map. The contact name is stored under the key orgname, and the whole map
                // travels as a Serializable under "map".
                val infoBean: HybirdContactInfoBean = hybridParam.contactInfo
                val map = HashMap<String, String>()
                map["url"] = ExStringUtils.getString(infoBean.avatarurl)
                map["orgname"] = ExStringUtils.getString(infoBean.name)
                map["department"] = ExStringUtils.getString(infoBean.department)
                map["mobilephone"] = ExStringUtils.getString(infoBean.mobilephone)
                map["telphone"] = ExStringUtils.getString(infoBean.telphone)
                map["email"] = ExStringUtils.getString(infoBean.email)
                map["iscustomer"] = ExStringUtils.getString(infoBean.iscustomer)
                val bundle = Bundle()
                bundle.putSerializable("map", map)
                openRouter("sirm://router/contactInfo", bundle)
            }
            HybridParamType.UPLOAD //h5文件操作
            -> {
                // Only uploadtype img acts here. After the storage permissions are checked or
                // granted, the presenter's image intent starts with request code 1, and its result
                // comes back through onActivityResult like the dialog's gallery option.
                if (hybridParam.uploadtype != null && "img" == hybridParam.uploadtype) {
                    if (PermissionUtils.checkPermission(activity, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE))) {
                        if (mPresenter != null) {
                            startActivityForResult(mPresenter!!.getImgIntent(), 1)
                        }
                    } else {
                        requestPermissions(17, "请对存储进行授权,否则无法访问文件", arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE), object : PermissionCallBackM {
                            override fun onPermissionGrantedM(requestCode: Int, vararg perms: String) {
                                if (mPresenter != null) {
                                    startActivityForResult(mPresenter!!.getImgIntent(), 1)
                                }
                            }

                            override fun onPermissionDeniedM(requestCode: Int, vararg perms: String) {
                                ToastView.showToast("请对存储进行授权,否则无法访问文件")
                            }
                        })
                    }
                }
            }
            HybridParamType.LOCAL_H5 //打开本地h5
            -> {
                // topage goes through ExStringUtils.getString, and an empty result is ignored.
                // Unlike the H5 type, local pages always open a new screen through the hybrid
                // route.
                hybridParam.topage = ExStringUtils.getString(hybridParam.topage)
                if (!TextUtils.isEmpty(hybridParam.topage)) {
                    val bundle = Bundle()
                    bundle.putString("intent_extra_key_topage", hybridParam.topage)
                    bundle.putBoolean("intent_extra_key_hasnavgation", hybridParam.hasnavgation)
                    openRouter("sirm://router/hybrid", bundle)
                }
            }
            else -> {}
        }
    }

    /**
     * h5上传事件处理
     *
     * @param msgUploads
     */
    @de.greenrobot.event.Subscribe
    fun onEventMainThread(msgUploads: HybridParamUpload?) {
        if (judgeIsSelf(msgUploads)) {
            // The message is stored before fileHandle runs because fileHandle reads the field, not
            // a parameter. The field also keeps it for onActivityResult.
            msgUpload = msgUploads
            fileHandle()
        }
    }

    /**
     * h5要求同步用户信息
     *
     * @param userInfo
     */
    @de.greenrobot.event.Subscribe
    fun onEventMainThread(userInfo: HybridParamSyncUserInfo?) {
        if (judgeIsSelf(userInfo)) {
            // The presenter receives the whole message; nothing is done here when there is no
            // presenter.
            mPresenter?.setUserInfo(userInfo)
        }
    }

    /**
     * h5回调
     *
     * @param msg
     */
    override fun callbackHybrid(msg: HybridParamCallback) {
        // Presenter results enter the same path as header taps, so both follow one set of back and
        // callback rules.
        handleHybridCallback(msg)
    }

    /**
     * 处理h5回调
     *
     * @param param
     */
    private fun handleHybridCallback(param: HybridParamCallback?) {
        // Nothing happens when there is no host activity, the activity is finishing, or param is
        // null.
        if (activity != null && activity?.isFinishing == false && param != null) {
            if (!TextUtils.isEmpty(param.callback)) {
                if (mPresenter != null) {
                    // The presenter turns the callback name and data into the argument of the
                    // page's Hybrid.callback function.
                    val script = "Hybrid.callback(${mPresenter!!.getRequestEntity(param.callback, param.data)})"
                    if (mWebView != null) {
                        // From KitKat on, evaluateJavascript reports the script's result as a JSON
                        // string. For a back tag, any result other than "true" triggers
                        // onBackPressed, so the page can return true to take over the back itself.
                        // Older versions use a javascript: URL, which returns no result, so no
                        // back follows there.
                        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                            mWebView.evaluateJavascript(script, object : ValueCallback<String> {
                                override fun onReceiveValue(value: String?) {
                                    if ("true" != value && "back" == param.tagname) {
                                        if (activity != null) {
                                            activity!!.onBackPressed()
                                        }
                                    }
                                }
                            })
                        } else {
                            mWebView.loadUrl("javascript:$script")
                        }
                    }
                }
                return
            }
            // With no callback name, a back tag presses back directly; any other tag does nothing.
            if ("back" == param.tagname) {//无回调直接返回
                if (activity != null) {
                    activity!!.onBackPressed()
                }
            }
        }
    }

    /**
     * Each header item gets its own listener holding its param, so a tap forwards exactly that
     * item's callback.
     */
    private inner class H5UpdateHeaderClickListener constructor(private val param: HybridParamCallback) : View.OnClickListener {
        override fun onClick(v: View) {
            handleHybridCallback(param)
        }

    }


    /**
     * h5文件操作处理
     */
    private fun fileHandle() {
        try {
            // Acts only when tagname is upload. Any exception is caught and printed, so a
            // malformed upload message stops here instead of escaping the event handler.
            if (msgUpload != null && "upload" == ExStringUtils.getString(msgUpload!!.tagname)) { //文件操作
                val type: String = ExStringUtils.getString(msgUpload!!.type)
                when (type) {
                    "choice" -> {//文件预选
                        val data: String = ExStringUtils.getString(msgUpload!!.data)
                        // Both img and file show the same picker dialog; any other data value is
                        // ignored.
                        when (data) {
                            "img" -> {//图片
                                choiceType()
                            }
                            "file" -> {//文件
                                choiceType()
                            }
                        }
                    }
                    "send" -> {//文件上传
                        if (mPresenter != null) {
                            // Uploads whatever attachMap holds at this moment, together with the
                            // message that asked for the upload.
                            mPresenter!!.uploadAttach(activity, attachMap, msgUpload)
                        }
                    }
                    "remove" -> {//移除单个已选附件
                        attachMap = if (mPresenter != null) {
                            // The presenter returns the new map with one item removed, and that
                            // map replaces the field.
                            mPresenter!!.removeFile(attachMap, msgUpload)
                        } else {
                            null
                        }
                    }
                    "clean" -> {//清空已选附件
                        attachMap = if (mPresenter != null) {
                            // The presenter returns the cleared map, and that map replaces the
                            // field.
                            mPresenter!!.cleanAttach(attachMap, msgUpload)
                        } else {
                            null
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * native上传文件选择方式选择框
     */
    private fun choiceType() {
        // The positions below depend on the order of R.array.choicefilearray: 0 takes a photo, 1
        // picks an image with request code 1, and 2 picks a file with request code 3.
        if (activity == null) return
        MaterialDialog.Builder(activity!!)
                .items(*resources.getStringArray(R.array.choicefilearray))
                .itemsCallback { dialog, itemView, position, text ->
                    when (position) {
                        0//拍照
                        -> {
                            // The camera path needs CAMERA plus both storage permissions. When
                            // they are granted it goes through toCamera, which sets photoName
                            // before the camera starts.
                            if (PermissionUtils.checkPermission(mContext, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA))) {
                                toCamera()
                            } else {
                                requestPermissions(16, "请对相机进行授权,否则无法使用拍照功能", arrayOf(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE), object : PermissionCallBackM {
                                    override fun onPermissionGrantedM(requestCode: Int, vararg perms: String) {
                                        toCamera()
                                    }

                                    override fun onPermissionDeniedM(requestCode: Int, vararg perms: String) {
                                        showMessage("请对相机进行授权,否则无法使用拍照功能")
                                    }
                                })
                            }
                        }
                        1//从媒体库取图片
                        -> if (PermissionUtils.checkPermission(mContext, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE))) {
                            // The gallery pick uses request code 1, the same code as the UPLOAD
                            // forward type, so both share one result path.
                            if (mPresenter != null) {
                                startActivityForResult(mPresenter!!.getImgIntent(), 1)
                            }
                        } else {
                            requestPermissions(17, "请对存储进行授权,否则无法访问文件", arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE), object : PermissionCallBackM {
                                override fun onPermissionGrantedM(requestCode: Int, vararg perms: String) {
                                    if (mPresenter != null) {
                                        startActivityForResult(mPresenter!!.getImgIntent(), 1)
                                    }
                                }

                                override fun onPermissionDeniedM(requestCode: Int, vararg perms: String) {
                                    showMessage("请对存储进行授权,否则无法访问文件")
                                }
                            })
                        }
                        2//取文件
                        -> if (PermissionUtils.checkPermission(mContext, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE))) {
                            // The file pick uses request code 3, whose result is handled the same
                            // way as code 1, through the returned data URI.
                            if (mPresenter != null) {
                                startActivityForResult(mPresenter!!.getFileIntent(), 3)
                            }
                        } else {
                            requestPermissions(17, "请对存储进行授权,否则无法访问文件", arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE), object : PermissionCallBackM {
                                override fun onPermissionGrantedM(requestCode: Int, vararg perms: String) {
                                    if (mPresenter != null) {
                                        startActivityForResult(mPresenter!!.getFileIntent(), 3)
                                    }
                                }

                                override fun onPermissionDeniedM(requestCode: Int, vararg perms: String) {
                                    showMessage("请对存储进行授权,否则无法访问文件")
                                }
                            })
                        }
                    }
                }.show()
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result other than RESULT_CANCELED counts as success.
        if (resultCode != Activity.RESULT_CANCELED) {
            if (2 == requestCode) {
                // Code 2 is the camera. It gets a name and a path built from the temp directory
                // plus photoName, not a URI, because the photo was written to that known place.
                attachMap = if (mPresenter != null) {
                    mPresenter!!.addAttachment(activity, photoName, Utils.newInstance().tempDirectory + ExStringUtils.getString(photoName), attachMap, msgUpload)
                } else {
                    null
                }
            } else if (1 == requestCode || 3 == requestCode) {
                // Codes 1 and 3 pass the returned content URI and a null path. A null data Intent
                // leaves attachMap unchanged, but the map is still reported below.
                if (data != null) {
                    attachMap = if (mPresenter != null) {
                        mPresenter!!.addAttachment(activity, data.data, null, attachMap, msgUpload)
                    } else {
                        null
                    }
                }
            }
            if (mPresenter != null) {
                // After any successful result, including request codes this fragment did not
                // start, the current map is reported back through the presenter.
                mPresenter!!.callbackAttach(attachMap, msgUpload)
            }
        } else {
            // A cancel on a picker still reports the unchanged map, so the page always gets an
            // answer to its pick.
            if (1 == requestCode || 2 == requestCode || 3 == requestCode) { //处理取消返回的
                if (mPresenter != null) {
                    mPresenter!!.callbackAttach(attachMap, msgUpload)
                }
            }
        }
    }

    /**
     * 相机处理
     */
    fun toCamera() {
        // The name is photo_ plus the current millisecond time plus .jpg, which keeps each capture
        // distinct. It is stored before the intent starts so that onActivityResult can rebuild the
        // path.
        photoName = "photo_" + System.currentTimeMillis() + ".jpg"
        val intent = if (mPresenter != null) mPresenter!!.getCameraIntent(activity, photoName) else null
        if (intent != null) {
            // The camera starts only when the presenter exists and returns an intent; otherwise
            // photoName is set but nothing opens.
            startActivityForResult(intent, 2)
        }
    }

    /**
     * 页面onPageStarted 调用
     */
    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        // The base class runs first; then the progress indicator shows for every page start,
        // including redirects.
        showProgress()
    }

    /**
     * 页面onPageFinished 调用
     */
    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        // Hides the indicator once the base class has handled the finish.
        hideProgress()
    }

    /**
     * 页面加载失败
     */
    override fun onPageError() {
        super.onPageError()
        // Also hides the indicator on a load error, so a failed page does not leave it showing.
        hideProgress()
    }
}
