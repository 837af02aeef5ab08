/*
 * Inflates the home footer layout into this LinearLayout and makes its cert container open an H5
 * page, titled by a string resource, at a fixed path.
 */
package com.obdenix.msirm.base.app.home

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.obdenix.msirm.base.app.R
import com.obdenix.msirm.base.app.util.ControlsUtils

class HomeFooterView(context: Context) : LinearLayout(context) {

    init {
        initView(context)
    }

    private fun initView(context: Context?) {
        context?.let {
            LayoutInflater.from(context).inflate(R.layout.home_footer_layout, this)
                .apply {
                    // Clicking passes the home_cert_detail string and a fixed asset path to
                    // ControlsUtils.startH5Page.
                    findViewById<View>(R.id.certContainer).setOnClickListener {
                        ControlsUtils.startH5Page(context.getString(R.string.home_cert_detail), "/asset/Safetyinstructionlist")
                    }
                }
        }
    }
}
