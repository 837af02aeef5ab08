/*
 * Base activity for MVP screens. onCreate builds the window first: the swipe-back helper, the
 * screenshot flag, the theme, and an optional watermark over the inflated layout. It then calls
 * the subclass hooks initView, initPresenter and initData in that order, styles the status bar and
 * registers with EventBus. Permission requests go through EasyPermission, and the request is kept
 * in fields so results, including a return from the settings screen, reach the caller's
 * PermissionCallBackM. IView callbacks show a reused loading popup, toasts and a tagged error
 * dialog, while a session-out error becomes a logout event delivered through onEventMainThread.
 */
package com.obdenix.ktframework.app.mvp

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.didi.drouter.api.DRouter
import com.obdenix.mobi.widget.view.popup.XPopup
import com.obdenix.mobi.widget.view.popup.impl.LoadingPopupView
import com.obdenix.toolkit.typeface.TypefaceHelper
import com.obdenix.xnframework.app.R
import com.obdenix.xnframework.app.XNApplication
import com.obdenix.xnframework.app.permission.EasyPermission
import com.obdenix.xnframework.app.permission.PermissionCallBackM
import com.obdenix.xnframework.app.util.StatusBarHelper
import com.obdenix.xnframework.app.util.ThemeUtils
import com.obdenix.xnframework.app.util.WaterMarkUtils
import com.obdenix.xnframework.app.util.permission.PermissionUtils
import com.obdenix.xnframework.app.widget.ErrorMsgDialog
import com.obdenix.xnframework.app.widget.ToastView
import com.obdenix.xnframework.app.widget.swipeback.SwipeBackLayout
import com.obdenix.xnframework.app.widget.swipeback.Utils
import com.obdenix.xnframework.app.widget.swipeback.app.SwipeBackActivityHelper
import com.obdenix.xnframework.app.widget.swipeback.app.SwipeBackActivityProvider
import com.obdenix.xnframework.data.http.HttpResult

import de.greenrobot.event.EventBus
import de.greenrobot.event.Subscribe

/**
 * T is the presenter type returned by initPresenter; the activity acts as its own swipe-back
 * provider and EasyPermission callback, forwarding to the helper and the stored permission
 * callback.
 */
abstract class BaseActivity<T : BasePresenter<*>> : AppCompatActivity(), IView, SwipeBackActivityProvider, EasyPermission.PermissionCallback {

    /**
     * Set to this in onCreate and cleared in onDestroy, so it is null outside that span.
     */
    var mContext: Context? = null
        protected set
    /**
     * Filled only after initView has run, so initView must not use it; stays null if initPresenter
     * returns null until checkPresenter succeeds.
     */
    var mPresenter: T? = null
        protected set
    /**
     * Created first in onCreate; onPostCreate and getSwipeBackLayout dereference it with !!, so
     * they need onCreate to have run.
     */
    private var mHelper: SwipeBackActivityHelper? = null
    /**
     * Built lazily by the first showProgress call and reused afterwards; dropped in onDestroy.
     */
    private var mLoadingView:LoadingPopupView? = null
    private var mainView:View? = null
    /**
     * This and the next three fields are saved by requestPermissions so onActivityResult can
     * recheck the same permissions after the settings screen; only the latest request is kept.
     */
    private var permissionCallback: PermissionCallBackM? = null
    private var mRequestCode:Int = 0
    private var mPermissions:Array<out String>? = null
    private var tip:String? = null
    /**
     * Default source for initMenu, overwritten with initMenu's result every time
     * onCreateOptionsMenu runs.
     */
    var menuArray:Array<out String> = arrayOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mHelper = SwipeBackActivityHelper(this)
        mHelper!!.onActivityCreate()
        // With the default screenShoot() returning true the window is left non-secure; a subclass
        // returning false gets FLAG_SECURE, which blocks screenshots.
        setWindowSecure(!screenShoot())
        if(globalChangeTheme()){
            ThemeUtils.responseGlobalThemeChange(this)
        }
        // Inflated without a parent, so the root's layout_* attributes are not applied from a
        // parent here.
        mainView = LayoutInflater.from(this).inflate(initLayoutInflater(),null)
        // When showWaterMark is true, the view returned by WaterMarkUtils for markMessage becomes
        // the content instead of the bare layout.
        setContentView(if(showWaterMark())WaterMarkUtils().setWaterMark(mainView,this,markMessage) else mainView)
        this.mContext = this
        // initView runs before the presenter exists and initData after it, so data loading can
        // rely on mPresenter.
        this.initView()
        this.mPresenter = initPresenter()
        this.initData()
        val isFitSystemWindow = this.fitSystemWindows()
        // With the default fitSystemWindows() of false the bar is transparent and statusBarColor
        // is ignored; returning true applies statusBarColor.
        StatusBarHelper.setStatusBarLightMode(this,if(isFitSystemWindow) this.statusBarColor else Color.TRANSPARENT, isFitSystemWindow, statusBarDarkMode())
        // The isRegistered check keeps the activity from being registered twice.
        if(!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
    }

