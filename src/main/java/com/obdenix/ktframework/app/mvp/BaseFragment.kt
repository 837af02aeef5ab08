/*
 * Base fragment for MVP screens. onCreate keeps the activity as context, takes the arguments (or
 * the saved state when there are none) and builds the presenter through initPresenter.
 * onCreateView inflates the layout id from initLayoutInflater and hands the root to initView.
 * initData runs only on the first onResume after each view creation, because onDestroyView re-arms
 * the flag. A permission request stores its code, permissions and callback, so results from the
 * system prompt or a return from the settings screen reach that callback. The IView methods share
 * one lazily built loading popup, show toasts and a single tagged error dialog, and post a
 * logged-out event to EventBus on session timeout.
 */
package com.obdenix.ktframework.app.mvp

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.didi.drouter.api.DRouter
import com.obdenix.mobi.widget.view.popup.XPopup
import com.obdenix.mobi.widget.view.popup.impl.LoadingPopupView
import com.obdenix.toolkit.typeface.TypefaceHelper
import com.obdenix.xnframework.app.permission.EasyPermission
import com.obdenix.xnframework.app.permission.PermissionCallBackM
import com.obdenix.xnframework.app.util.permission.PermissionUtils
import com.obdenix.xnframework.app.widget.ErrorMsgDialog
import com.obdenix.xnframework.app.widget.ToastView
import com.obdenix.xnframework.data.http.HttpResult

import de.greenrobot.event.EventBus

