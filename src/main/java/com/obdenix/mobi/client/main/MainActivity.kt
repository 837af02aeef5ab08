/*
 * Hosts the bottom-tab screen: a ViewPager2 with swiping turned off holds the fragments from
 * MainPresenter, and a TabLayout built from custom views drives it through setCurrentItem. The tab
 * at Constant.INDEX_MINE is gated by mCanSelectMine, a one-shot flag that login results, intents
 * and saved state set and that setCurrentItem clears after every move. Login, fund-buy and
 * certification checks run as a chain: a posted UserEventBusBean reaches onEventMainThread,
 * UserPresenter answers through the UserView callbacks, and each callback picks the next check,
 * the login flow or an H5 page. The activity also shows an update dialog and handles the back key.
 */
package com.obdenix.mobi.client.main

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.viewpager2.widget.ViewPager2

import cn.com.buyforyou.fund.R

import com.google.android.material.tabs.TabLayout
import com.obdenix.ktframework.app.mvp.BaseActivity
import com.obdenix.ktframework.app.mvp.BaseFragment
import com.obdenix.ktframework.app.mvp.BaseTabFragmentAdapter
import com.obdenix.ktframework.app.mvp.LoginStateBean
import com.obdenix.mobi.widget.view.popup.XPopup
import com.obdenix.mobi.widget.view.popup.listener.OnConfirmListener
import com.obdenix.msirm.base.app.mine.UserPresenter
import com.obdenix.msirm.base.app.mine.UserView
import com.obdenix.msirm.base.app.util.ControlsUtils
import com.obdenix.msirm.base.data.common.ApplicationParams
import com.obdenix.msirm.base.data.common.Constant
import com.obdenix.msirm.base.data.model.loading.VersionResult
import com.obdenix.msirm.base.data.model.user.UserEventBusBean
import com.obdenix.toolkit.util.ToastUtils
import com.obdenix.xnframework.app.permission.PermissionCallBackM
import com.obdenix.xnframework.app.util.ActivitiesManager
import com.obdenix.xnframework.app.util.ExStringUtils
import com.obdenix.xnframework.app.util.permission.PermissionUtils

import de.greenrobot.event.EventBus
import de.greenrobot.event.Subscribe

class MainActivity : BaseActivity<MainPresenter>(), MainView, UserView {

    /**
     * Pager and tab strip are found in initView and are null before it runs, so every use goes
     * through a safe call.
     */
    private var mViewPager2: ViewPager2? = null
    private var mTabLayout: TabLayout? = null
    /**
     * One-shot permission for the tab at Constant.INDEX_MINE. onTabSelected reads it, and
     * setCurrentItem clears it after each move.
     */
    var mCanSelectMine = false
    /**
     * Last tab whose selection was allowed to stand. Tab clicks on it are ignored, and the gate
     * returns to it.
     */
    var mPreSelectedPosition = 0
    /**
     * Index to open when the tab list arrives, taken from the intent or the saved state.
     */
    private var mDefaultIndex: Int = 0
    private var mUserPresenter: UserPresenter? = null

    override fun initPresenter(): MainPresenter {
        // Both presenters get this activity as their view, so UserPresenter answers through the
        // UserView overrides below.
        mUserPresenter = UserPresenter(this)
        return MainPresenter(this)
    }

    override fun initLayoutInflater(): Int {
        return R.layout.main_activity
    }

    override fun initData() {
        // The version check is started before the fragment list is requested. Both calls are
        // skipped if the presenter is null.
        mPresenter?.apply {
            //检查版本更新
            checkVersion()

            getFragment()
        }
    }

