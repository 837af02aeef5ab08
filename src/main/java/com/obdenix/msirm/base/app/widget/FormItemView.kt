/*
 * Builds a form row by inflating form_item_layout into this LinearLayout, with a title, an
 * optional content text, an arrow image and a bottom line. The constructor first reads the XML
 * attributes into the m-fields, then inflates the layout and looks up the child views, so each
 * init*View method can push the stored values into its view. The public setters take the same
 * path: they overwrite the fields and re-run the matching init method, which keeps the fields and
 * the views in step.
 */
package com.obdenix.msirm.base.app.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.Nullable
import com.obdenix.msirm.base.app.R
import com.obdenix.xnframework.app.util.ExStringUtils

class FormItemView : LinearLayout {
    private var mTitle: String? = null
    private var mTitleSize = 15f
    private var mTitleColor = Color.BLACK
    private var mContent: String? = null
    private var mContentSize = 15f
    private var mContentColor = Color.GRAY
    private var mContentVisible = false

    private var mTvTitle: TextView? = null
    private var mTvContent: TextView? = null
    private var mIvImg: ImageView? = null
    private var mLineView: View? = null
    /**
     * Stays null when the view is built without attributes, so initView falls back to the
     * windowBackground color.
     */
    private var mBgColor: Int? = null
    private var mImgVisible = true
    private var mLineVisible = true

    constructor(context: Context?) : this(context, null)
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)
    /**
     * initAttrs must run before initView, because the init*View calls at the end of initView read
     * the fields that initAttrs fills.
     */
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initAttrs(context, attrs)
        initView(context)
    }

    private fun initAttrs(context: Context?, attrs: AttributeSet?) {
        if (context != null && attrs != null) {
            val typeArray = context.obtainStyledAttributes(
                attrs,
                R.styleable.FormItemView,
                0, 0
            )
            try {
                mBgColor = typeArray.getColor(
                    R.styleable.FormItemView_fivBackground,
                    resources.getColor(R.color.windowBackground)
                )
                mTitle = typeArray.getString(R.styleable.FormItemView_fivTitle)
                // getDimension returns pixels already scaled from the XML unit, which is why the
                // text views are later sized with COMPLEX_UNIT_PX; a title of 15sp at a scale of 2
                // arrives here as 30f.
                mTitleSize = typeArray.getDimension(
                    R.styleable.FormItemView_fivTitleSize,
                    resources.getDimension(R.dimen.sp15)
                )
                mTitleColor = typeArray.getColor(
                    R.styleable.FormItemView_fivTitleColor,
                    resources.getColor(R.color.textColorPrimary)
                )

                mContent = typeArray.getString(R.styleable.FormItemView_fivContent)
                mContentSize = typeArray.getDimension(
                    R.styleable.FormItemView_fivContentSize,
                    resources.getDimension(R.dimen.sp15)
                )
                mContentColor = typeArray.getColor(
                    R.styleable.FormItemView_fivContentColor,
                    resources.getColor(R.color.grey)
                )

                mContentVisible = typeArray.getBoolean(R.styleable.FormItemView_fivContentVisible, false)
                mImgVisible = typeArray.getBoolean(R.styleable.FormItemView_fivImgVisible, true)
                // With attributes present the line defaults to hidden, while a view built in code
                // with no attributes keeps the field's initial true and shows it.
                mLineVisible = typeArray.getBoolean(R.styleable.FormItemView_fivLineVisible, false)
            } finally {
                // Recycled in finally so the TypedArray is released even when a lookup throws.
                typeArray.recycle()
            }
        }
    }

    private fun initView(context: Context?) {
        context?.let {
            // Inflating with this as the root attaches the layout's children directly to this
            // view; if context is null nothing is inflated and the view fields stay null, so the
            // init calls below do nothing.
            val view = LayoutInflater.from(context).inflate(R.layout.form_item_layout, this)
            view.findViewById<ViewGroup>(R.id.parent)?.let{
                it.setBackgroundColor(mBgColor ?: resources.getColor(R.color.windowBackground))
            }
            mTvTitle = view.findViewById(R.id.tvTitle)
            mTvContent = view.findViewById(R.id.tvContent)
            mIvImg = view.findViewById(R.id.ivArrow)
            mLineView = view.findViewById(R.id.lineView)
        }
        initTitleView()
        initContentView()
        initArrowView()
        initLineView()
    }

    private fun initTitleView() {
        mTvTitle?.let {
            it.text = ExStringUtils.getString(mTitle)
            it.setTextColor(mTitleColor)
            it.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTitleSize)
        }
    }

    private fun initContentView() {
        mTvContent?.let {
            it.text = ExStringUtils.getString(mContent)
            it.setTextColor(mContentColor)
            it.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContentSize)
            it.visibility = if(mContentVisible) VISIBLE else GONE
        }
    }

    private fun initArrowView() {
        mIvImg?.let {
            it.visibility = if(mImgVisible) VISIBLE else GONE
        }
    }

    private fun initLineView() {
        mLineView?.let {
            it.visibility = if(mLineVisible) VISIBLE else GONE
        }
    }

    /**
     * Omitted arguments keep the current size and color, while an explicit null resets them to the
     * sp15 dimension and textColorPrimary; for example setTitle("Name") changes only the text, but
     * setTitle("Name", null) also restores the default size.
     */
    fun setTitle(title: String, @Nullable titleSize: Float? = mTitleSize, @Nullable titleColor: Int? = mTitleColor) {
        mTitle = title
        mTitleColor = titleColor ?: resources.getColor(R.color.textColorPrimary)
        mTitleSize = titleSize ?: resources.getDimension(R.dimen.sp15)
        initTitleView()
    }

    /**
     * 设置内容，并显示出来
     */
    fun setContent(content: String, @Nullable contentSize: Float? = mContentSize, @Nullable contentColor: Int? = mContentColor) {
        mContent = content
        mContentColor = contentColor ?: resources.getColor(R.color.grey)
        mContentSize = contentSize ?: resources.getDimension(R.dimen.sp15)
        // Setting content always makes the content text visible, even if XML had hidden it.
        mContentVisible = true
        initContentView()
    }

}