/**
 *简介: MVP模式的基类
 */
 abstract class BaseFragment<T : BasePresenter<*>> : Fragment(), IView,
    EasyPermission.PermissionCallback {
    /**
     * 保存可能传递的参数
     */
    protected var mArguments : Bundle? = null

    /**
     * Set to the host activity in onCreate and cleared in onDestroy, so it is null outside that
     * span.
     */
    var mContext: Context? = null
        protected set
    /**
     * Built once in onCreate and dropped in onDestroy.
     */
    var mPresenter: T? = null
        protected set
    /**
     * 标志位，标志是否为首次加载
     */
    private var mIsFirstLoad = true
    /**
     * 保存执行请求权限操作时传递的参数
     */
    private var mRequestCode = 0
    /**
     * 保存申请权限操作时需要申请的权限
     */
    private var mPermissions: Array<out String>? = null
    private var mTip : String? = null

    /**
     * 保存权限操作的回调方法
     */
    private var mPermissionCallback : PermissionCallBackM? = null

    /**
     * 初始化Presenter对象
     * @return 具体的Present对象
     */
    abstract fun initPresenter(): T?

    /**
     * 初始化具体的布局文件
     * @return 返回资源id
     */
    abstract fun initLayoutInflater(): Int

    /**
     * 初始化数据
     * @param argument 初始化所需传递的参数
     */
    abstract fun initData(argument: Bundle?)

    /**
     * 初始化布局
     * @param rootView 已经被加载了的布局Root对象
     */
    abstract fun initView(rootView: View)

    /**
     * 需要用户申请权限的操作
     */
    fun requestPermissions(
        requestCode: Int,
        tip : String?,
        permissions: Array<String>,
        permissionCallback: PermissionCallBackM?
    ) {
        // Stored so that onActivityResult can recheck the same permissions and report them under
        // the original request code.
        mRequestCode = requestCode
        mPermissions = permissions
        mTip = tip
        mPermissionCallback = permissionCallback
        EasyPermission
            .with(this)
            .addRequestCode(requestCode)
            .permissions(*permissions)
            .rationale(tip)
            .request()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mContext = activity
        mArguments = arguments
        // Without explicit arguments, the saved instance state Bundle takes their place, so
        // initData still gets a Bundle after recreation.
        if (mArguments == null){
            mArguments = savedInstanceState
        }
        // Created before onCreateView, so initView can already use the presenter.
        mPresenter = initPresenter()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Not attached here, because the fragment manager adds the returned view to the container
        // itself.
        val view = inflater.inflate(initLayoutInflater(), container, false)
        initView(view)
        return view
    }

    override fun onResume() {
        super.onResume()
        // Resuming again, for example after returning from another activity, does not reload data
        // unless the view was recreated.
        lazyLoad()
    }

    /**
     * 这里采用懒加载的思想，仅在首次 onResume 时初始化数据
     */
    private fun lazyLoad() {
        if (mIsFirstLoad) {
            mIsFirstLoad = false
            initData(mArguments)
        }
    }

    /**
     * 设置 IconFont 字体图标
     */
    protected fun setTypeface(textView: TextView?) {
        textView?.let {
            TypefaceHelper.getInstance().setTypeface(it, "iconfont.ttf")
        }
    }

    /**
     * 设置 IconFont 字体图标
     */
    protected fun setTypeface(textView: TextView?, content: String?) {
        textView?.let {
            TypefaceHelper.getInstance().setTypeface(it, "iconfont.ttf")
            if (!TextUtils.isEmpty(content)) {
                textView.text = content
            }
        }
    }

    /**
     * 设置 IconFont 字体图标
     */
    protected fun setTypeface(textView: TextView?, content: String?, color: Int?) {
        textView?.let {
            TypefaceHelper.getInstance().setTypeface(it, "iconfont.ttf")
            if (!TextUtils.isEmpty(content)) {
                it.text = content
            }
            // A null color falls back to black.
            it.setTextColor(color ?: Color.parseColor("#000000"))
        }
    }

    /**
     * 普通的页面路由到其他页面
     */
    fun openRouter(router: String?, bundle: Bundle? = null) {
        // A null or empty route is ignored, so no navigation starts.
        if (TextUtils.isEmpty(router)) {
            return
        }
        val buildRequest = DRouter.build(router)
        if (bundle != null) {
            buildRequest.putExtras(bundle)
        }
        buildRequest.start()
    }

    override fun onEasyPermissionGranted(requestCode: Int, vararg perms: String) {
        mPermissionCallback?.onPermissionGrantedM(requestCode, *perms)
    }

    override fun onEasyPermissionDenied(requestCode: Int, vararg perms: String) {
        // When this returns true, the denial is not passed to the callback here. A later return
        // from settings is rechecked in onActivityResult.
        if (EasyPermission.checkDeniedPermissionsNeverAskAgain(
                this,
                "您已关闭${PermissionUtils.getRationale(*perms)}，部分功能将不能正常使用，点击设置进入设置页面",
                android.R.string.ok,
                android.R.string.cancel,
                null,
                *perms
            )
        ) {
            return
        }
        mPermissionCallback?.onPermissionDeniedM(requestCode, *perms)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // SETTINGS_REQ_CODE: 从系统设置页面返回时的请求码
        if (mPermissions != null && requestCode == EasyPermission.SETTINGS_REQ_CODE) {
            // The result code from the settings screen is not used. The current grant state
            // decides which callback runs.
            if (EasyPermission.hasPermissions(mContext, *mPermissions!!)) {
                onEasyPermissionGranted(mRequestCode, *mPermissions!!)
            } else {
                onEasyPermissionDenied(mRequestCode, *mPermissions!!)
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The raw result goes to EasyPermission, which is given this fragment as its callback
        // target.
        EasyPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults)
    }

    /**
     * 加载中默认是不可取消的。
     */
    private var mLoadingView: LoadingPopupView? = null

    override fun showProgress(message: String?) {
        // One popup is created and reused. Later calls only change its title through setTitle.
        if (mLoadingView == null) {
            mLoadingView = XPopup.Builder(mContext)
                .dismissOnBackPressed(false)
                .isLightNavigationBar(true)
                .isViewMode(true)
                .asLoading(if (TextUtils.isEmpty(message)) "加载中" else message)
        }
        mLoadingView?.let {
            // If the popup is already showing, the call does nothing: showProgress("A") then
            // showProgress("B") keeps "A" on screen.
            if (!it.isShown) {
                it.setTitle(if (TextUtils.isEmpty(message)) "加载中" else message)
                it.show()
            }
        }
    }

    override fun hideProgress() {
        mLoadingView?.let {
            activity?.let { activity ->
                // A removed fragment is no longer added when it is destroyed, yet its popup is
                // still on the activity and must go.
                if (isAdded || isRemoving) {
                    // Nothing is dismissed while the activity is finishing or when the popup is
                    // not showing.
                    if (!activity.isFinishing && it.isShown) {
                        it.dismiss()
                    }
                }
            }
        }
    }

    override fun showMessage(message: String?) {
        if (TextUtils.isEmpty(message)) {
            return
        }
        ToastView.showToast(message)
    }

    /**
     * 显示错误内容
     */
    override fun showErrorDialog(errorMsg: String?) {
        if (TextUtils.isEmpty(errorMsg)) return
        showErrorMsgDialog(errorMsg)
    }

    protected fun showErrorMsgDialog(errorMsg: String?) {
        if (TextUtils.isEmpty(errorMsg)) return
        val fragmentTransaction = parentFragmentManager.beginTransaction()
        // Any earlier error dialog with the same tag is removed in the same transaction, so at
        // most one is on screen.
        val oldFragment: Fragment? = parentFragmentManager.findFragmentByTag("errorMsgDialog")
        if (oldFragment != null) {
            fragmentTransaction.remove(oldFragment)
        }
        val bundle = Bundle()
        bundle.putString("message", errorMsg)
        val errorMsgDialog = BaseDialogFragment.newInstance(ErrorMsgDialog::class.java, bundle)
        // If newInstance returns null, no dialog is shown.
        if (errorMsgDialog != null) {
            fragmentTransaction.addToBackStack(null)
            errorMsgDialog.show(fragmentTransaction, "errorMsgDialog")
            val dialog = errorMsgDialog.dialog
            dialog?.setOnDismissListener {
                fragmentTransaction.remove(errorMsgDialog)
            }
        }
    }

    /**
     * 错误处理
     */
    override fun handleErrorResult(httpResult: HttpResult?, loginType: Int?) {
        httpResult?.let {
            // On a session timeout, a LoginStateBean marked logged out is posted, with the type
            // defaulting to TYPE_LOGIN. The message is toasted in every case.
            if ("SESSION_OUT_ERROR" == it.code) {
                val loginStateBean = LoginStateBean(loginType ?: LoginStateBean.TYPE_LOGIN)
                loginStateBean.setLogin(false)
                EventBus.getDefault().post(loginStateBean)
            }
            showMessage(it.msg)
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // Re-armed so that initData runs again when the view is recreated, as happens to pages
        // that ViewPager2 has released.
        mIsFirstLoad = true
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter?.let {
            mPresenter = null
        }
        mContext = null
        // This runs before mLoadingView is cleared. At this point isRemoving can still let the
        // popup be dismissed.
        hideProgress()
        mLoadingView = null
    }
}
