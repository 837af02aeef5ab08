/*
 * Shows an image next to a text by inflating icon_text_view_layout into this LinearLayout. The
 * constructor first copies the XML attributes into the fields, then inflates and finds the
 * ImageView and TextView, and finally applies the fields to them through initTextView and
 * initImageView. setText and setImage change the views after construction; setImage loads through
 * GlideEngine instead of using the stored drawable.
 */
package com.obdenix.msirm.base.app.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.luck.picture.lib.engine.GlideEngine
import com.obdenix.msirm.base.app.R
import com.obdenix.xnframework.app.util.ExStringUtils
import kotlin.math.roundToInt

class IconTextView : LinearLayout {
    private var mIvImg: ImageView? = null
    private var mTvText: TextView? = null
    private var mText: String? = null
    private var mTextSize = 15f
    private var mTextColor = Color.BLACK
    private var mTextVisible = true
    private var mImg: Drawable? = null
    private var mImgWidth = 20f
    private var mImgHeight = 20f

    constructor(context: Context?) : this(context, null)
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initAttrs(context, attrs)
        initView(context)
    }

    private fun initAttrs(context: Context?, attrs: AttributeSet?) {
        if (context != null && attrs != null) {
            val typeArray = context.obtainStyledAttributes(attrs, R.styleable.IconTextView, 0, 0)
            try {
                mText = typeArray.getString(R.styleable.IconTextView_itvText)
                // The 15f fallback is a raw pixel value, not scaled by density, because it goes
                // straight to the text view as COMPLEX_UNIT_PX.
                mTextSize = typeArray.getDimension(
                    R.styleable.IconTextView_itvTextSize,
                    15f
                )
                mTextColor = typeArray.getColor(
                    R.styleable.IconTextView_itvTextColor,
                    resources.getColor(R.color.textColorPrimary)
                )
                mTextVisible = typeArray.getBoolean(R.styleable.IconTextView_itvTextVisible, true)

                // Null when the attribute is missing, in which case initImageView leaves the
                // layout's own image in place.
                mImg = typeArray.getDrawable(R.styleable.IconTextView_itvImg)

                // Width and height are pixel dimensions; the 20f fallbacks are likewise unscaled
                // pixels.
                mImgWidth = typeArray.getDimension(
                    R.styleable.IconTextView_itvImgWidth,
                    20f
                )
                mImgHeight = typeArray.getDimension(
                    R.styleable.IconTextView_itvImgHeight,
                    20f
                )
            } finally {
                typeArray.recycle()
            }
        }
    }

    private fun initView(context: Context?) {
        context?.let {
            val view = LayoutInflater.from(context).inflate(R.layout.icon_text_view_layout, this)
            mTvText = view.findViewById(R.id.tvText)
            mIvImg = view.findViewById(R.id.ivImg)
        }
        initTextView()
        initImageView()
    }

    private fun initTextView() {
        mTvText?.let {
            it.text = ExStringUtils.getString(mText)
            it.setTextColor(mTextColor)
            it.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize)
            it.visibility = if (mTextVisible) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
    }

    private fun initImageView() {
        mIvImg?.let {
            mImg?.let { img ->
                it.setImageDrawable(img)
            }
            // The size is written back by assigning layoutParams again so the view lays itself out
            // anew; a width of 20.6px is rounded to 21.
            val lp = it.layoutParams
            lp.width = mImgWidth.roundToInt()
            lp.height = mImgHeight.roundToInt()
            it.layoutParams = lp
        }
    }

    fun setText(text: String) {
        // Does nothing before the text view exists; otherwise it stores the text, marks it visible
        // and shows it even if XML had hidden it.
        mTvText?.let {
            mText = ExStringUtils.getString(text)
            it.text = mText
            mTextVisible = true
            it.visibility = View.VISIBLE
        }
    }

    /**
     * An empty url loads imgRes directly; otherwise the url is loaded with imgRes passed alongside
     * it. The drawable field mImg is not updated here.
     */
    fun setImage(url: String, imgRes: Int) {
        mIvImg?.let {
            val engine = GlideEngine.createGlideEngine()
            if (TextUtils.isEmpty(url)) {
                engine.loadImage(context, imgRes, it)
            } else {
                engine.loadImage(context, url, imgRes, it)
            }
        }
    }
}
