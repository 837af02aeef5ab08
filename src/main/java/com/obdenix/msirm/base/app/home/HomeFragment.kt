/*
 * Hosts the home screen: a recycler list whose headers (top view, optional menu, optional notice)
 * and footer are built in initView, and whose body holds one entity per module type. initData and
 * pull-to-refresh call loadData, which asks HomePresenter for the notice, three modules and hot
 * news; results reach the HomeView callbacks showHomeNotice and showProductInfoList. Each module
 * result is stored in mMap under its type string, and the list is rebuilt in
 * ADAPTER_ITEM_TYPE_LIST order, so results may arrive in any order. From onCreate to onDestroy the
 * fragment is an EventBus subscriber, and a ProductEventBusBean asks the presenter for one
 * module's products.
 */
package com.obdenix.msirm.base.app.home

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.obdenix.ktframework.app.mvp.BaseFragment
import com.obdenix.msirm.base.app.R
import com.obdenix.msirm.base.app.home.adapter.BaseMultiItemEntity
import com.obdenix.msirm.base.app.home.adapter.HomeAdapter
import com.obdenix.msirm.base.app.widget.XRecyclerView
import com.obdenix.msirm.base.data.model.home.HomeBaseData
import com.obdenix.msirm.base.data.model.home.HomeItemType
import com.obdenix.msirm.base.data.model.home.NoticeResult
import com.obdenix.msirm.base.data.model.home.ProductEventBusBean
import com.obdenix.msirm.base.data.model.home.ProductInfoResult
import com.obdenix.xnframework.app.util.ExStringUtils
import de.greenrobot.event.EventBus
import de.greenrobot.event.Subscribe

/**
 * 首页
 */
