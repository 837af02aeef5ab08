/*
 * Adapts a Kotlin lambda to MaterialDialog.SingleButtonCallback, forwarding each click's dialog
 * and pressed action to it.
 */
package com.obdenix.ktframework.app.mvp

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog

internal class SingleButtonCallbackWrapper(private val function: (MaterialDialog, DialogAction) -> Unit) :
    MaterialDialog.SingleButtonCallback {

    override fun onClick(dialog: MaterialDialog, which: DialogAction) =
        function.invoke(dialog, which)

}
