/*
 * Shows a single-line scrolling notice banner that opens the notice page when tapped. setNotice
 * fills in the text and hides the text view when the notice is empty.
 */
package com.obdenix.msirm.base.app.home

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import com.obdenix.msirm.base.app.R
import com.obdenix.msirm.base.app.util.ControlsUtils
import com.obdenix.msirm.base.app.widget.MarqueeTextView
import com.obdenix.xnframework.app.util.ExStringUtils

/**
 * 公告view
 */
class HomeNoticeView(context: Context) : FrameLayout(context) {
    //公告滚动文本
    private var mMtvNotice: MarqueeTextView? = null

    private fun initView(context: Context?) {
        context?.let { ctx ->
            val view = LayoutInflater.from(ctx).inflate(R.layout.home_notice_layout, this)

            // 公告
            mMtvNotice = view.findViewById(R.id.mtvNotice)
            mMtvNotice?.let {
                // A repeat limit of -1 makes the marquee loop without end. Together with single
                // line, MARQUEE ellipsizing, horizontal scrolling and focusability, these settings
                // let the text scroll.
                it.marqueeRepeatLimit = -1
                it.isFocusable = true
                it.ellipsize = TextUtils.TruncateAt.MARQUEE
                it.isSingleLine = true
                it.isFocusableInTouchMode = true
                it.setHorizontallyScrolling(true)
            }

            // 跳转公告详情
            val noticeContainer = view.findViewById<View>(R.id.noticeContainer)
            noticeContainer.setOnClickListener {
                // The page title comes from a string resource while the path is fixed, so every
                // tap opens the same notice page whatever text is showing.
                ControlsUtils.startH5Page(resources.getString(R.string.notice_title), "/asset/notice?index=1")
            }
        }
    }

    /**
     * Placed after the field declaration, so the view found in initView is not overwritten by its
     * null initializer.
     */
    init {
        initView(context)
    }

    fun setNotice(notice: String?) {
        mMtvNotice?.text = ExStringUtils.getString(notice)
        mMtvNotice?.visibility = if (ExStringUtils.isStrEmpty(notice)) View.GONE else View.VISIBLE
    }
}
