/*
 * Shows a fund ranking as a row of module tabs above a paged product list. The presenter hands
 * modules to showModuleList, which rebuilds the tabs through setTab and selects the remembered
 * index. A tab click resets mPage to 1 and asks the presenter for that module's products, which
 * arrive in showProductInfoList. Refresh reloads the modules for the current tab, while load-more
 * asks for the next page of the module last shown. mPage and mDefaultIndex are shared by all these
 * paths, and the selected tab index is kept across recreation under one saved-state key.
 */
package com.obdenix.msirm.base.app.ranking

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.google.android.material.tabs.TabLayout
import com.luck.picture.lib.engine.GlideEngine
import com.obdenix.ktframework.app.mvp.BaseFragment
import com.obdenix.msirm.base.app.R
import com.obdenix.msirm.base.app.home.adapter.BaseRvQuickAdapter
import com.obdenix.msirm.base.app.home.adapter.BaseRvViewHolder
import com.obdenix.msirm.base.app.util.ControlsUtils
import com.obdenix.msirm.base.app.widget.XRecyclerView
import com.obdenix.msirm.base.data.model.home.ModuleResult
import com.obdenix.msirm.base.data.model.home.ProductInfoResult
import com.obdenix.msirm.base.data.model.user.UserEventBusBean
import com.obdenix.xnframework.app.util.ExStringUtils

import de.greenrobot.event.EventBus

