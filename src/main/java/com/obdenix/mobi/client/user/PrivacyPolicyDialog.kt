/*
 * A non-cancelable dialog that shows the privacy text. In that text, the policy phrase is a
 * tappable link and the agree and disagree phrases are tinted. Tapping the link routes to the
 * policy screen with type "3" and the policy phrase as title, so that screen looks up the document
 * by type. Each button stores the choice in ApplicationParams, dismisses the dialog and then
 * notifies the listener. The listener must therefore be set before a button is pressed. Building
 * the view also records that the dialog has been shown.
 */
package com.obdenix.mobi.client.user

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView

import cn.com.buyforyou.fund.R

import com.didi.drouter.api.DRouter
import com.obdenix.ktframework.app.mvp.BaseDialogFragment
import com.obdenix.mobi.widget.utils.SUIUtils
import com.obdenix.msirm.base.data.common.ApplicationParams

class PrivacyPolicyDialog : BaseDialogFragment() {

    /**
     * Null until setOnPrivacyPolicyDialogListener is called; button clicks before that skip the
     * callback.
     */
    private var mListener: OnPrivacyPolicyDialogListener? = null

    override fun initData(argument: Bundle?) {

    }

    override fun initLayoutInflater() = R.layout.privacy_policy_dialog

    override fun initView(view: View) {
        dialog?.let {
            it.setCancelable(false)
        }
        val content: TextView = view.findViewById(R.id.tvContent)
        // The text is limited to the screen height minus twice 120dp. For example, if dp2px gives
        // 360 for 120dp, a 1920-pixel screen allows 1920 - 720 = 1200 pixels.
        val maxHeight: Int = SUIUtils.getScreenHeight(context) - SUIUtils.dp2px(context, 120f) * 2
        content.maxHeight = maxHeight
        setContent(content)
        val refuse = view.findViewById<TextView>(R.id.tvRefuse)
        // The order is: save the choice, dismiss, then call the listener. So the choice is already
        // stored when the listener runs.
        refuse.setOnClickListener { v ->
            ApplicationParams.setPrivacyDialogAgree(false)
            dialogDismiss()
            mListener?.disagreeClick()
        }
        val agree = view.findViewById<TextView>(R.id.tvAgree)
        agree.setOnClickListener {
            ApplicationParams.setPrivacyDialogAgree(true)
            dialogDismiss()
            mListener?.agreeClick()
        }
        // Set each time the view is built, whether or not a choice is later made.
        ApplicationParams.setShowPrivacyAgreeDialog(true)
    }

    fun setOnPrivacyPolicyDialogListener(listener: OnPrivacyPolicyDialogListener) {
        mListener = listener
    }

    private fun setContent(content: TextView?) {
        val policyContent = getString(R.string.privacy_dialog_content)
        val spannable: Spannable? = SpannableStringBuilder(policyContent)
        // indexOf gives the first occurrence of each phrase. Each phrase must appear in the
        // content, because setSpan needs a non-negative start.
        val policyIndex = policyContent.indexOf(getString(R.string.privacy_dialog_policy))
        val agreeIndex = policyContent.indexOf(getString(R.string.privacy_dialog_agree))
        val disagreeIndex = policyContent.indexOf(getString(R.string.privacy_dialog_disagree))
        val clickableSpan = PrivacyClickableSpan(context)

        // Each span covers [index, index + phrase length). For example, a phrase of length 4 found
        // at 10 covers characters 10 to 13.
        spannable?.setSpan(clickableSpan, policyIndex, policyIndex + getString(R.string.privacy_dialog_policy).length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        spannable?.setSpan(ForegroundColorSpan(context?.resources?.getColor(R.color.privacy_special_text_color) ?: Color.parseColor("#151515")), agreeIndex, agreeIndex + getString(R.string.privacy_dialog_agree).length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        spannable?.setSpan(ForegroundColorSpan(context?.resources?.getColor(R.color.privacy_special_text_color) ?: Color.parseColor("#151515")), disagreeIndex, disagreeIndex + getString(R.string.privacy_dialog_disagree).length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        // Without LinkMovementMethod, the ClickableSpan would not receive taps.
        content?.movementMethod = LinkMovementMethod.getInstance()
        content?.text = spannable
    }

    /**
     * Link span for the policy phrase; it holds the dialog's context for strings, colors and the
     * title extra.
     */
    private class PrivacyClickableSpan(private val context: Context?) : ClickableSpan() {

        override fun onClick(widget: View) {
            val bundle = Bundle()
            // These keys match the extras PolicyActivity reads. Since no url is given, that screen
            // fetches its document by type only.
            bundle.putString("intent_title", context?.getString(R.string.privacy_dialog_policy))
            bundle.putString("intent_type", "3")
            DRouter.build("sirm://router/policy")
                .putExtras(bundle)
                .start()
        }

        /**
         * Paints the link in colorPrimary without an underline, replacing the default link style.
         */
        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.let {
                it.color = context?.resources?.getColor(R.color.colorPrimary) ?: Color.parseColor("#C30D22")
                it.isUnderlineText = false
            }
        }
    }
}
