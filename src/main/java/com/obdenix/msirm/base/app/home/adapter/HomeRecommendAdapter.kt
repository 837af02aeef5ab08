/*
 * Renders the home list's recommendation block as one item type of a multi-item adapter: a row of
 * tabs built from the item's module list, and under it a product list whose row layout depends on
 * the item's selected index. convert stores the module list in mTabList, hides the item when that
 * list is empty, then calls setTab to build the tabs and setAdapter to build the list. Tapping a
 * tab restyles the tabs and posts a ProductEventBusBean on EventBus with the tapped index and the
 * module list; the product list itself is only rebuilt by convert, from data.data and
 * data.selectedIndex. Buy buttons post a UserEventBusBean, and the "see more" link opens the
 * current tab's module page through ControlsUtils.startH5Page.
 */
package com.obdenix.msirm.base.app.home.adapter

import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.google.android.material.tabs.TabLayout
import com.obdenix.msirm.base.app.R
import com.obdenix.msirm.base.app.util.ControlsUtils
import com.obdenix.msirm.base.app.util.CustomTagHandler
import com.obdenix.msirm.base.data.model.home.HomeBaseData
import com.obdenix.msirm.base.data.model.home.HomeItemType
import com.obdenix.msirm.base.data.model.home.ModuleResult
import com.obdenix.msirm.base.data.model.home.ProductEventBusBean
import com.obdenix.msirm.base.data.model.home.ProductInfoResult
import com.obdenix.msirm.base.data.model.user.UserEventBusBean
import com.obdenix.xnframework.app.util.ExStringUtils
import de.greenrobot.event.EventBus

class HomeRecommendAdapter<T> : BaseItemProvider<BaseMultiItemEntity<T>, BaseRvViewHolder>() {
    /**
     * Overwritten on every convert and read by the click listeners only when a click happens, so
     * they see the module list of the item bound most recently, not of the item bound when the
     * listener was set.
     */
    private var mTabList: ArrayList<ModuleResult.DataBean>? = ArrayList()

    /**
     * The ordinal of RECOMMEND links this provider to the entities it draws, so it must match the
     * type those entities carry.
     */
    override fun viewType(): Int = HomeItemType.RECOMMEND.ordinal

    override fun layout(): Int = R.layout.home_recommend_layout

    /**
     * 推荐模块布局
     */
    override fun convert(helper: BaseRvViewHolder?, data: BaseMultiItemEntity<T>?, position: Int) {
        // With a null holder or item nothing is touched, so the view keeps whatever the previous
        // bind left.
        if (helper == null || data == null) return

        mTabList = data.moduleList

        if (ExStringUtils.isListEmpty(mTabList)) {
            helper.itemView.visibility = View.GONE
            return
        }

        val tabLayout = helper.itemView.findViewById<TabLayout>(R.id.tabLayout)
        val recyclerView = helper.itemView.findViewById<RecyclerView>(R.id.rvRecommend)
        val tvSeeMore = helper.itemView.findViewById<TextView>(R.id.tvSeeMore)

        var list = ArrayList<ProductInfoResult.DataBean.ValueBean>()
        // Only the container type is checked here; any other kind of data leaves the list empty,
        // and setAdapter then shows the no-data layout.
        if (data.data is ArrayList<*>) {
            list = data.data as ArrayList<ProductInfoResult.DataBean.ValueBean>
        }

        setTab(tabLayout, mTabList, data.selectedIndex)
        setAdapter(recyclerView, list, data.selectedIndex)
        // The module comes from the TabLayout's selected position at click time; -1 (no tab
        // selected) or an index past mTabList does nothing.
        tvSeeMore.setOnClickListener(View.OnClickListener {
            val position = tabLayout.selectedTabPosition
            mTabList?.let {
                if (position >= 0 && position < it.size) {
                    val recommend = it[position]
                    ControlsUtils.startH5Page(ExStringUtils.getString(recommend.moduleName), ExStringUtils.getString(recommend.moduleUrl))
                }
            }
        })
        helper.itemView.visibility = View.VISIBLE
    }