    /**
     * 状态栏颜色
     */
    open val statusBarColor: Int
        get() = resources.getColor(R.color.colorPrimary)
    /**
     * Used as the watermark text only when showWaterMark returns true; defaults to the
     * application's current date.
     */
    open val markMessage:String?
        get() = XNApplication.getInstance().currentDate
    /**
     * 是否使用全部透明的状态栏
     */
    open fun fitSystemWindows(): Boolean {
        return false
    }


    /**
     * 全局主题改变响应
     */
    open fun globalChangeTheme():Boolean{
        return true
    }

    protected fun addStatusBarHeight(container: ViewGroup?) {
        container?.let {
            // The status-bar height is added to both the height and the top padding, so the
            // content keeps its size while the container extends under the bar. For example, 56px
            // with a 24px bar becomes 80px with 24px more top padding; when fitSystemWindows is
            // true the added height is 0.
            val statusBarHeight = if (this.fitSystemWindows()) 0 else StatusBarHelper.getStatusBarHeight(this)
            var param = it.layoutParams
            param.height += statusBarHeight
            it.layoutParams = param
            it.setPadding(it.paddingLeft, it.paddingTop + statusBarHeight, it.paddingRight, it.paddingBottom)
        }
    }

    protected fun addStatusBarHeight(container: View?) {
        container?.let {
            // This overload leaves the adjustment to StatusBarHelper and skips it entirely when
            // fitSystemWindows is true.
            if (!fitSystemWindows()) StatusBarHelper.addStatusBarHeightToView(it)
        }
    }

    /**
     * Layout resource id inflated in onCreate.
     */
    abstract fun initLayoutInflater(): Int

    /**
     * 初始化View控件
     */
    abstract fun initView()

    /**
     * 代码逻辑入口
     */
    abstract fun initData()

    /**
     * 初始化Presenter
     */
    abstract fun initPresenter(): T?

    /**
     * 是否是深色色调
     */
    open fun statusBarDarkMode(): Boolean {
        return false
    }
    /**
     * 是否允许截屏
     */
    open fun screenShoot(): Boolean {
        return true
    }

    /**
     * Reads the current flags first and only adds or clears FLAG_SECURE when the state differs;
     * returns without change if there is no window or attributes.
     */
    protected fun setWindowSecure(secure: Boolean) {
        val window = window
        window ?: return
        val params = window.attributes ?: return
        if (secure) {
            if (params.flags and WindowManager.LayoutParams.FLAG_SECURE != 0) return
            window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        } else {
            if (params.flags and WindowManager.LayoutParams.FLAG_SECURE == 0) return
            window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }
    }

    /**
     * 是否显示水印效果
     */
    open fun showWaterMark(): Boolean {
        return false
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        mHelper!!.onPostCreate()
    }

    override fun <T : View> findViewById(id: Int): T {
        var v: View? = super.findViewById(id)
        // Ids not found in the activity's own hierarchy are looked up through the swipe-back
        // helper.
        if (v == null && mHelper != null) v = mHelper!!.findViewById(id)
        return v as T
    }

    override fun getSwipeBackLayout(): SwipeBackLayout {
        return mHelper!!.swipeBackLayout
    }

    override fun setSwipeBackEnable(enable: Boolean) {
        getSwipeBackLayout().setEnableGesture(enable)
    }

    override fun scrollToFinishActivity() {
        Utils.convertActivityToTranslucent(this)
        getSwipeBackLayout().scrollToFinishActivity()
    }

    /**
     * 统一的权限请求
     * @param requestCode Int
     * @param permissions Array<String>
     */
    fun requestPermissions(requestCode:Int,tip:String?,permissions:Array<String>,permissionCallback: PermissionCallBackM?){
        // Stored before the request so the granted, denied and settings-return paths can reuse the
        // code, permissions and callback; tip becomes the rationale text.
        this.mRequestCode = requestCode
        this.mPermissions = permissions
        this.tip = tip
        this.permissionCallback = permissionCallback
        EasyPermission
            .with(this)
            .addRequestCode(requestCode)
            .permissions(*permissions)
            .rationale(tip)
            .request()
    }