    override fun initView() {
        mViewPager2 = findViewById(R.id.viewPager2)
        mTabLayout = findViewById(R.id.tabLayout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // super.onCreate builds the tabs (initData → showFragmentList), so the start index is read
        // first; a restored index overrides the intent's.
        mDefaultIndex = savedInstanceState?.getInt("CURRENT_INDEX", Constant.INDEX_HOME) ?: intent.getIntExtra("CURRENT_INDEX", Constant.INDEX_HOME)
        super.onCreate(savedInstanceState)
        setSwipeBackEnable(false)
        // Reads the intent again for invest=true, which needs the presenters made in super.onCreate.
        getDefaultIndex(intent, false)
        // getDefaultIndex has just replaced mDefaultIndex with the intent's value, so a restored
        // index is put back and stays the one in use.
        savedInstanceState?.apply {
            mDefaultIndex = savedInstanceState.getInt("CURRENT_INDEX", Constant.INDEX_HOME)
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        getDefaultIndex(intent, true)
    }

    override fun showFragmentList(fragmentList: ArrayList<BaseFragment<*>>?) {
        fragmentList?.run {
            mViewPager2?.apply {
                // With swiping off, the page changes only through setCurrentItem, from tab clicks,
                // login results, intents or the back key.
                isUserInputEnabled = false
                adapter = BaseTabFragmentAdapter(this@MainActivity, this@run)
                // Keeps every page alive offscreen, so switching tabs does not recreate fragments.
                offscreenPageLimit = this@run.size
            }

            mTabLayout?.apply {
                val views = getTabViewList(this@run.size)
                for (index in this@run.indices) {
                    if (index < views.size) {
                        val tab = this.newTab()
                        tab.customView = views[index]
                        tab.customView?.run {
                            (parent as View).apply {
                                tag = index
                                setOnClickListener {
                                    // Clicking the tab already showing does nothing.
                                    if (index == mPreSelectedPosition) return@setOnClickListener
                                    if (index == Constant.INDEX_MINE) {//因为切换底部tab的时候会先调用onTabSelected，所以此处先把状态设置回其他的tab
                                        // With no access token the user is sent to log in with
                                        // TYPE_MINE. With a token, the posted event (isMineCheck
                                        // true, TYPE_CHECK_LOGIN) comes back through
                                        // onEventMainThread and checkUserLogin, which grants the
                                        // flag and moves to the tab.
                                        if (TextUtils.isEmpty(ApplicationParams.getAccessToken())) {
                                            toLogin(LoginStateBean.TYPE_MINE)
                                        } else {
                                            EventBus.getDefault().post(UserEventBusBean().apply {
                                                isMineCheck = true
                                                checkType = UserEventBusBean.TYPE_CHECK_LOGIN
                                            })
                                        }
                                    } else {
                                        // changeTab is false, so this call moves the pager but
                                        // does not select the tab itself. It also clears
                                        // mCanSelectMine.
                                        setCurrentItem(it.tag as Int, false)
                                    }
                                }
                            }
                        }
                        addTab(tab, index)
                    }
                }

                addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                    override fun onTabSelected(tab: TabLayout.Tab?) {
                        tab?.apply {
                            val index = this.position
                            // Selecting the tab at index 2 while mCanSelectMine is false makes
                            // this listener move the pager and the tab back to
                            // mPreSelectedPosition. Only a confirmed login, or an intent or saved
                            // state asking for that page, sets the flag, so this is the one gate
                            // in front of that page. mPreSelectedPosition is
                            // updated only when the selection is allowed to stand.
                            if (index == Constant.INDEX_MINE && !mCanSelectMine) {//因为切换底部tab的时候会先调用onTabSelected，所以此处先把状态设置回设置之前，然后重新执行setCurrentItem，再即时变更状态
                                setCurrentItem(mPreSelectedPosition, true)
                            } else {
                                mPreSelectedPosition = index
                            }
                        }
                    }

                    override fun onTabReselected(tab: TabLayout.Tab) {
                    }

                    override fun onTabUnselected(tab: TabLayout.Tab) {
                    }
                })
            }

            // This applies the index from the intent or the saved state once the tabs exist. An
            // index outside the tab range selects no tab, because getTabAt returns null. As on a
            // new intent, an asked-for index 2 is let through.
            mCanSelectMine = Constant.INDEX_MINE == mDefaultIndex
            setCurrentItem(mDefaultIndex, true)

        }
    }

