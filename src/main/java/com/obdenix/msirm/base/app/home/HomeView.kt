package com.obdenix.msirm.base.app.home

import com.obdenix.ktframework.app.mvp.IView
import com.obdenix.msirm.base.data.model.home.HomeBaseData
import com.obdenix.msirm.base.data.model.home.NoticeResult

/**
 * 业务首页列表view
 */
interface HomeView : IView {

    /**
     * 显示 更新 首页顶部公告栏
     *
     * @param newNotice data
     */
    fun showHomeNotice(newNotice: NoticeResult.DataBean?)

    /**
     * 显示产品信息，研究与笔记，最热资讯列表
     * @param recommendResult data
     */
    fun showProductInfoList(recommendResult: HomeBaseData?)

}
