/*
 * Base for dialog fragments. onCreate applies a no-title custom style and passes the arguments to
 * initData, then onCreateView inflates the subclass layout on a transparent window and hands it to
 * initView. onStart sizes the window to the screen width minus dialog_margin on each side,
 * centred, with content height. newInstance builds subclasses by reflection and attaches an
 * optional argument bundle.
 */
package com.obdenix.ktframework.app.mvp

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import androidx.fragment.app.DialogFragment

import com.obdenix.mobi.widget.utils.SUIUtils
import com.obdenix.xnframework.app.R

abstract class BaseDialogFragment : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.CustomDialog)
        // initData runs before any view exists and may receive null when no bundle was set.
        initData(arguments)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A transparent window background leaves the look to the layout's own background.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(0))
        // The container only supplies layout params; the fragment manager attaches the view.
        val view = inflater.inflate(initLayoutInflater(), container, false)
        initView(view)
        return view
    }

    override fun onStart() {
        super.onStart()
        val params: WindowManager.LayoutParams? = dialog?.window?.attributes
        params?.let { p ->
            context?.let { c ->
                val w = SUIUtils.getScreenWidth(c)
                // For a 1080px screen and a 40px dialog_margin the width is 1080 - 80 = 1000px.
                // Without a context the width is left unchanged, but height and gravity are still
                // set.
                p.width = (w - c.resources.getDimension(R.dimen.dialog_margin) * 2).toInt()
            }
            p.height = WindowManager.LayoutParams.WRAP_CONTENT
            p.gravity = Gravity.CENTER
        }
        // The changed attributes are assigned back to the window to take effect.
        dialog?.window?.attributes = params
    }

    abstract fun initLayoutInflater(): Int

    abstract fun initView(view: View)

    abstract fun initData(extras: Bundle?)

    fun dialogDismiss() {
        // Dismisses only when the context is an Activity, the fragment is added and the activity
        // is not finishing; otherwise it silently does nothing.
        val activity: Activity = context as? Activity ?: return
        if (!isAdded || activity.isFinishing) {
            return
        }
        dialog?.dismiss()
    }

    companion object {

        const val INTENT_MSG = "message"

        fun <T : BaseDialogFragment> newInstance(clazz: Class<T>): T? {
            return newInstance(clazz, null)
        }

        fun <T : BaseDialogFragment> newInstance(clazz: Class<T>, bundle: Bundle?): T? {
            try {
                // Needs an accessible no-argument constructor; on instantiation or access failure
                // the stack trace is printed and null is returned.
                val fragment = clazz.newInstance()
                bundle?.let {
                    fragment.arguments = it
                }
                return fragment
            } catch (e: InstantiationException) {
                e.printStackTrace()
            } catch (e: IllegalAccessException) {
                e.printStackTrace()
            }

            return null
        }

    }


}