    /**
     * 设置TAB
     */
    private fun setTab(tabLayout: TabLayout?, tabList: List<ModuleResult.DataBean>?, tabIndex: Int) {
        tabLayout?.let {
            // Tabs are rebuilt from scratch on every bind, so tab i always matches module i of the
            // list passed in.
            tabLayout.removeAllTabs()

            val tabViewList = getTabViewList(tabList)
            for (i in tabViewList.indices) {
                val newTab = tabLayout.newTab()
                newTab.customView = tabViewList[i]

                val customView = newTab.customView
                if (customView != null) {
                    // The custom view's parent is the tab's own view created by TabLayout; the
                    // click listener goes there, and the tab index is kept in its tag and read
                    // back on click.
                    val parentView = customView.parent as View
                    parentView.tag = i
                    parentView.setOnClickListener {
                        val position = it.tag as Int
                        setCurrentItem(position, tabLayout)

                        val list = mTabList
                        if (list != null && position >= 0 && position < list.size) {
                            val recommend = list[position]
                            // Sets type on the module object inside the shared list, then posts
                            // that module together with a HomeBaseData whose selectedIndex is the
                            // tapped position, e.g. tapping the third tab posts selectedIndex 2.
                            recommend.type = HomeItemType.RECOMMEND.ordinal

                            val productEventBusBean = ProductEventBusBean()
                            productEventBusBean.module = recommend

                            val homeBaseData = HomeBaseData()
                            homeBaseData.type = HomeItemType.RECOMMEND.ordinal
                            homeBaseData.selectedIndex = position
                            homeBaseData.moduleList = list
                            productEventBusBean.homeBaseData = homeBaseData
                            EventBus.getDefault().post(productEventBusBean)
                        }
                    }
                }

                tabLayout.addTab(newTab, i)
            }

            // removeAllTabs does not clear listeners, so the one added by an earlier convert is
            // dropped before the new one is added.
            tabLayout.clearOnTabSelectedListeners()
            // On each selection every tab is restyled, so exactly one custom view shows the
            // selected text size and underline; index only holds the last selected position.
            tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                private var index: Int = 0
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    if (tab != null) {
                        index = tab.position
                        for (i in 0 until tabLayout.tabCount) {
                            val tabAt = tabLayout.getTabAt(i)
                            if (tabAt != null) {
                                setTabSelected(tabAt, i == index)
                            }
                        }
                    }
                }

                override fun onTabReselected(tab: TabLayout.Tab) {
                }

                override fun onTabUnselected(tab: TabLayout.Tab) {
                }
            })
            // Applies the index from the bound data; an index with no tab gives a null Tab, and no
            // tab is selected.
            setCurrentItem(tabIndex, tabLayout)
        }
    }

    /**
     * 设置适配器
     */
    private fun setAdapter(recyclerView: RecyclerView?, list: ArrayList<ProductInfoResult.DataBean.ValueBean>, tabPosition: Int) {
        recyclerView?.let {
            // A new layout manager and adapter are made on each bind, and the old adapter is
            // detached before the new one is built.
            recyclerView.layoutManager = LinearLayoutManager(mContext)
            recyclerView.adapter = null

            val adapter: BaseRvQuickAdapter<ProductInfoResult.DataBean.ValueBean>
            // Index 0 uses the money layout, showing 7-day yield and fund income; every other
            // index uses the invest layout, showing net value and yield, so selectedIndex 2 draws
            // invest rows.
            if (tabPosition == 0) {
                adapter = object : BaseRvQuickAdapter<ProductInfoResult.DataBean.ValueBean>(R.layout.home_recommend_money_item, list) {
                    override fun convert(holder: BaseRvViewHolder, item: ProductInfoResult.DataBean.ValueBean?) {
                        item?.let {
                            //标题
                            holder.setText(R.id.tvName, Html.fromHtml(getTitle(it).replace("font".toRegex(), "customFont"), null, CustomTagHandler(mContext, null)))

                            //近七日年化涨跌幅
                            val yield7 = ExStringUtils.getString(item.yield7)
                            val tvRate = holder.itemView.findViewById<TextView>(R.id.tvRate)
                            // An empty value shows the default text in grey; otherwise isYield7Up
                            // supplies the color resource id.
                            if (TextUtils.isEmpty(yield7)) {
                                tvRate.text = mContext.getString(R.string.mine_text_default)
                                tvRate.setTextColor(mContext.getColor(R.color.grey))
                            } else {
                                tvRate.text = yield7
                                tvRate.setTextColor(mContext.getColor(item.isYield7Up()))
                            }

                            //基金收益
                            val fundIncome = ExStringUtils.getString(item.fundIncome)
                            val tvIncome = holder.itemView.findViewById<TextView>(R.id.tvIncome)
                            if (TextUtils.isEmpty(fundIncome)) {
                                tvIncome.text = mContext.getString(R.string.mine_text_default)
                                tvIncome.setTextColor(mContext.getColor(R.color.grey))
                            } else {
                                tvIncome.text = fundIncome
                                tvIncome.setTextColor(mContext.getColor(R.color.colorPrimary))
                            }

                            //购买
                            val tvBuy = holder.itemView.findViewById<View>(R.id.tvBuy)
                            // The button's enabled state follows canBuy for the product.
                            tvBuy.isEnabled = item.canBuy()
                            tvBuy.setOnClickListener {
                                goToBuy(item)
                            }
                            holder.itemView.setOnClickListener { ControlsUtils.startDetailPage(item) }
                        }
                    }
                }
            } else {
                adapter = object : BaseRvQuickAdapter<ProductInfoResult.DataBean.ValueBean>(R.layout.home_recommend_invest_item, list) {
                    override fun convert(holder: BaseRvViewHolder, item: ProductInfoResult.DataBean.ValueBean?) {
                        item?.let {
                            //标题
                            holder.setText(R.id.tvName, Html.fromHtml(getTitle(it).replace("font".toRegex(), "customFont"), null, CustomTagHandler(mContext, null)))

                            //净值
                            val nav = ExStringUtils.getString(item.nav)
                            val tvRate = holder.itemView.findViewById<TextView>(R.id.tvRate)
                            if (TextUtils.isEmpty(nav)) {
                                tvRate.text = mContext.getString(R.string.mine_text_default)
                                tvRate.setTextColor(mContext.getColor(R.color.grey))
                            } else {
                                tvRate.text = nav
                                tvRate.setTextColor(mContext.getColor(R.color.colorPrimary))
                            }

                            //收益
                            val yield = ExStringUtils.getString(item.yield)
                            val tvYield = holder.itemView.findViewById<TextView>(R.id.tvYield)
                            if (TextUtils.isEmpty(yield)) {
                                tvYield.text = mContext.getString(R.string.mine_text_default)
                                tvYield.setTextColor(mContext.getColor(R.color.grey))
                            } else {
                                tvYield.text = yield
                                // Here isYieldUp picks the color for the yield, as isYield7Up does
                                // for the money rows.
                                tvYield.setTextColor(mContext.getColor(item.isYieldUp()))
                            }

                            //购买
                            val tvBuy = holder.itemView.findViewById<View>(R.id.tvBuy)
                            tvBuy.isEnabled = item.canBuy()
                            tvBuy.setOnClickListener {
                                goToBuy(item)
                            }
                            holder.itemView.setOnClickListener { ControlsUtils.startDetailPage(item) }
                        }
                    }
                }
            }
            recyclerView.adapter = adapter
            // The adapter is bound to the RecyclerView before the no-data layout is set, which
            // happens only when the list is empty.
            adapter.bindToRecyclerView(recyclerView)
            if (ExStringUtils.isListEmpty(list)) adapter.setNoDataLayout()
        }
    }

    /**
     * 产品标题
     */
    private fun getTitle(detail: ProductInfoResult.DataBean.ValueBean): String {
        // Builds the product name wrapped in a font tag, with the code in parentheses inside a
        // nested size-12 font tag; for name "Alpha" and code "001" the result is "<font>Alpha<font
        // size='12'>(001)</font></font>", and an empty code gives "<font>Alpha</font>".
        val html = StringBuilder()
        html.append("<font>")
        html.append(ExStringUtils.getString(detail.productName))
        val productCode = ExStringUtils.getString(detail.productCode)
        if (!TextUtils.isEmpty(productCode)) {
            html.append("<font size='12'>")
            if (!TextUtils.isEmpty(html)) {
                html.append("($productCode)")
            } else {
                html.append(productCode)
            }
            html.append("</font>")
        }
        html.append("</font>")
        return html.toString()
    }

    /**
     * 去购买
     */
    private fun goToBuy(detail: ProductInfoResult.DataBean.ValueBean?) {
        // A null product posts nothing; otherwise the event carries name, code, share type, the
        // fund-buy check type and the buy page URL from ControlsUtils.getBuyPageUrl.
        if (detail != null) {
            val userEventBusBean = UserEventBusBean()
            userEventBusBean.title = ExStringUtils.getString(detail.productName)
            userEventBusBean.fundCode = ExStringUtils.getString(detail.productCode)
            userEventBusBean.shareType = ExStringUtils.getString(detail.shareType)
            userEventBusBean.checkType = UserEventBusBean.TYPE_CHECK_FUND_BUY
            userEventBusBean.certificationUrl = ControlsUtils.getBuyPageUrl(detail)
            EventBus.getDefault().post(userEventBusBean)
        }
    }

    /**
     * 设置指定Tab为选中状态
     */
    private fun setCurrentItem(index: Int, tabLayout: TabLayout?) {
        tabLayout?.apply {
            val tabAt = getTabAt(index)
            tabAt?.run {
                // select() on a tab that is already selected triggers onTabReselected, which is
                // empty, so the direct setTabSelected call is what applies the selected style in
                // that case.
                select()
                setTabSelected(this, true)
            }
        }
    }

    /**
     * 设置Tab的选中状态
     */
    private fun setTabSelected(tabAt: TabLayout.Tab, selected: Boolean) {
        val customView = tabAt.customView
        customView?.run {
            //设置TextView
            val tvTabText = findViewById<TextView>(R.id.tvTabText)
            tvTabText.isSelected = selected
            // 设置TextView的大小
            val size = if (selected) {
                // TextView.setTextSize(float) takes sp, so the selected tab's text is 17sp and
                // every other tab's is 15sp.
                17F
            } else {
                15F
            }
            tvTabText.textSize = size
            // 设置下划线View的选中状态
            val view = findViewById<View>(R.id.viewLine)
            view.isSelected = selected
            // The custom view's own selected state is set too, so its background can follow the
            // same state as the text and underline.
            isSelected = selected
        }
    }

    /**
     * 获取TabView的列表
     */
    private fun getTabViewList(tabList: List<ModuleResult.DataBean>?): ArrayList<View> {
        val tabViewList = ArrayList<View>()
        tabList?.run {
            // An empty or null module list gives no views, and setTab then adds no tabs.
            if (isEmpty()) return tabViewList

            val inflater = LayoutInflater.from(mContext)
            for (i in indices) {
                // One view is inflated per module, in list order, with the module name as its
                // text, so view i becomes tab i.
                val tabView = inflater.inflate(R.layout.home_recommend_tab_item, null)
                val tvTabText = tabView.findViewById<TextView>(R.id.tvTabText)
                tvTabText.run {
                    text = ExStringUtils.getString(tabList[i].moduleName)
                }
                tabViewList.add(tabView)
            }
        }
        return tabViewList
    }
}
