/*
 * Shows a one-line agreement text where an optional leading icon shows the checked state, a hint
 * span toggles that state, and each named agreement becomes a colored link. All content comes from
 * XML attributes read once in initView, which builds a single SpannableString. setDrawable puts
 * the icon span on its first character, and setAgreement adds the click spans and the link
 * movement method. A click on the hint span swaps the icon and flips mChecked before the listener
 * is told, while agreement links only notify it. setCheckStatus changes the state from code
 * without calling the listener.
 */
package com.obdenix.mobi.client.user

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.obdenix.mobi.widget.utils.SUIUtils
import com.obdenix.sirm.msirm.client.android.R

/**
 * 用户注册，用户登录界面的用户协议
 */
class UserAgreementTextView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {
    /**
     * Icons for the checked and unchecked states; when the chosen one is null, setDrawable adds no
     * icon span.
     */
    private var mAgreementCheckDrawable: Drawable? = null
    private var mAgreementUnCheckDrawable: Drawable? = null
    private var mChecked = false//是否勾选同意了用户协议
    private var agreementClickListener: OnAgreementClickListener? = null
    /**
     * Built once in initView from mAgreementContent, and every later icon and click span is set on
     * this same object; it stays null when no attributes were given.
     */
    private var mSpannableString: SpannableString? = null
    private var mAgreementContent = "登录注册代表已同意服务协议"
    private var mAgreementHintText = "登录注册代表已同意"
    /**
     * Each entry names a substring of the content to turn into a link, and its index becomes that
     * link's click tag.
     */
    private var mAgreementArray: Array<String> = arrayOf("服务协议")
    //用户协议文字提示部分的颜色，默认黑色
    private var mAgreementHintColor = Color.BLACK
    //点击用户协议颜色，默认红色
    private var mAgreementsColor = Color.BLACK

    init {
        initView(context, attrs)
    }

    private fun initView(context: Context, attrs: AttributeSet?) {
        // Without attributes nothing below runs, so no spans are built and the text is left as it
        // is.
        if (attrs == null) {
            return
        }
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.UserAgreementTextView)
        val agreementContent = typedArray.getString(R.styleable.UserAgreementTextView_agreement_content)
        val agreementHintText = typedArray.getString(R.styleable.UserAgreementTextView_agreement_hint_text)
        val agreementsTextArray = typedArray.getTextArray(R.styleable.UserAgreementTextView_agreements_text_array)
        val textColor = typedArray.getColor(R.styleable.UserAgreementTextView_android_textColor, Color.BLACK)
        mAgreementHintColor = typedArray.getColor(R.styleable.UserAgreementTextView_agreement_hint_color, Color.BLACK)
        mAgreementsColor = typedArray.getColor(R.styleable.UserAgreementTextView_agreements_color, Color.RED)
        mChecked = typedArray.getBoolean(R.styleable.UserAgreementTextView_is_checked, false)
        mAgreementCheckDrawable = typedArray.getDrawable(R.styleable.UserAgreementTextView_agreement_check_icon)
        mAgreementUnCheckDrawable = typedArray.getDrawable(R.styleable.UserAgreementTextView_agreement_uncheck_icon)
        // Recycled only after every attribute has been read into locals or fields.
        typedArray.recycle()

