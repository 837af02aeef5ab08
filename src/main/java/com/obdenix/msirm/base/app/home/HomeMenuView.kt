/*
 * Shows a grid of menu entries that each open a page or post an event when tapped. The count given
 * to the constructor decides whether the layout is inflated at all and how many columns the grid
 * gets. setData later swaps the adapter's items and rebuilds the layout manager with a new count.
 * The adapter binds each item's name and image resource into an IconTextView and picks the click
 * action from the item's module code.
 */
package com.obdenix.msirm.base.app.home

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.obdenix.msirm.base.app.R
import com.obdenix.msirm.base.app.home.adapter.BaseRvQuickAdapter
import com.obdenix.msirm.base.app.home.adapter.BaseRvViewHolder
import com.obdenix.msirm.base.app.util.ControlsUtils
import com.obdenix.msirm.base.app.widget.IconTextView
import com.obdenix.msirm.base.data.model.home.ModuleResult
import com.obdenix.xnframework.app.util.ExStringUtils

import de.greenrobot.event.EventBus

/**
 * 菜单view
 */
class HomeMenuView @JvmOverloads constructor(context: Context, private var mCount: Int = 0) :
    FrameLayout(
        context
    ) {
    private var mRvMenuList: RecyclerView? = null
    private var mMenuAdapter: BaseRvQuickAdapter<ModuleResult.DataBean>? = null

    private fun initView(context: Context?) {
        // With a count of zero or less nothing is inflated, so the list and adapter stay null and
        // later setData calls change only the stored count.
        if (mCount <= 0) {
            return
        }
        if (context != null) {
            val view = LayoutInflater.from(context)
                .inflate(R.layout.home_menu_layout, this)
            mRvMenuList = view.findViewById<View>(R.id.rvMenu) as RecyclerView
            // Column count is the count capped at 4, e.g. 3 items give 3 columns while 7 give 4
            // columns and a second row.
            mRvMenuList?.layoutManager = GridLayoutManager(
                context,
                if (mCount > 4) 4 else mCount
            )
            mMenuAdapter =
                object : BaseRvQuickAdapter<ModuleResult.DataBean>(R.layout.home_menu_item, null) {
                    override fun convert(
                        helper: BaseRvViewHolder,
                        item: ModuleResult.DataBean?
                    ) {
                        item?.let {
                            val itv = helper.itemView.findViewById<IconTextView>(R.id.itvMenu)

                            // 菜单名称
                            val moduleName = ExStringUtils.getString(it.moduleName)
                            itv.setText(moduleName)
                            itv.setImage("", it.imgRes)
                            helper.itemView.setOnClickListener {
                                // The first code here matches an entry built by
                                // HomePresenter.getMenuList; every code other than these two opens
                                // an H5 page titled with the item's name at the item's URL.
                                if ("1000000100" == ExStringUtils.getString(item.moduleCode)) { //跳转到 货币基金
                                    EventBus.getDefault().post(ControlsUtils.getMoneyEventBusBean(context))
                                } else if ("1000000500" == ExStringUtils.getString(item.moduleCode)) { //跳转到券商理财
                                    EventBus.getDefault().post(ControlsUtils.getFinancialEventBusBean())
                                } else {
                                    ControlsUtils.startH5Page(
                                        ExStringUtils.getString(item.moduleName),
                                        ExStringUtils.getString(item.moduleUrl)
                                    )
                                }
                            }
                        }
                    }
                }
            mMenuAdapter?.bindToRecyclerView(mRvMenuList)
        }
    }

    /**
     * Runs after the property initializers above, so the fields assigned in initView are not reset
     * to null afterwards; placed above them, the views found here would be lost.
     */
    init {
        initView(context)
    }


    fun setData(
        menuList: ArrayList<ModuleResult.DataBean>,
        count: Int
    ) {
        mCount = count
        // The grid is rebuilt with the new count so the column number follows the list passed in.
        mMenuAdapter?.setNewData(menuList)
        mRvMenuList?.layoutManager = GridLayoutManager(
            context,
            if (mCount > 4) 4 else mCount
        )
    }
}
