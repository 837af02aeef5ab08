/*
 * Declares Retrofit POST endpoints for notices, module and product settings, hot news, fund
 * purchase checks, purchase request numbers and app version checks. Each call returns a cold
 * Observable, and the request is sent only when it is subscribed. Methods with a @Body map send it
 * as the request body; the others send none.
 */
package com.obdenix.msirm.base.data.service

import com.obdenix.msirm.base.data.model.CommonDataStringResult
import com.obdenix.msirm.base.data.model.home.HotNewsResult
import com.obdenix.msirm.base.data.model.home.ModuleResult
import com.obdenix.msirm.base.data.model.home.NoticeResult
import com.obdenix.msirm.base.data.model.home.ProductInfoResult
import com.obdenix.msirm.base.data.model.loading.VersionResult

import io.reactivex.Observable

import java.util.HashMap

import retrofit2.http.Body
import retrofit2.http.POST

interface BusinessDataKtService{

    //获取通告
    @POST("trade/query/pub/notice")
    fun getNotice():Observable<NoticeResult>

    //获取模块配置
    @POST("trade/query/pub/querymoduleinfo")
    fun getModuleList(@Body map: HashMap<String, String>): Observable<ModuleResult>

    //获取产品配置
    @POST("trade/query/pub/productinfo")
    fun getProductInfoList(@Body map: HashMap<String, String>):Observable<ProductInfoResult>

    //获取热点资讯列表
    @POST("trade/query/hotnewslist")
    fun getHotNewsLit(@Body map: HashMap<String, String>): Observable<HotNewsResult>

    //申购前校验
    @POST("trade/queryfundistrade")
    fun checkFundBuy(@Body map: HashMap<String, Any?>): Observable<CommonDataStringResult>

    //获取申购流程号
    @POST("trade/pub/getrequestno")
    fun getRequestNo():Observable<CommonDataStringResult>

    //检测APP版本更新
    @POST("trade/sys/appcheckversion")
    fun checkVersion(@Body map: HashMap<String, String>): Observable<VersionResult>

}