    override fun versionUpdate(versionData: VersionResult.VersionDataResult?) {
        versionData?.run {
            // The dialog is shown only when the download URL is not empty. An empty remark falls
            // back to the default update text.
            if (!TextUtils.isEmpty(ExStringUtils.getString(url))) {
                val content = ExStringUtils.getString(remark)
                val confirmPopupView = XPopup.Builder(mContext)
                    .dismissOnBackPressed(false)
                    .dismissOnTouchOutside(false)
                    .asConfirm(
                        getString(com.obdenix.toolkit.R.string.title_version_update),
                        if (TextUtils.isEmpty(content))
                            getString(R.string.content_version_update)
                        else content,
                        getString(R.string.cancel),
                        getString(R.string.confirm_version_update),
                        OnConfirmListener {
                            // If both storage permissions are already held, the download starts at
                            // once. Otherwise they are requested, and the download runs only in
                            // the granted callback.
                            if (PermissionUtils.checkPermission(
                                    mContext,
                                    arrayOf(
                                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                        android.Manifest.permission.READ_EXTERNAL_STORAGE
                                    )
                                )
                            ) {
                                mPresenter?.downloadVersion(
                                    mContext,
                                    url,
                                    ExStringUtils.getLong(filesize)
                                )
                            } else {
                                requestPermissions(
                                    17,
                                    "请对存储进行授权,否则无法访问文件",
                                    arrayOf(
                                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                        android.Manifest.permission.READ_EXTERNAL_STORAGE
                                    ),
                                    object : PermissionCallBackM {
                                        override fun onPermissionGrantedM(
                                            requestCode: Int,
                                            vararg perms: String?
                                        ) {
                                            mPresenter?.downloadVersion(
                                                mContext,
                                                url,
                                                ExStringUtils.getLong(filesize)
                                            )
                                        }

                                        override fun onPermissionDeniedM(
                                            requestCode: Int,
                                            vararg perms: String?
                                        ) {
                                            // On denial the same hint is shown as a message and
                                            // nothing is downloaded.
                                            showMessage("请对存储进行授权,否则无法访问文件")
                                        }

                                    })
                            }
                        },
                        null, false, R.layout.dialog_version_update
                    )
                confirmPopupView.confirmTextView?.apply {
                    this.setTextColor(resources.getColor(R.color.colorPrimary))
                }
                // Back press and outside touch are both disabled and the cancel button is hidden,
                // so the confirm button is the only control left on the dialog.
                confirmPopupView.isHideCancel = true
                confirmPopupView.show()
            }
        }
    }

    private fun checkLoginState(userEventBusBean: UserEventBusBean?) {
        mUserPresenter?.checkUserLogin(userEventBusBean)
    }

    private fun checkCertificationState(userEventBusBean: UserEventBusBean?) {
        mUserPresenter?.checkUserCertification(userEventBusBean)
    }

    override fun checkUserLogin(userEventBusBean: UserEventBusBean?, login: Boolean) {
        // These defaults apply when the bean is null: the call is treated as the tab click from
        // this screen, with a plain login check.
        var checkType: Int = UserEventBusBean.TYPE_CHECK_LOGIN
        var fromMain = true
        userEventBusBean?.apply {
            fromMain = this.isMineCheck
            checkType = this.checkType
        }
        if (login) {
            // Example: a logged-in user taps the Mine tab. The bean has isMineCheck true, so the
            // flag is set and setCurrentItem selects the tab. onTabSelected lets it stand, and
            // then the flag is cleared again.
            if (fromMain) {
                mCanSelectMine = true
                setCurrentItem(Constant.INDEX_MINE, true)
            } else {
                // For a logged-in user elsewhere, TYPE_CHECK_DEFAULT and TYPE_CHECK_INVEST go
                // straight to the certification check, and TYPE_CHECK_FUND_BUY first goes through
                // the fund-buy check. A plain TYPE_CHECK_LOGIN stops here with nothing more to do.
                if (checkType == UserEventBusBean.TYPE_CHECK_DEFAULT || checkType == UserEventBusBean.TYPE_CHECK_INVEST) {
                    checkCertificationState(userEventBusBean)
                } else if(checkType == UserEventBusBean.TYPE_CHECK_FUND_BUY) {
                    mUserPresenter?.checkFundBuy(userEventBusBean)
                }
            }
        } else {
            // For a logged-out user, the login type tells the login flow where the request came
            // from: TYPE_MINE for the tab, TYPE_INVEST for invest checks, and TYPE_LOGIN for
            // anything else.
            toLogin(
                if (fromMain) {
                    LoginStateBean.TYPE_MINE
                } else {
                    if (checkType == UserEventBusBean.TYPE_CHECK_INVEST) {
                        LoginStateBean.TYPE_INVEST
                    } else {
                        LoginStateBean.TYPE_LOGIN
                    }
                }
            )
        }
    }

