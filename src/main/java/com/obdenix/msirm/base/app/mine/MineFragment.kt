/*
 * Shows the user's account screen: name, header image, asset and income amounts, a count of
 * unconfirmed trade requests, and entry points that open web pages, a router path or post
 * certification-check events. On each resume it asks MinePresenter for user info and the
 * unconfirmed total, and the MineView callbacks below receive results and fill the views. Every
 * amount view keeps its real value in its tag and shows either that value or a masked string,
 * depending on whether the all-assets toggle image is selected. Fund and money figures arrive in
 * separate callbacks, and the totals are summed from whatever tags are already set.
 */
package com.obdenix.msirm.base.app.mine

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView

import com.luck.picture.lib.engine.GlideEngine
import com.obdenix.ktframework.app.mvp.BaseFragment
import com.obdenix.msirm.base.app.R
import com.obdenix.msirm.base.app.util.ControlsUtils
import com.obdenix.msirm.base.data.model.user.UserAssetsResult
import com.obdenix.msirm.base.data.model.user.UserEventBusBean
import com.obdenix.msirm.base.data.model.user.UserInfoResult
import com.obdenix.msirm.base.data.model.user.UserMoneyAssetsResult
import com.obdenix.xnframework.app.util.ExStringUtils
import com.obdenix.xnframework.app.util.StatusBarHelper

import de.greenrobot.event.EventBus

class MineFragment : BaseFragment<MinePresenter>(), MineView {

    private var mIvHeader: ImageView? = null
    private var mTvName: TextView? = null
    /**
     * Its isSelected state is the show/hide flag for all six amount views; setAssets,
     * calculateTotalAssets and changeAccountStatus all read it.
     */
    private var mIvAllAssets: ImageView? = null
    /**
     * From here through mTvMoneyPreIncome, each view stores its unmasked value in its tag so that
     * toggling can reveal it again without refetching.
     */
    private var mTvAllAssets: TextView? = null
    private var mTvPreIncome: TextView? = null
    private var mTvFund: TextView? = null
    private var mTvFundPreIncome: TextView? = null
    private var mTvMoney: TextView? = null
    private var mTvMoneyPreIncome: TextView? = null
    private var mTvOrderConfirmCount: TextView? = null //交易申请
    /**
     * Shown only while the unconfirmed trade count is above zero; see setUnConfirmTotal.
     */
    private var mTradeContainer: ViewGroup? = null

    companion object {
        fun newInstance(): MineFragment {
            return MineFragment()
        }
    }


    override fun initLayoutInflater(): Int {
        return R.layout.mine_fragment
    }

    override fun initPresenter(): MinePresenter {
        return MinePresenter(this)
    }

    /**
     * Runs on every resume, not just the first, so the name, asset visibility and pending-trade
     * count refresh whenever the user comes back to this screen.
     */
    override fun onResume() {
        super.onResume()
        mPresenter?.let {
            it.getUserInfo()
            it.getUnConfirmTotal()
        }
    }