    /**
     * 创建menus
     * 第一个menu显示在标题右侧第一个位置
     * 第二个menu显示在标题右侧第二个位置
     * 最多显示前两个，后续被隐藏
     * @return String menu name
     */
    protected open fun initMenu():Array<out String>{
        // Returns menuArray by default, so a subclass can either override this or assign menuArray
        // before the options menu is built.
        return menuArray
    }

    /**
     * 标题
     * @return String?
     */
    open fun getMiddleTitle():String{
        return ""
    }


    /**
     * Calls initPresenter only when no presenter exists; otherwise does nothing.
     */
    fun checkPresenter() {
        if (mPresenter == null) {
            mPresenter = initPresenter()
        }
    }

    /**
     * Null events are ignored; isLogin selects userLogin, otherwise userLogout also receives the
     * cancel-to-home flag.
     */
    @Subscribe
    fun onEventMainThread(msg: LoginStateBean?) {
        msg ?: return
        if (msg.isLogin) {
            userLogin(msg.pageFlag)
        } else {
            userLogout(msg.pageFlag,msg.isLoginCancelToHome)
        }
    }

    /**
     * Empty hook for subclasses reacting to login events.
     */
    open fun userLogin(flag: Int) {

    }

    open fun userLogout(flag: Int, loginCancelToHome: Boolean) {

    }