    override fun checkFundBuy(userEventBusBean: UserEventBusBean?, buy: Boolean) {
        userEventBusBean?.apply {
            // The certification check is reached only when buying is allowed and the bean is still
            // a fund-buy request. Otherwise the chain ends silently.
            if (buy && this.checkType == UserEventBusBean.TYPE_CHECK_FUND_BUY) {
                checkCertificationState(userEventBusBean)
            }
        }
    }

    override fun checkUserCertification(userEventBusBean: UserEventBusBean?, certification: Boolean) {
        if (certification) {
            userEventBusBean?.let {
                // For a certified user, fund buy fetches a request number (finished in
                // getRequestNo), invest goes on to the invest check, and any other type opens the
                // bean's certification page.
                if(userEventBusBean.checkType == UserEventBusBean.TYPE_CHECK_FUND_BUY) {
                    mUserPresenter?.getRequestNo(userEventBusBean)
                } else if(userEventBusBean.checkType == UserEventBusBean.TYPE_CHECK_INVEST) {
                    mUserPresenter?.checkUserInvest(userEventBusBean, "11")
                } else {
                    hideProgress()
                    ControlsUtils.startH5Page(
                        ExStringUtils.getString(it.title),
                        ExStringUtils.getString(it.certificationUrl)
                    )
                }
            }
        } else {
            // For a user who is not certified, a hint dialog is shown whose confirm button opens
            // the add-bank H5 page.
            XPopup.Builder(mContext)
                .asConfirm(
                    "",
                    getString(R.string.user_invalid_certification_hint),
                    getString(R.string.cancel),
                    getString(R.string.user_invalid_certification_confirm),
                    OnConfirmListener {
                        ControlsUtils.startH5Page(
                            getString(R.string.user_invalid_certification_title),
                            "/my/info/addBank"
                        )
                    },
                    null, false, R.layout.common_hint_dialog
                ).show()
        }
    }

    override fun getRequestNo(userEventBusBean: UserEventBusBean?, requestNo: String?) {
        // The request number is stored in ApplicationParams before the page opens, even when the
        // bean is null.
        ApplicationParams.setRequestNo(requestNo)
        userEventBusBean?.let {
            ControlsUtils.startH5Page(
                ExStringUtils.getString(userEventBusBean.title),
                ExStringUtils.getString(userEventBusBean.certificationUrl))
        }
    }

    @Subscribe
    fun onEventMainThread(msg: UserEventBusBean?){
        msg?.apply {
            // The five check types are split two ways. The four login-based types start at the
            // login check, and TYPE_CHECK_CERTIFICATION skips straight to certification. Any other
            // type is ignored.
            if(this.checkType == UserEventBusBean.TYPE_CHECK_FUND_BUY || this.checkType == UserEventBusBean.TYPE_CHECK_DEFAULT || this.checkType == UserEventBusBean.TYPE_CHECK_LOGIN || this.checkType == UserEventBusBean.TYPE_CHECK_INVEST) {
                checkLoginState(this)
            } else if(this.checkType == UserEventBusBean.TYPE_CHECK_CERTIFICATION) {
                checkCertificationState(this)
            }
        }
    }

    fun toLogin(type: Int) {
        // Withdraws any pending permission for the Mine tab before leaving for login. The type
        // reaches the login flow under INTENT_FROM_PAGE_TAG.
        mCanSelectMine = false
        val bundle = Bundle()
        bundle.putInt("INTENT_FROM_PAGE_TAG", type)
        ControlsUtils.doExitLogin(this, bundle)
    }

    override fun userLogin(flag: Int) {
        super.userLogin(flag)
        // After login, TYPE_HOME returns to the home tab and TYPE_MINE opens the Mine tab with the
        // gate opened. Other flags leave the tab unchanged.
        if (flag == LoginStateBean.TYPE_HOME) {
            mCanSelectMine = false
            setCurrentItem(Constant.INDEX_HOME, true)
        } else if (LoginStateBean.TYPE_MINE == flag) {
            mCanSelectMine = true
            setCurrentItem(Constant.INDEX_MINE, true)
        }
    }

    override fun userLogout(flag: Int, loginCancelToHome: Boolean) {
        super.userLogout(flag, loginCancelToHome)
        // Logging out withdraws the Mine permission. The login flow gets the flag and whether
        // cancelling should land on home.
        mCanSelectMine = false
        val bundle = Bundle()
        bundle.putInt("INTENT_FROM_PAGE_TAG", flag)
        bundle.putBoolean("INTENT_LOGIN_CANCEL_TO_HOME", loginCancelToHome)
        ControlsUtils.doExitLogin(this, bundle)
    }