    override fun initView(rootView: View) {
        rootView?.let { view ->
            StatusBarHelper.addStatusBarHeightToView(view.findViewById(R.id.statusBarView))
            mIvHeader = view.findViewById(R.id.ivHeader)
            mTvName = view.findViewById(R.id.tvName)
            mIvAllAssets = view.findViewById(R.id.ivAllAssetsStatus)
            mTvAllAssets = view.findViewById(R.id.tvAllAssets)
            mTvPreIncome = view.findViewById(R.id.tvPreIncome)
            mTvFund = view.findViewById(R.id.tvFund)
            mTvFundPreIncome = view.findViewById(R.id.tvFundPreIncome)
            mTvMoney = view.findViewById(R.id.tvMoney)
            mTvMoneyPreIncome = view.findViewById(R.id.tvMoneyPreIncome)
            mTvOrderConfirmCount = view.findViewById(R.id.tvOrderConfirmCount)
            mTradeContainer = view.findViewById(R.id.tradeContainer)
            // The count starts with the default placeholder until setUnConfirmTotal supplies a
            // real number.
            mTvOrderConfirmCount?.let { tvValue ->
                tvValue.text =
                    String.format(getString(R.string.format_order_confirm), getString(R.string.mine_text_default))
                tvValue.setOnClickListener {
                    // The tap opens the trade record page only while this text view itself is
                    // VISIBLE.
                    if(tvValue.getVisibility() == View.VISIBLE){
                        ControlsUtils.startH5Page(getString(R.string.mine_record_title), "/my/buisness")
                    }
                }
            }


            // If mContext is null, the default header image is not loaded.
            mContext?.let { context ->
                mIvHeader?.let {
                    GlideEngine.createGlideEngine().loadCircleImage(context, R.mipmap.icon_default_header, it)
                }
            }

            view.findViewById<ImageView>(R.id.ivSetup).setOnClickListener {
                openRouter("sirm://router/setting")
            }
            view.findViewById<ImageView>(R.id.ivMessage).setOnClickListener {
                val url = "/asset/notice?index=0"
                ControlsUtils.startH5Page(getString(R.string.message_title), url)
            }
            view.findViewById<ImageView>(R.id.ivFundArrow).setOnClickListener {
                val url = "/asset/bonds"
                ControlsUtils.startH5Page(getString(R.string.my_fund_title), url)
            }
            view.findViewById<ImageView>(R.id.ivMoneyArrow).setOnClickListener {
                //从控股跳转到现金管理   判断准入测评
                val event = UserEventBusBean()
                event.title = getString(R.string.my_money_title)
                event.checkType = UserEventBusBean.TYPE_CHECK_CERTIFICATION
                event.certificationUrl = "/fundManagement/fundManagementBuy"
                event.defaultUrl = "/fundManagement/fundManagement"
                EventBus.getDefault().post(event)
            }
            mIvAllAssets?.let {
                it.setOnClickListener { v ->
                    v?.let {
                        // The order matters: first flip the state, then re-render the amounts from
                        // their tags, and only then report the new state to the presenter.
                        v.isSelected = !v.isSelected
                        changeAccountStatus(v)
                        mPresenter?.setAssetShow(v.isSelected)
                    }
                }
            }
            view.findViewById<AppCompatTextView>(R.id.tvMyFund).setOnClickListener {
                //自选
                judgeCertification(getString(R.string.mine_self_title), "/fund/optional")
            }
            view.findViewById<AppCompatTextView>(R.id.tvInvestPlan).setOnClickListener {
                //etf定投
                judgeCertification(getString(R.string.mine_etf_title), "/my/fixedInvestment")
            }
            view.findViewById<AppCompatTextView>(R.id.tvChange).setOnClickListener {
                //转换
                judgeCertification(getString(R.string.mine_exchange_title), "/my/transferList")
            }
            view.findViewById<AppCompatTextView>(R.id.tvProfit).setOnClickListener {
                //场内分红
                judgeCertification(getString(R.string.mine_profit_title), "/my/bonus")
            }
            view.findViewById<AppCompatTextView>(R.id.tvRevoke).setOnClickListener {
                //撤单
                judgeCertification(getString(R.string.mine_revoke_title), "/my/buisness?index=1&state=0")
            }
            view.findViewById<AppCompatTextView>(R.id.tvRecord).setOnClickListener {
                //交易记录
                judgeCertification(getString(R.string.mine_record_title), "/my/buisness")
            }
            view.findViewById<AppCompatTextView>(R.id.tvRisk).setOnClickListener {
                //风险测评
                judgeCertification(getString(R.string.mine_risk_title),"/my/riskAccessment")
            }
            view.findViewById<AppCompatTextView>(R.id.tvBankCard).setOnClickListener {
                //银行卡
                ControlsUtils.startH5Page(getString(R.string.mine_bank_card_title), "/my/bankCard")
            }
            view.findViewById<AppCompatTextView>(R.id.tvBankAccount).setOnClickListener {
                //银行账户
                ControlsUtils.startH5Page(getString(R.string.mine_bank_account_title), "/my/accountManagement")
            }

        }

    }

    /**
     * 判断准入测评
     */
    private fun judgeCertification(title: String, certificationUrl: String) {
        // This leaves defaultUrl unset, so only the certification page is carried; the event is
        // posted on the default EventBus for any subscriber to act on.
        val event = UserEventBusBean()
        event.title = title
        event.checkType = UserEventBusBean.TYPE_CHECK_CERTIFICATION
        event.certificationUrl = certificationUrl
        EventBus.getDefault().post(event)
    }

    override fun initData(savedInstanceState: Bundle?) {

    }

    /**
     * Each view shows its tag value when selected, otherwise the masked string. The tags are set
     * only by setAssets and calculateTotalAssets, so before data arrives, revealing shows whatever
     * ExStringUtils makes of a null tag.
     */
    private fun changeAccountStatus(v: View?) {
        v?.let {
            val isSelected = it.isSelected
            mTvAllAssets?.let { tv ->
                tv.text = if (isSelected) ExStringUtils.getString(tv.tag) else getString(R.string.mine_text_close)
            }
            mTvPreIncome?.let { tv ->
                tv.text = if (isSelected) ExStringUtils.getString(tv.tag) else getString(R.string.mine_text_close)
            }
            mTvFund?.let { tv ->
                tv.text = if (isSelected) ExStringUtils.getString(tv.tag) else getString(R.string.mine_text_close)
            }
            mTvFundPreIncome?.let { tv ->
                tv.text = if (isSelected) ExStringUtils.getString(tv.tag) else getString(R.string.mine_text_close)
            }
            mTvMoney?.let { tv ->
                tv.text = if (isSelected) ExStringUtils.getString(tv.tag) else getString(R.string.mine_text_close)
            }
            mTvMoneyPreIncome?.let { tv ->
                tv.text = if (isSelected) ExStringUtils.getString(tv.tag) else getString(R.string.mine_text_close)
            }
        }
    }