class FundRankingFragment : BaseFragment<FundRankingPresenter>(), FundRankingView,
    XRecyclerView.OnRefreshOrLoadListener {

    companion object {
        fun newInstance(): FundRankingFragment {
            return FundRankingFragment()
        }

        const val INDEX_TAB_DEFAULT = 0
    }

    private var mListAdapter: BaseRvQuickAdapter<ProductInfoResult.DataBean.ValueBean>? = null
    /**
     * Module whose products were last delivered; loadMore requests the next page of this module,
     * and it stays null until a product list arrives.
     */
    private var mModuleDetail: ModuleResult.DataBean? = null
    private var mTabLayout: TabLayout? = null
    /**
     * One-based page number. It is set before each request, because showProductInfoList reads it
     * to decide between replacing and appending the data.
     */
    internal var mPage: Int = 1
    private var mXRecyclerView: XRecyclerView? = null
    /**
     * Tab to select. onCreate restores it from saved state, and showModuleList and setCurrentItem
     * overwrite it.
     */
    private var mDefaultIndex: Int = INDEX_TAB_DEFAULT

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            // The key must match the one written in onSaveInstanceState, or the restored tab falls
            // back to INDEX_TAB_DEFAULT.
            mDefaultIndex = savedInstanceState.getInt("CURRENT_INDEX", INDEX_TAB_DEFAULT)
        }
    }

    override fun initLayoutInflater(): Int {
        return R.layout.fund_ranking_fragment
    }

    override fun initView(view: View) {
        view?.let {
            mTabLayout = view.findViewById(R.id.tabLayout)
            mXRecyclerView = view.findViewById(R.id.xrvList)
            view.findViewById<View>(R.id.allFundView).setOnClickListener {
                ControlsUtils.startH5Page(
                    getString(R.string.all_fund_title),
                    "/product/supermarket"
                )
            }
            // The adapter starts with no data and binds each ValueBean to fund_list_item.
            mListAdapter = object :
                BaseRvQuickAdapter<ProductInfoResult.DataBean.ValueBean>(
                    R.layout.fund_list_item, null
                ) {
                override fun convert(
                    holder: BaseRvViewHolder,
                    item: ProductInfoResult.DataBean.ValueBean?
                ) {
                    if (item == null || holder == null) {
                        return
                    }
                    val parent = holder.itemView.findViewById<ViewGroup>(R.id.parent)
                    val ivStatus = holder.itemView.findViewById<ImageView>(R.id.ivStatus)
                    // Only the row at position 0 is marked selected. Both true and false are set
                    // because rows are recycled, and a reused view must lose an earlier mark.
                    parent.isSelected = holder.adapterPosition == 0
                    ivStatus.isSelected = holder.adapterPosition == 0
                    holder.setText(
                        R.id.tvFundName,
                        ExStringUtils.getString(item.productName)
                    )
                    val rate = ExStringUtils.getString(item.`yield`)
                    val tvRate = holder.itemView.findViewById<TextView>(R.id.tvRate)
                    // An empty yield hides the rate. Otherwise the colour comes from the resource
                    // id that isYieldUp returns.
                    if (TextUtils.isEmpty(rate)) {
                        tvRate.visibility = View.GONE
                    } else {
                        tvRate.text = rate
                        tvRate.setTextColor(mContext.getColor(item.isYieldUp()))
                        tvRate.visibility = View.VISIBLE
                    }
                    val userCount = ExStringUtils.getString(item.buyNum)
                    val tvUserCount = holder.itemView.findViewById<TextView>(R.id.tvUserCount)
                    val userCountContainer =
                        holder.itemView.findViewById<ViewGroup>(R.id.userCountContainer)
                    // With no buy count, the whole container is hidden, label included.
                    if (TextUtils.isEmpty(userCount)) {
                        userCountContainer.visibility = View.GONE
                    } else {
                        userCountContainer.visibility = View.VISIBLE
                        tvUserCount.text = String
                            .format(
                                getString(R.string.format_fund_user_count),
                                userCount
                            )
                    }
                    val tvBuy = holder.itemView.findViewById<View>(R.id.tvBuy)
                    // The button is enabled only when canBuy is true. A click posts a fund-buy
                    // check on the default EventBus, so the handling is left to its subscribers.
                    tvBuy.isEnabled = item.canBuy()
                    tvBuy.setOnClickListener {
                        val eventBusBean = UserEventBusBean()
                        eventBusBean.setTitle(ExStringUtils.getString(item.productName))
                        eventBusBean.setFundCode(ExStringUtils.getString(item.productCode))
                        eventBusBean.setShareType(ExStringUtils.getString(item.shareType))
                        eventBusBean.setCheckType(UserEventBusBean.TYPE_CHECK_FUND_BUY)
                        eventBusBean.setCertificationUrl(ControlsUtils.getBuyPageUrl(item))
                        EventBus.getDefault().post(eventBusBean)
                    }
                    holder.itemView.setOnClickListener {
                        ControlsUtils.startDetailPage(item)
                    }
                }
            }
            // The fragment itself receives refresh and loadMore. The adapter is also bound to the
            // inner RecyclerView after being set on it.
            mXRecyclerView?.run {
                setOnRefreshOrLoadListener(this@FundRankingFragment)
                getRecyclerView()?.run {
                    adapter = mListAdapter
                    mListAdapter?.bindToRecyclerView(this)
                }
            }
        }
    }

    override fun initPresenter(): FundRankingPresenter? {
        return FundRankingPresenter(this)
    }

    override fun initData(argument: Bundle?) {
        // The first load asks for modules at page 1 and the restored tab index, with the flag
        // true, whereas refresh passes false.
        mPresenter?.getModuleList(mPage, mDefaultIndex, true)
    }

    private fun setTab(
        tabLayout: TabLayout?,
        tabList: ArrayList<ModuleResult.DataBean>?,
        tabIndex: Int
    ) {
        tabLayout?.run layout@{
            // Old tabs are removed first, so a repeated module delivery replaces the tabs rather
            // than adding more.
            this.removeAllTabs()
            val tabViewList = getTabViewList(tabList)
            for (index in tabViewList.indices) {
                val newTab = this.newTab()
                newTab.customView = tabViewList[index]
                newTab.customView?.let {
                    (it.parent as View).run {
                        tag = index
                        setOnClickListener { v ->
                            val clickedIndex = v.tag as Int
                            setCurrentItem(clickedIndex, tabLayout)
                            tabList?.run {
                                if (clickedIndex in 0 until tabList.size) {
                                    mPage = 1
                                    mPresenter?.getProductInfoList(tabList[clickedIndex], mPage, true)
                                }
                            }

                        }
                    }

                }
                addTab(newTab, index)
            }
            // Keeps the ivBg highlight in step with the TabLayout's own selection. Every tab's
            // background is updated so that only the selected one is marked. The listener of an
            // earlier setTab is dropped first.
            clearOnTabSelectedListeners()
            addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                private var index = 0
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    tab?.run {
                        index = this.position
                        for (i in 0 until this@layout.tabCount) {
                            this@layout.getTabAt(i)?.run {
                                setTabSelected(this, i == index)
                            }
                        }
                    }
                }

                override fun onTabReselected(tab: TabLayout.Tab) {

                }

                override fun onTabUnselected(tab: TabLayout.Tab) {

                }
            })
            // This runs after the listener is attached, so the highlight follows. If tabIndex is
            // out of range (for example 5 with three modules), getTabAt returns null and nothing
            // is selected, although mDefaultIndex still holds 5.
            setCurrentItem(tabIndex, tabLayout)
        }

    }

    /**
     * The highlight is set directly as well as through select(). select() on a tab that is already
     * selected goes to the empty onTabReselected, not to onTabSelected.
     */
    internal fun setCurrentItem(index: Int, tabLayout: TabLayout?) {
        mDefaultIndex = index
        tabLayout?.run {
            tabLayout.getTabAt(mDefaultIndex)?.run {
                this.select()
                setTabSelected(this, true)
            }
        }
    }

    /**
     * Only the ivBg view inside the tab's custom view changes state.
     */
    internal fun setTabSelected(tabAt: TabLayout.Tab, selected: Boolean) {
        tabAt.customView?.let {
            val view = it.findViewById<View>(R.id.ivBg)
            view.isSelected = selected
        }
    }

    /**
     * Builds one tab view per module. A null or empty list gives an empty result, so setTab ends
     * with no tabs.
     */
    private fun getTabViewList(tabList: List<ModuleResult.DataBean>?): ArrayList<View> {
        val views = ArrayList<View>()
        tabList?.run {
            if (this.isEmpty()) {
                return views
            }
            val layoutInflater = LayoutInflater.from(mContext)
            for (index in this.indices) {
                val view = layoutInflater.inflate(R.layout.fund_tab_item, null)
                val tvTabText = view.findViewById<TextView>(R.id.tvTabText)
                val ivTabImg = view.findViewById<ImageView>(R.id.ivTabImg)
                val tvHot = view.findViewById<TextView>(R.id.tvHot)
                // The hot label appears on the first tab only.
                tvHot.visibility = if (index == 0) View.VISIBLE else View.GONE
                tvTabText.text = ExStringUtils.getString(tabList[index].moduleName)
                // Without a context, the image load is skipped but the tab view is still added.
                mContext?.run {
                    val imgUrl = ExStringUtils.getString(tabList[index].moduleImg)
                    GlideEngine.createGlideEngine().loadImage(
                        this, imgUrl,
                        getDefaultTabImg(index),
                        ivTabImg
                    )
                }
                views.add(view)
            }
        }
        return views
    }

    /**
     * Placeholder image while the module image loads. Indexes above 2 fall back to the first one,
     * so index 4 gives fund_tab_one.
     */
    private fun getDefaultTabImg(index: Int): Int {
        return when (index) {
            0 -> R.mipmap.fund_tab_one
            1 -> R.mipmap.fund_tab_two
            2 -> R.mipmap.fund_tab_three
            else -> R.mipmap.fund_tab_one
        }
    }

    /**
     * Reloads the modules from page 1 and keeps the current tab. mDefaultIndex is used only when
     * mTabLayout is null, so a TabLayout with no selection passes -1.
     */
    override fun refresh() {
        mPage = 1
        mPresenter?.getModuleList(
            mPage, mTabLayout?.selectedTabPosition ?: mDefaultIndex,
            false
        )
    }

    /**
     * The page is incremented before the request so that the result is appended rather than
     * replacing the list.
     */
    override fun loadMore() {
        mPage += 1
        mPresenter?.getProductInfoList(mModuleDetail, mPage, false)
    }

    override fun showModuleList(index: Int, moduleList: ArrayList<ModuleResult.DataBean>?) {
        mDefaultIndex = index
        setTab(
            mTabLayout, moduleList, mDefaultIndex
        )
    }

    override fun showProductInfoList(
        moduleDetail: ModuleResult.DataBean?,
        list: ArrayList<ProductInfoResult.DataBean.ValueBean>?, totalCount: Int
    ) {
        mModuleDetail = moduleDetail
        // finish is told whether this was a first-page load.
        mXRecyclerView?.finish(mPage == 1)
        if (mPage == 1) {
            mXRecyclerView?.scrollToPosition(0)
        }
        mListAdapter?.run {
            // Page 1 replaces the data. On a later page a null list leaves the data unchanged.
            if (mPage == 1) {
                setNewData(list)
            } else {
                list?.run {
                    addData(this)
                }
            }
            if (this.data.size == 0) {
                setNoDataLayout()
            }
            // With totalCount 25, holding 20 items keeps load-more on and no-more off. Reaching 25
            // turns load-more off and marks no-more.
            setEnableLoadMore(this.data.size < totalCount)
            mXRecyclerView?.setNoMoreData(this.data.size >= totalCount)
        }
    }

    /**
     * Stores the selected tab position under the key that onCreate reads back.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mTabLayout?.run {
            outState.putInt("CURRENT_INDEX", this.selectedTabPosition)
        }
    }


}
