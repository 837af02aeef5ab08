/*
 * Shows the account cancellation dialog layout without reading any arguments; both the close icon
 * and the acknowledge text only dismiss it.
 */
package com.obdenix.msirm.base.app.widget

import android.os.Bundle
import android.view.View
import com.obdenix.ktframework.app.mvp.BaseDialogFragment
import com.obdenix.msirm.base.app.R

/**
 * 注销账号弹窗
 */
class AccountCancellationDialog : BaseDialogFragment() {
    override fun initData(argument: Bundle?) {
    }

    override fun initLayoutInflater(): Int {
        return R.layout.dialog_setting_cancellation
    }

    override fun initView(view: View) {
        view.findViewById<View>(R.id.ivClose).setOnClickListener {
            dialogDismiss()
        }

        view.findViewById<View>(R.id.tvCancellationKnow).setOnClickListener {
            dialogDismiss()
        }
    }
}