class HomeFragment : BaseFragment<HomePresenter>(), HomeView,
    XRecyclerView.OnRefreshOrLoadListener {

    private var mXRecycleView: XRecyclerView? = null
    private var mHomeAdapter: HomeAdapter<ArrayList<ProductInfoResult.DataBean.ValueBean>>? = null
    //申领入口
    private var mHomeNoticeView: HomeNoticeView? = null
    //用来装载所有item的类型实体的list
    private var mList: ArrayList<BaseMultiItemEntity<ArrayList<ProductInfoResult.DataBean.ValueBean>>> =
        ArrayList()
    //根据type，对每一条数据的值进行更新
    private var mMap: HashMap<String, BaseMultiItemEntity<ArrayList<ProductInfoResult.DataBean.ValueBean>>> =
        HashMap()

    companion object {
        //默认存在的item的类型
        private val ADAPTER_ITEM_TYPE_LIST = arrayListOf(
            HomeItemType.RECOMMEND,
            HomeItemType.PRODUCT,
            HomeItemType.RESEARCH,
            HomeItemType.NEWS
        )

        fun newInstance(): HomeFragment {
            return HomeFragment()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The check guards against registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this))
            // Unregistering here stops events from reaching a destroyed fragment.
            EventBus.getDefault().unregister(this)
    }

    @Subscribe
    fun onEventMainThread(msg: ProductEventBusBean?) {
        // Null events are ignored; otherwise the presenter is asked for products using the module
        // and data the event carries.
        if (msg != null) {
            mPresenter?.getProductInfoList(msg.module, msg.homeBaseData)
        }
    }

    override fun initLayoutInflater(): Int {
        return R.layout.home_fragment
    }

    override fun initView(view: View) {
        if (view != null) {
            mXRecycleView = view.findViewById(R.id.recyclerView)
        }
        mXRecycleView?.apply {
            getRecyclerView()?.apply {
                // The adapter starts on mList; later results hand it a new list through setNewData
                // rather than changing this one.
                mHomeAdapter = HomeAdapter(mList)
                adapter = mHomeAdapter
            }

            setOnRefreshOrLoadListener(this@HomeFragment)
        }
        mHomeAdapter?.apply {
            // Headers are added only when a context is available: the top view first, then the
            // menu at index 1, and only if the presenter returns any entries.
            mContext?.let {
                addHeaderView(HomeTopView(it))

                val homeMenuList = mPresenter?.getMenuList()
                if (homeMenuList != null && !homeMenuList.isEmpty()) {
                    val homeMenuView = HomeMenuView(it, homeMenuList.size)
                    homeMenuView.setData(homeMenuList, homeMenuList.size)
                    addHeaderView(homeMenuView, 1)
                }
                // The footer is added once here and never removed.
                addFooterView(HomeFooterView(it))
            }

        }
    }

    override fun initPresenter(): HomePresenter {
        return HomePresenter(this)
    }

    override fun initData(argument: Bundle?) {
        // The first load passes true for showLoading, while refresh passes false.
        loadData(true)
    }

    private fun loadData(showLoading: Boolean) {
        mPresenter?.apply {
            getNotice()//获取申领列表
            // Each module request passes the ordinal of its stage as flag; the result comes back
            // with the type of its item, which showProductInfoList uses as the map key.
            getModuleList("", "1000000005", null, HomeItemType.RECOMMEND.ordinal, showLoading)//套餐推荐
            getModuleList("1000000006", "", null, HomeItemType.PRODUCT_NAME.ordinal, showLoading)//产品研究
            getModuleList("1000000007", "", null, HomeItemType.RESEARCH_NAME.ordinal, showLoading)//网核研究
            getHotNewsList()//头条列表
        }
    }

    override fun showHomeNotice(newNotice: NoticeResult.DataBean?) {
        // Only the first notice's title is shown, and the header is kept for as long as non-empty
        // titles keep arriving.
        if (newNotice != null
            && newNotice.value != null
            && !newNotice.value.isEmpty()) {
            val projectName = ExStringUtils.getString(newNotice.value!![0].title)
            if (!TextUtils.isEmpty(projectName)) {
                context?.let {
                    if (mHomeNoticeView == null) {//第一次或被删除的时候创建
                        mHomeNoticeView = HomeNoticeView(it)
                        // Inserted at header index 2, after the top view and the menu.
                        mHomeAdapter?.addHeaderView(mHomeNoticeView, 2)
                    }
                    mHomeNoticeView?.setNotice(projectName)
                    return
                }
            }
        }
        // Reached when there is no notice, its first title is empty, or the fragment has no
        // context; if the adapter exists the header is removed and the field nulled so the next
        // valid notice recreates it.
        if (mHomeNoticeView != null) {
            mHomeAdapter?.let {
                it.removeHeaderView(mHomeNoticeView)//删除，注意要设为null
                mHomeNoticeView = null
            }
            return
        }
    }

    /**
     * 按type更新对应模块的数据，再按默认的item类型顺序重建列表
     * type=[0-3]  0:"套餐推荐" 1:"产品研究" 2:"网核研究" 3:"头条"
     */
    override fun showProductInfoList(recommendResult: HomeBaseData?) {
        // Runs before the null checks, so the list view is told to finish even for a null result.
        mXRecycleView?.finish(true)
        if (recommendResult != null && mHomeAdapter != null) {
            val resultList =
                ArrayList<BaseMultiItemEntity<ArrayList<ProductInfoResult.DataBean.ValueBean>>>()
            mMap.apply {
                val type = recommendResult.type
                val module = recommendResult.module
                val moduleList = recommendResult.moduleList
                val productList = recommendResult.productList
                val hotNewsList = recommendResult.hotNewsList

                //部分类型为空可以隐藏，则不需要创建item并展示
                if (recommendResult.isCanHideWithNoData()) {
                    if ((moduleList == null || moduleList.isEmpty())
                        && (productList == null || productList.isEmpty())
                        && (hotNewsList == null || hotNewsList.isEmpty())) {
                        // The entry is removed and the list rebuilt, so the module leaves the
                        // screen at once.
                        remove(ExStringUtils.getString(type))
                        // The rebuild uses the same order and key scheme as the loop below, so the
                        // remaining modules keep their places.
                        mList = ADAPTER_ITEM_TYPE_LIST.mapNotNullTo(ArrayList()) { this[ExStringUtils.getString(it.ordinal)] }
                        mHomeAdapter?.setNewData(mList)
                        return
                    }
                }

                val entity =
                    BaseMultiItemEntity<ArrayList<ProductInfoResult.DataBean.ValueBean>>()

                // Each result replaces the whole entry for its type, so a repeated type never adds
                // a second row.
                entity.type = type
                entity.module = module
                entity.moduleList = moduleList//套餐推荐
                entity.hotNewsList = hotNewsList// 头条数据
                entity.data = productList
                entity.selectedIndex = recommendResult.getSelectedIndex()//当前选中的tab

                val key = ExStringUtils.getString(recommendResult.type)
                // Types missing from ADAPTER_ITEM_TYPE_LIST are stored here but never reach the
                // list.
                put(key, entity)

                //重新创建一个list
                for (keyType in ADAPTER_ITEM_TYPE_LIST) {
                    // Keys are type ordinals converted to strings, matching the types that
                    // HomePresenter sets on each result.
                    val entityItem = this[ExStringUtils.getString(keyType.ordinal)]
                    // Order follows ADAPTER_ITEM_TYPE_LIST, not arrival: if NEWS arrives before
                    // RECOMMEND and both are stored, the list is still [RECOMMEND, NEWS].
                    if (entityItem != null)
                        resultList.add(entityItem)
                }
                mList = resultList
                // setNewData replaces the adapter's list with the rebuilt one.
                mHomeAdapter?.setNewData(mList)
            }
        }
    }

    override fun refresh() {
        // Pull-to-refresh reruns every request with false for showLoading.
        loadData(false)
    }

    override fun loadMore() {
    }
}