    private fun getTabViewList(count: Int): ArrayList<View> {
        val views = arrayListOf<View>()
        // Tab i uses the i-th title and the i-th selector drawable. A tab beyond either array
        // keeps the layout's default text or image.
        val stringArray = resources.getStringArray(R.array.tab_text)
        val imgArray = intArrayOf(R.drawable.tab_home_selector,R.drawable.tab_stock_selector, R.drawable.tab_mine_selector)
        val inflater = LayoutInflater.from(mContext)
        for (index in 0 until count) {
            val view = inflater.inflate(R.layout.main_tab_item, null)
            val ivTabImg: ImageView = view.findViewById(R.id.ivTabImg)
            val tvTabText: TextView = view.findViewById(R.id.tvTabText)
            if (index < imgArray.size) {
                ivTabImg.setImageResource(imgArray[index])
            }
            if (index < stringArray.size) {
                tvTabText.text = ExStringUtils.getString(stringArray[index])
            }
            views.add(view)
        }
        return views
    }

    fun setCurrentItem(index: Int, changeTab: Boolean) {
        mViewPager2?.setCurrentItem(index, false)
        if (changeTab) {//虽然不允许左右滑动切换View，但是TabLayout还是同步处理即时变化
            // Selecting the tab runs onTabSelected synchronously, so the gate may call back into
            // setCurrentItem with mPreSelectedPosition before this call goes on.
            mTabLayout?.getTabAt(index)?.select()
        }
        // Clearing here makes every grant good for one move only. Code that wants the Mine tab
        // must set the flag right before calling this method.
        mCanSelectMine = false
        // Secure-window mode is on only while index 2 is showing and is turned off for every other
        // index (the page shown, since the gate may have sent the pager back).
        setWindowSecure(mViewPager2?.currentItem == Constant.INDEX_MINE)
    }

    private var exitTime = 0L

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Every back-key action other than ACTION_UP is handled here, and the matching ACTION_UP
        // goes to super.
        if (event.keyCode == KeyEvent.KEYCODE_BACK && event.action != KeyEvent.ACTION_UP) {
            if (null != mViewPager2 && mViewPager2!!.currentItem != Constant.INDEX_HOME) {//返回键点击后，如果不是首页的画，反回首页
                setCurrentItem(Constant.INDEX_HOME, true)
                return true
            }
            // Example: a press at t=10000 ms shows the hint and stores 10000. A press at 11500 ms
            // gives 1500, which is not over EXIT_TIME, so the app exits. A press at 12500 ms
            // instead gives 2500, so the hint is shown again. Because exitTime starts at 0, the
            // first press always shows the hint.
            if (System.currentTimeMillis() - exitTime > EXIT_TIME) {
                ToastUtils.showShort(getString(R.string.app_exit_hint))
                exitTime = System.currentTimeMillis()
                return true
            } else {
                ActivitiesManager.instance.exit()
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mViewPager2?.run {
            // Saved under the same CURRENT_INDEX key that onCreate reads back.
            outState.putInt("CURRENT_INDEX", mViewPager2!!.currentItem)
        }
    }

    private fun getDefaultIndex(intent: Intent?, needChange: Boolean) {
        var invest = false
        // A null intent leaves mDefaultIndex unchanged and invest false.
        intent?.apply {
            mDefaultIndex = intent.getIntExtra("CURRENT_INDEX", Constant.INDEX_HOME)
            invest = intent.getBooleanExtra("invest", false)
        }
        if (needChange) {
            // An intent that asks for index 2 is let through straight away. On the first call
            // (needChange false) the flag is left alone, and the move has already happened in
            // showFragmentList.
            mCanSelectMine = Constant.INDEX_MINE == mDefaultIndex
            setCurrentItem(mDefaultIndex, true)
        }
        // An intent with invest=true starts the certification check with the bean from
        // ControlsUtils.getFinancialEventBusBean.
        if(invest) {
            checkCertificationState(ControlsUtils.getFinancialEventBusBean())
        }
    }

    companion object {
        /**
         * Window for the second back press, in milliseconds.
         */
        private const val EXIT_TIME = 2000
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the user presenter reference when the activity is destroyed.
        mUserPresenter?.run {
            mUserPresenter = null
        }
    }
}
