package com.obdenix.msirm.base.app.widget

import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.obdenix.msirm.base.app.R

/**
 * 公用的EditText监听
 */
class CustomTextWatcher : TextWatcher {
    private var mContext: Context? = null
    private var mCleanView: View? = null
    private var mRemainView: TextView? = null
    private var mEditText: EditText? = null
    private var mMaxLength = 0

    /**
     * Clear-button only; mMaxLength stays 0 so no length limit or remaining count applies.
     */
    constructor(cleanView: View, editText: EditText) {
        mCleanView = cleanView
        mEditText = editText
    }


    /**
     * Length limit without a clear button.
     */
    constructor(context: Context, editText: EditText, remainView: TextView, maxLength: Int) {
        mContext = context
        mEditText = editText
        mRemainView = remainView
        mMaxLength = maxLength
    }

    constructor(context: Context, cleanView: View, editText: EditText, remainView: TextView, maxLength: Int) {
        mContext = context
        mCleanView = cleanView
        mEditText = editText
        mRemainView = remainView
        mMaxLength = maxLength
    }


    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        val text = mEditText?.text ?: ""
        // The clear button is hidden and disabled while the field is empty.
        mCleanView?.visibility = if (text.length == 0) View.INVISIBLE else View.VISIBLE
        mCleanView?.isEnabled = text.length > 0

        if (mMaxLength > 0) {
            var remainCount = mMaxLength - text.length
            // Input over the limit is cut back to mMaxLength characters by dropping the characters
            // just typed before the cursor, or the tail when the cursor is not behind them; with
            // limit 10 and 12 typed, 10 remain and the count shows 0.
            if (text.length > mMaxLength) {
                // 小于零，删掉多出的字符
                val over = text.length - mMaxLength
                val cursor = mEditText?.selectionEnd ?: text.length
                val start = if (cursor >= over) cursor - over else mMaxLength
                // delete fires this watcher again, which then sees the trimmed text and shows the
                // same count.
                mEditText?.text?.delete(start, start + over)

                remainCount = 0
            }
            // Without a context the format is empty and the remaining-count view is never updated.
            val format = mContext?.getString(R.string.format_edit_remain_count) ?: ""
            if (!TextUtils.isEmpty(format)) {
                mRemainView?.text = String.format(format, remainCount)
            }
        }
    }
}
