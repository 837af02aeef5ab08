/*
 * Declares Retrofit POST endpoints for login, SMS codes, account-transfer checks, session and
 * certification checks, fund and money asset queries, user info, policy text, logout and the
 * asset-display setting. Each request is sent only when its Observable is subscribed, and the
 * response body is parsed into the declared result type. Several calls return a bare HttpResult,
 * so the caller learns only the result code and message.
 */
package com.obdenix.msirm.base.data.service

import com.obdenix.msirm.base.data.model.CommonDataStringResult
import com.obdenix.msirm.base.data.model.user.PolicyResult
import com.obdenix.msirm.base.data.model.user.UserAssetsResult
import com.obdenix.msirm.base.data.model.user.UserInfoCheckResult
import com.obdenix.msirm.base.data.model.user.UserInfoResult
import com.obdenix.msirm.base.data.model.user.UserLoginResult
import com.obdenix.msirm.base.data.model.user.UserMoneyAssetsResult
import com.obdenix.xnframework.data.http.HttpResult

import io.reactivex.Observable

import java.util.HashMap

import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Endpoints with no parameters send an empty POST. Any identity they need has to travel outside
 * the body, because these methods declare nothing else.
 */
interface UserKtService {
    //手机登录
    @POST("trade/login/apploginbyphone")
    fun phoneLogin(@Body map: HashMap<String, String>): Observable<UserLoginResult>
    //账号登录
    @POST("trade/login/apploginbyid")
    fun accountLogin(@Body map: HashMap<String, String>): Observable<UserLoginResult>
    //发送验证码
    @POST("trade/login/loginsendsms")
    fun sendMessage(@Body map: HashMap<String, String>): Observable<HttpResult>
    //校验用户是否存在
    @POST("trade/user/vaildcustomer")
    fun checkUserInvalid(@Body map: HashMap<String, String>):Observable<HttpResult>
    //过户校验客户号
    @POST("trade/userinfocheck")
    fun checkUserInfo(@Body map: HashMap<String, Any?>):Observable<UserInfoCheckResult>
    //过户校验身份证
    @POST("trade/user/vaildid")
    fun checkAccountCard(@Body map: HashMap<String, String>):Observable<HttpResult>
    //过户校验手机号
    @POST("trade/user/vaildphone")
    fun checkAccountPhone(@Body map: HashMap<String, String>):Observable<HttpResult>
    //过户校验交易密码
    @POST("trade/user/vaildpassword")
    fun checkAccountPwd(@Body map: HashMap<String, String>):Observable<HttpResult>
    //校验用户是否已经登录失效
    @POST("trade/user/islogin")
    fun checkUserLogin():Observable<HttpResult>
    //校验用户是否已经验证身份
    @POST("trade/certification")
    fun checkUserCertification():Observable<CommonDataStringResult>
    //检测当前是否存在交易密码，不存在弹框进行设置
    @POST("trade/user/checkResetTradePwd")
    fun checkResetTradePwd():Observable<CommonDataStringResult>
    //获取基金待确认订单数量
    @POST("trade/query/unconfirmtotalnum")
    fun getUnConfirmTotal():Observable<CommonDataStringResult>
    //获取基金资产详情
    @POST("trade/query/assetinfo")
    fun getUserFundAssets():Observable<UserAssetsResult>
    //获取基金昨日以收益详情
    @POST("trade/query/yesincomeinfo")
    fun getUserFundPreIncome():Observable<UserAssetsResult>
    //获取货币信息详情
    @POST("trade/money/assets")
    fun getUserMoneyAssets():Observable<UserMoneyAssetsResult>

    //退出登陆
    @POST("trade/login/applogout")
    fun logout(): Observable<HttpResult>

    //获取用户信息
    @POST("trade/user/queryuserinfo")
    fun getUserInfo():Observable<UserInfoResult>

    /**
     * Fetches protocol or policy content as a PolicyResult. It accepts any MutableMap, not only a
     * HashMap, as the request body.
     */
    @POST("trade/query/protocollist")
    fun getPolicyContent(@Body map: MutableMap<String, String>):Observable<PolicyResult>

    /**
     * Returns a bare HttpResult, so success or failure can be read only from its code and message.
     */
    @POST("trade/user/setassetshow")
    fun setAssetShow(@Body map: HashMap<String, String>):Observable<HttpResult>
}
