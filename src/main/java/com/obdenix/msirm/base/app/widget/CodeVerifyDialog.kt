/*
 * A dialog for entering a six-digit SMS code, with a resend button locked during a countdown. A
 * Handler on the main looper reposts TimeRunnable every second and counts remainTime down.
 * sendCodeSuccess restarts the countdown and is first called from initView. The host, through
 * OnVerifyCodeListener, is asked for a new code or given the finished code. onDestroy removes the
 * runnable and clears both the handler and the runnable, so later calls post nothing.
 */
package com.obdenix.msirm.base.app.widget

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.alimuzaffar.lib.pin.PinEntryEditText
import com.obdenix.ktframework.app.mvp.BaseDialogFragment
import com.obdenix.msirm.base.app.R
import com.obdenix.msirm.base.data.common.Constant

/**
 * 短信验证码弹窗
 */
class CodeVerifyDialog : BaseDialogFragment(), PinEntryEditText.OnPinEnteredListener {

    private var mPinEntryEditText: PinEntryEditText? = null
    private var mVerifyCodeListener: OnVerifyCodeListener? = null
    internal var mTvCodeRefresh: TextView? = null
    /**
     * Seconds left. sendCodeSuccess resets it and TimeRunnable decrements it.
     */
    private var remainTime = DEFAULT_TIME
    private var mTimeRunnable: CodeVerifyDialog.TimeRunnable? = TimeRunnable()
    // 实例化 Handler 对象
    private var mHandler: Handler? = Handler(Looper.getMainLooper())

    inner class TimeRunnable : Runnable {
        override fun run() {
            // 避免页面销毁 postDelay 未执行导致的内存泄漏，需要再移除一次消息队列
            mHandler?.removeCallbacks(this)
            // If the refresh view was never bound, nothing is reposted and the countdown stops.
            if (null != mTvCodeRefresh) {
                // Starting from 60, each tick lowers the count and shows it (59, 58, …). The tick
                // that finds 0 enables the button and does not repost, which ends the chain.
                if (remainTime > DEFAULT_TIME_MIN) {
                    remainTime--
                    mHandler?.postDelayed(this, DEFAULT_TIME_DELAY)
                    mTvCodeRefresh?.isEnabled = false
                    mTvCodeRefresh?.text = String.format(this@CodeVerifyDialog.getString(R.string.sms_verify_format_time), remainTime)
                } else {
                    mTvCodeRefresh?.isEnabled = true
                    mTvCodeRefresh?.text = this@CodeVerifyDialog.getString(R.string.sms_verify_time_refresh)
                }
            }
        }

    }

    override fun initData(argument: Bundle?) {

    }

    override fun initLayoutInflater(): Int {
        return R.layout.code_verify_dialog
    }

    override fun initView(view: View) {
        mPinEntryEditText = view.findViewById(R.id.codeInputEdit)
        mPinEntryEditText?.setOnPinEnteredListener(this)
        mTvCodeRefresh = view.findViewById(R.id.tvCodeRefresh)
        mTvCodeRefresh?.let {
            it.isEnabled = false
            it.setOnClickListener {
                mVerifyCodeListener?.refreshCode()
            }
        }

        // Starts the first countdown as soon as the view exists.
        sendCodeSuccess()
    }

    fun clearInputCode() {
        mPinEntryEditText?.setText("")
    }

    fun sendCodeSuccess() {
        // Resets to 60 for every new code, including resends after refreshCode.
        remainTime = DEFAULT_TIME
        mTvCodeRefresh?.let {
            it.isEnabled = false
            // The full 60 is shown at once, because the first tick comes only one second later.
            it.text = String.format(this@CodeVerifyDialog.getString(R.string.sms_verify_format_time), DEFAULT_TIME)
        }
        mHandler?.let { handler ->
            mTimeRunnable?.let { runnable ->
                // 在发送倒计时前，先移除消息队列中之前的消息，保证新的消息得到执行
                handler.removeCallbacks(runnable)
                handler.postDelayed(runnable, DEFAULT_TIME_DELAY)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        mHandler?.postDelayed({
            mPinEntryEditText?.focus()//验证码获取后，可点击输入框后，输入框获取不到焦点，所以这里再加一次焦点获取，延迟，防止内存泄漏
        }, Constant.DEFAULT_POST_DELAY)
    }

    override fun onDestroy() {
        super.onDestroy()
        mHandler?.let { handler ->
            mTimeRunnable?.let { runnable ->
                handler.removeCallbacks(runnable)
            }
        }

        // Once these are null, sendCodeSuccess and onResume skip their posts.
        mHandler = null
        mTimeRunnable = null
    }

    interface OnVerifyCodeListener {
        fun refreshCode()
        fun codeInputFinish(code: String)
    }

    fun setOnVerifyCodeListener(listener: OnVerifyCodeListener) {
        mVerifyCodeListener = listener
    }

    override fun onPinEntered(str: CharSequence?) {
        // Only an entry of exactly six characters is reported. Null or shorter input is ignored.
        if (str?.length == 6) {
            mVerifyCodeListener?.codeInputFinish(str.toString())
        }
    }

    companion object {
        private const val DEFAULT_TIME = 60
        private const val DEFAULT_TIME_MIN = 0
        private const val DEFAULT_TIME_DELAY = 1000L;
    }
}