        setTextColor(textColor)
        mAgreementContent = agreementContent ?: ""
        // Non-empty content gets a leading space that setDrawable later covers with the icon; e.g.
        // "登录注册代表已同意服务协议" (13 chars) becomes 14 chars, with "服务协议" at index 10.
        mAgreementContent = if (mAgreementContent.isEmpty()) "" else " $mAgreementContent"
        mAgreementHintText = agreementHintText ?: ""
        // The hint gets the same leading space, so with the content above " 登录注册代表已同意" matches at
        // 0 to 10 and its click span also covers the icon.
        mAgreementHintText = if (mAgreementHintText.isEmpty()) "" else " $mAgreementHintText"
        if (agreementsTextArray != null) {
            // The attribute array replaces the default one, sized to hold all of its entries.
            mAgreementArray = Array(agreementsTextArray.size) { "" }
            for (i in agreementsTextArray.indices) {
                mAgreementArray[i] = agreementsTextArray[i].toString()
            }
        }
        // A transparent highlight keeps a pressed link from showing a colored background.
        highlightColor = resources.getColor(android.R.color.transparent)
        mSpannableString = SpannableString(mAgreementContent)
        // The icon starts out matching the is_checked attribute.
        setDrawable(if (mChecked) mAgreementCheckDrawable else mAgreementUnCheckDrawable)
        setAgreement()
    }

    /**
     * 设置选择框图标
     */
    private fun setDrawable(drawable: Drawable?) {
        // With empty content there is no leading space to carry the icon, so none is set.
        if (drawable != null && mAgreementContent.isNotEmpty()) {
            // Both sides are 16dp, converted to pixels for the current screen.
            drawable.setBounds(0, 0, SUIUtils.dp2px(context, 16f), SUIUtils.dp2px(context, 16f))
            // Covers only the first character, which is the leading space added to the content.
            mSpannableString?.setSpan(UserImageSpan(drawable), 0, 1, 1)
        }
        // Reassigning text pushes the changed span to the view after each toggle.
        text = mSpannableString
    }

    /**
     * 单独设置协议部分
     */
    private fun setAgreement() {
        for (i in mAgreementArray.indices) {
            val agreement = mAgreementArray[i]
            // Only the first occurrence is linked; a name missing from the content gets no link.
            val start = mAgreementContent.indexOf(agreement)
            if (start < 0) continue
            val end = start + agreement.length
            // The tag is the entry's index as a string, e.g. "0" for the first; in the example
            // above this link covers 10 to 14.
            mSpannableString?.setSpan(MyClickableSpan(i.toString(), agreement, mAgreementsColor), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        }
        val hintStart = mAgreementContent.indexOf(mAgreementHintText)
        val hintEnd = hintStart + mAgreementHintText.length
        // This span's tag is the only one that toggles the checkbox in onClick; a hint missing from
        // the content gets no span.
        if (hintStart >= 0) mSpannableString?.setSpan(MyClickableSpan(AGREEMENT_HINT_TAG, mAgreementHintText, mAgreementHintColor), hintStart, hintEnd, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        text = mSpannableString
        // LinkMovementMethod is what makes the ClickableSpans react to touches; without it onClick
        // is never called.
        movementMethod = LinkMovementMethod.getInstance()
    }

    interface OnAgreementClickListener {
        /**
         * tag is AGREEMENT_HINT_TAG or an agreement index, clickText is the span's text, and
         * isCheck is the state after any toggle.
         */
        fun clickListener(tag: String, clickText: String, isCheck: Boolean)
    }

    fun setAgreementClickListener(agreementClickListener: OnAgreementClickListener) {
        this.agreementClickListener = agreementClickListener
    }

    private inner class MyClickableSpan(private val tag: String, private val agreement: String, private val color: Int) : ClickableSpan() {

        override fun onClick(widget: View) {

            if (tag == AGREEMENT_HINT_TAG) {
                // The icon is picked from the old state before mChecked flips, so it is the icon
                // for the new state.
                setDrawable(if (mChecked) mAgreementUnCheckDrawable else mAgreementCheckDrawable)
                mChecked = !mChecked
            }
            agreementClickListener?.clickListener(tag, agreement, mChecked)
        }

        override fun updateDrawState(ds: TextPaint) {
            // Paints each span in its own color with no underline, in place of the default link
            // style.
            ds.color = color
            ds.isUnderlineText = false
        }
    }

    fun isChecked(): Boolean {
        return mChecked
    }

    /**
     * Unlike a hint click, this updates icon and state without calling the listener.
     */
    fun setCheckStatus(checked: Boolean) {
        setDrawable(if (checked) mAgreementCheckDrawable else mAgreementUnCheckDrawable)
        mChecked = checked
    }

    companion object {
        /**
         * Tag given to hint clicks only; agreement links use index strings, which never equal it.
         */
        const val AGREEMENT_HINT_TAG = "AGREEMENT_HINT_TAG"
    }

}