    /**
     * 关闭页面并隐藏输入键盘
     */
    protected fun backToPreviousActivity() {
        // Finishes first, then hides the keyboard using the decor view's token; if peekDecorView
        // returns null no keyboard call is made.
        finish()
        val view = window.peekDecorView()
        if (view != null) {
            val inputManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputManager.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    override fun handleErrorResult(httpResult: HttpResult?, loginType: Int?) {
        if (httpResult != null) {
            // A session-out code posts a logout LoginStateBean, using TYPE_LOGIN when loginType is
            // null, and the server message is toasted in every case, though showMessage drops
            // empty messages.
            if ("SESSION_OUT_ERROR" == httpResult.code) { //会话失效
                val loginState = LoginStateBean(loginType ?: LoginStateBean.TYPE_LOGIN)
                loginState.isLogin = false
                EventBus.getDefault().post(loginState)
            }
            showMessage(httpResult.msg)
        }
    }

    /**
     * Shows getMiddleTitle, which is empty unless overridden.
     */
    protected fun setTitle(titleView: TextView?) {
        titleView?.text = getMiddleTitle()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuArray = initMenu()
        val inflater = menuInflater
        // Only action_item1 and action_item2 are made visible here, taking the first two entries.
        // For ["Edit","Share","Delete"], Edit and Share are shown and Delete is not used.
        inflater.inflate(R.menu.base_toolbar_menu,menu)
        if(menuArray.isNotEmpty()){
            val item1 = menu.findItem(R.id.action_item1)
            item1.isVisible = true
            item1.title = menuArray[0]
        }
        if(menuArray.size>1){
            val item2 = menu.findItem(R.id.action_item2)
            item2.isVisible = true
            item2.title = menuArray[1]
        }

        return super.onCreateOptionsMenu(menu)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops presenter, context and loading popup references and unregisters from EventBus so
        // no events reach a destroyed activity.
        if (mPresenter != null) {
            mPresenter = null
        }
        mContext = null
        hideProgress()
        mLoadingView = null
        if(EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
    }

    protected fun setTypeface(textView: TextView?) {
        textView?:return
        // Every setTypeface overload applies iconfont.ttf. The variants below replace the text
        // only when content is non-empty, and the colour falls back to black when null.
        TypefaceHelper.getInstance().setTypeface(textView, "iconfont.ttf")
    }

    protected fun setTypeface(textView: TextView?, content: String?) {
        textView?:return
        TypefaceHelper.getInstance().setTypeface(textView, "iconfont.ttf")
        if (!TextUtils.isEmpty(content)) {
            textView.text = content
        }
    }

    protected fun setTypeface(textView: TextView?, content: String?, color: Int?) {
        textView?:return
        TypefaceHelper.getInstance().setTypeface(textView, "iconfont.ttf")
        if (!TextUtils.isEmpty(content)) {
            textView.text = content
        }
        textView.setTextColor(color?:Color.parseColor("#000000"))
    }

    override fun showProgress(message: String?) {
        // The popup is built once, with the default title when the message is empty, and back
        // presses do not dismiss it. Later calls set the title only if it is not already showing,
        // so a visible popup keeps its old text.
        if(mLoadingView == null) mLoadingView = XPopup.Builder(this)
                .dismissOnBackPressed(false)
                .isLightNavigationBar(true)
                .isViewMode(true)
                .asLoading(if(TextUtils.isEmpty(message)) "加载中" else message)
        mLoadingView?.apply {
            if(!isShown) {
                setTitle(if(TextUtils.isEmpty(message)) "加载中" else message)
                show()
            }
        }
    }

    override fun hideProgress() {
        mLoadingView?.let {
            // Dismisses only when the popup is showing and the activity is not finishing.
            if(!isFinishing && it.isShown) it.dismiss()
        }
    }

    override fun showErrorDialog(errorMsg: String?) {
        // Empty messages are dropped here and again in showErrorMsgDialog.
        if (TextUtils.isEmpty(errorMsg)) return
        showErrorMsgDialog(errorMsg)
    }

    /**
     * 显示错误的dialog
     *
     * @param errorMsg 错误信息
     */
    protected fun showErrorMsgDialog(errorMsg: String?) {
        if (TextUtils.isEmpty(errorMsg)) {
            return
        }
        // Any existing dialog tagged errorMsgDialog is removed in the same transaction, so only
        // one error dialog is shown at a time.
        val ft = supportFragmentManager.beginTransaction()
        val prev = supportFragmentManager.findFragmentByTag("errorMsgDialog")
        if (prev != null) {
            ft.remove(prev)
        }
        val bundle = Bundle()
        bundle.putString(BaseDialogFragment.INTENT_MSG, errorMsg)
        // The message travels to ErrorMsgDialog under INTENT_MSG; newInstance returns null if the
        // dialog cannot be created, and then nothing is shown.
        val dialog = BaseDialogFragment.newInstance(ErrorMsgDialog::class.java, bundle)
        if (dialog != null) {
            ft.addToBackStack(null)
            dialog.show(ft, "errorMsgDialog")
            val dg = dialog.dialog
            dg?.setOnDismissListener { ft.remove(dialog) }
        }
    }

    override fun showMessage(message: String?) {
        if (TextUtils.isEmpty(message)) return
        ToastView.showToast(message)
    }

    fun openRouter(router:String?,bundle:Bundle? = null){
        // Null or empty routes are ignored, which is why the !! below cannot fail; extras are
        // attached only when a bundle is given.
        if(TextUtils.isEmpty(router)) return
        val routerBuilder = DRouter.build(router!!)
        bundle?.let {
            routerBuilder.putExtras(bundle)
        }
        routerBuilder.start()
    }

    override fun onEasyPermissionGranted(requestCode: Int, vararg perms: String?) {
        permissionCallback?.onPermissionGrantedM(requestCode,*perms)
    }

    override fun onEasyPermissionDenied(requestCode: Int, vararg perms: String?) {
        // When the never-ask-again prompt is shown the method stops there, and a later return from
        // settings is rechecked in onActivityResult. Otherwise the stored callback gets the
        // denial.
        if (EasyPermission.checkDeniedPermissionsNeverAskAgain(this,
                        "您已关闭${PermissionUtils.getRationale(*perms)}，部分功能将不能正常使用，点击设置进入设置页面", android.R.string.ok, android.R.string.cancel, null,
                        *perms)){
            return
        }
        permissionCallback?.onPermissionDeniedM(requestCode,*perms)
    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // SETTINGS_REQ_CODE marks a return from the settings screen opened by the never-ask-again
        // prompt; the stored permissions are checked again there.
        if(mPermissions != null && requestCode == EasyPermission.SETTINGS_REQ_CODE){
            // If every stored permission is now granted the granted path runs with the stored
            // request code, otherwise the denied path, which may show the settings prompt again.
            if(EasyPermission.hasPermissions(mContext,*mPermissions!!))
                onEasyPermissionGranted(mRequestCode,*mPermissions!!)
            else onEasyPermissionDenied(mRequestCode,*mPermissions!!)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Results are passed to EasyPermission, with this activity as its callback.
        EasyPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults)
    }
}