    /**
     * A null userInfo changes nothing. Otherwise the toggle takes the account's saved show-assets
     * preference, and all amounts are re-rendered to match it.
     */
    override fun setAccountInfo(userInfo: UserInfoResult.DataBean?) {
        userInfo?.let { info ->
            mTvName?.text = ExStringUtils.getString(info.name)
            mIvAllAssets?.let {
                it.isSelected = info.showAssets()
                changeAccountStatus(it)
            }
        }
    }

    /**
     * The fund value is set only for a non-null result, but the total is always recomputed from
     * the current tags. That includes the money tag, which setMoneyAssets may not have filled yet.
     */
    override fun setAssets(assetsResult: UserAssetsResult.DataBean?) {
        assetsResult?.let {
            setAssets(mTvFund, it.totalasset)
        }
        val list: ArrayList<TextView?> = arrayListOf(mTvFund, mTvMoney)
        // Example: wayamount "100.5", fund tag "200", money tag "50" sum to 350.5 for the
        // all-assets view.
        calculateTotalAssets(list, mTvAllAssets, assetsResult?.wayamount)
    }

    /**
     * This works like setAssets but adds no extra amount: the income total is just the fund income
     * tag plus the money income tag.
     */
    override fun setAssetsPreIncome(assetsResult: UserAssetsResult.DataBean?) {
        assetsResult?.let {
            setAssets(mTvFundPreIncome, it.totalincome)
        }
        val list: ArrayList<TextView?> = arrayListOf(mTvFundPreIncome, mTvMoneyPreIncome)
        calculateTotalAssets(list, mTvPreIncome, null)
    }

    /**
     * Only the money views are updated here; neither total is recomputed, so they reflect the new
     * money values only on the next setAssets or setAssetsPreIncome call.
     */
    override fun setMoneyAssets(moneyAssetsResult: UserMoneyAssetsResult.DataBean?) {
        moneyAssetsResult?.let {
            setAssets(mTvMoney, it.assets)
            setAssets(mTvMoneyPreIncome, it.income)
        }
    }

    /**
     * The tag always receives the real value even when the text is masked, so a later toggle can
     * reveal it.
     */
    private fun setAssets(view: TextView?, assets: String?) {
        view?.let { tView ->
            val value = ExStringUtils.getString(assets)
            tView.text = if (mIvAllAssets?.isSelected == true) value else getString(R.string.mine_text_close)
            tView.tag = value
        }
    }

    /**
     * The optional assets string is added first, then each non-null view's tag; both are converted
     * by ControlsUtils.safeToDouble. The sum is formatted by ControlsUtils.handleDouble, stored in
     * the result view's tag, and shown or masked by the toggle state.
     */
    private fun calculateTotalAssets(list: ArrayList<TextView?>?, tvResult: TextView?, assets: String?) {
        var totalResult = 0.0
        assets?.let {
            totalResult += ControlsUtils.safeToDouble(it)
        }
        list?.let { assetList ->
            for (item in assetList) {
                item?.let {
                    totalResult += ControlsUtils.safeToDouble(it.tag)
                }
            }
        }
        tvResult?.let { tView ->
            val totalValue = ExStringUtils.getString(ControlsUtils.handleDouble(totalResult))
            tView.text = if (mIvAllAssets?.isSelected == true) totalValue else getString(R.string.mine_text_close)
            tView.tag = totalValue
        }
    }

    /**
     * Example: "3" shows 3 and reveals the trade container. An empty or null count, "abc"
     * (NumberFormatException), or "-2" (not above zero) all show the default placeholder and hide
     * the container.
     */
    override fun setUnConfirmTotal(count: String?) {
        var total = 0
        try {
            if (!TextUtils.isEmpty(count) && count != null) {
                total = count.toInt()
            }
        } catch (e: Exception) {
            total = 0
        }
        mTvOrderConfirmCount?.let {
            it.text = String.format(
                getString(R.string.format_order_confirm), if (total > 0) ExStringUtils.getString(
                    total
                ) else getString(R.string.mine_text_default)
            )
        }
        // This hides the container itself, not only the count text, whenever there is nothing
        // pending.
        mTradeContainer?.visibility = if (total > 0) View.VISIBLE else View.GONE
    }
}
