/*
 * Shows one error message in a dialog that the user can close only through its confirm view. The
 * message comes from the fragment arguments under the "message" key. initData stores it in
 * mContent, and initView puts mContent into the text view.
 */
package com.obdenix.xnframework.app.widget

import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.obdenix.ktframework.app.mvp.BaseDialogFragment
import com.obdenix.xnframework.app.R
import com.obdenix.xnframework.app.util.ExStringUtils

class ErrorMsgDialog : BaseDialogFragment(){
    private var mContent:String? = null


    private var mTvContent: TextView? = null

    override fun initLayoutInflater(): Int = R.layout.error_msg_dialog


    /**
     * Reads the fragment's own arguments rather than the argument parameter.
     */
    override fun initData(argument: Bundle?) {
        val bundle = arguments
        if (bundle != null) {
            // If the key is missing, mContent stays null.
            mContent = bundle.getString("message")
        }
    }

    override fun initView(view: View) {
        // Because the dialog is not cancelable, back presses and outside taps do not close it.
        dialog?.setCancelable(false)
        mTvContent = view.findViewById<TextView>(R.id.tvContent)
        mTvContent?.text = ExStringUtils.getString(mContent)

        // Tapping tvConfirm is the only action this dialog wires up to close it.
        view.findViewById<TextView>(R.id.tvConfirm).setOnClickListener { dialogDismiss() }
    }
}
