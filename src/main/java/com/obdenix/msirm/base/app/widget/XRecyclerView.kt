/*
 * Wraps a vertical RecyclerView in a SmartRefreshLayout so a list gets pull-to-refresh and
 * optional load-more, switched on from XML attributes. After initAttrs reads the flags, initView
 * inflates refresh_recyclerview_layout, configures the refresh layout and the list, and routes
 * refresh and load-more gestures to the OnRefreshOrLoadListener held in mListener. That listener
 * is read at event time, so it can be set after construction; the caller then ends each gesture
 * with finish and marks the end of data with setNoMoreData.
 */
package com.obdenix.msirm.base.app.widget

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.annotation.Nullable
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.obdenix.mobi.widget.utils.SUIUtils
import com.obdenix.msirm.base.app.R
import com.obdenix.msirm.base.app.util.SoftKeyboardUtils

class XRecyclerView : LinearLayout {
    private var mSmartRefreshLayout: SmartRefreshLayout? = null
    private var mRecyclerView: RecyclerView? = null
    private var mListCanRefresh = true
    private var mListCanLoad = false
    private var mListDividerHeight = 0//列表分隔开高度dp
    private var mBgColor: Int? = null
    private var mListener: OnRefreshOrLoadListener? = null

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initAttrs(context, attrs)
        initView(context)
    }

    private fun initAttrs(context: Context?, attrs: AttributeSet?) {
        if (context != null && attrs != null) {
            val typeArray = context.obtainStyledAttributes(attrs, R.styleable.XRecyclerView, 0, 0)
            try {
                mListCanRefresh = typeArray.getBoolean(R.styleable.XRecyclerView_listCanRefresh, true)
                mListCanLoad = typeArray.getBoolean(R.styleable.XRecyclerView_listCanLoad, false)
                // Read as a plain integer count of dp, not as a dimension, and converted to pixels
                // only when items are laid out.
                mListDividerHeight = typeArray.getInt(R.styleable.XRecyclerView_dividerHeight, 0)
                mBgColor = typeArray.getColor(
                    R.styleable.XRecyclerView_listBgColor,
                    resources.getColor(R.color.windowBackground)
                )
            } finally {
                typeArray.recycle()
            }
        }
    }

    private fun initView(context: Context?) {
        context?.let {
            val view = LayoutInflater.from(context).inflate(R.layout.refresh_recyclerview_layout, this)
            val parent = view.findViewById<ViewGroup>(R.id.parent)
            mSmartRefreshLayout = view.findViewById(R.id.smartRefreshLayout)
            mRecyclerView = view.findViewById(R.id.rv)
            parent?.let {
                it.setBackgroundColor(mBgColor ?: resources.getColor(R.color.windowBackground))
            }
            mSmartRefreshLayout?.let {
                // Load-more fires only on an explicit pull: not while the content is shorter than
                // the view and not automatically at the end; overscroll drag and bounce are also
                // off.
                it.setEnableLoadMoreWhenContentNotFull(false)
                it.setEnableAutoLoadMore(false)
                it.setEnableOverScrollDrag(false)
                it.setEnableOverScrollBounce(false)
                it.setEnableRefresh(mListCanRefresh)
                it.setEnableLoadMore(mListCanLoad)
                // The refresh callback is always registered, but with no listener set the event is
                // dropped and the header waits for finish(true).
                it.setOnRefreshListener(object : OnRefreshListener {
                    override fun onRefresh(refreshLayout: RefreshLayout) {
                        mListener?.refresh()
                    }
                })
                // The load-more callback is attached only when loading was enabled from XML at
                // construction.
                if(mListCanLoad) {
                    it.setOnLoadMoreListener(object : OnLoadMoreListener {
                        override fun onLoadMore(refreshLayout: RefreshLayout) {
                            mListener?.loadMore()
                        }
                    })
                }
            }
            mRecyclerView?.let {
                it.layoutManager = LinearLayoutManager(context)
                it.setHasFixedSize(true)
                it.setOnTouchListener(object : OnTouchListener {
                    override fun onTouch(view: View?, event: MotionEvent?): Boolean {
                        // Any touch on the list hides the soft keyboard; returning false leaves
                        // the event to the RecyclerView so scrolling still works.
                        SoftKeyboardUtils.hideSoftKeyboard(context, it)
                        return false
                    }
                })
            }
            if(mListDividerHeight > 0) {
                setItemDecoration(object : RecyclerView.ItemDecoration() {
                    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                        // Every item, the last one included, gets a bottom gap of that many dp; a
                        // value of 8 gives 8dp below each row.
                        outRect.bottom = SUIUtils.dp2px(context, mListDividerHeight)
                    }
                })
            }
        }
    }

    /**
     * 设置分隔线
     */
    fun setItemDecoration(@Nullable itemDecoration: RecyclerView.ItemDecoration?) {
        // A null decoration is ignored; each call adds one more decoration rather than replacing
        // the previous one.
        itemDecoration?.let { decoration ->
            mRecyclerView?.let {
                it.addItemDecoration(decoration)
            }
        }
    }

    /**
     * 没有更多数据了。用于标记结束状态
     */
    fun setNoMoreData(noMoreData: Boolean) {
        mSmartRefreshLayout?.setNoMoreData(noMoreData)
    }

    /**
     * 结束刷新or加载
     */
    fun finish(isRefresh: Boolean) {
        // true ends a refresh and false ends a load-more; it has to match the gesture the listener
        // was told about, or that indicator is not closed.
        mSmartRefreshLayout?.let {
            if(isRefresh) {
                it.finishRefresh()
            } else {
                it.finishLoadMore()
            }
        }
    }

    fun getRecyclerView() = mRecyclerView

    fun scrollToPosition(position: Int) {
        mRecyclerView?.let {
            // Negative positions are ignored.
            if(position >= 0) {
                it.layoutManager?.scrollToPosition(position)
            }
        }
    }

    fun setOnRefreshOrLoadListener(listener: OnRefreshOrLoadListener) {
        mListener = listener
    }

    /**
     * Implementers receive refresh from the pull-down gesture and loadMore from the pull-up
     * gesture, each only when the matching feature was enabled.
     */
    interface OnRefreshOrLoadListener {
        fun refresh()
        fun loadMore()
    }
}
