package com.obdenix.xnframework.hybridsdk.core;

import com.obdenix.xnframework.hybridsdk.param.BaseHybridBean;

import io.reactivex.Observable;

import java.util.HashMap;

import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * Hybrid 网络请求接口
 */
public interface HybridService {

    /**
     * @param url 请求url
     * @param bodyMap 请求参数
     *
     * @return BaseHybridBean
     */
    @POST
    Observable<BaseHybridBean> postJson(@Url String url, @Body HashMap<String, Object> bodyMap);

    /**
     * @param url 请求url
     * @param bodyMap 请求参数
     *
     * @return BaseHybridBean
     */
    @FormUrlEncoded
    @POST
    Observable<BaseHybridBean> postForm(@Url String url, @FieldMap HashMap<String, Object> bodyMap);

    /**
     * 文件上传
     * @param bodyMap 参数
     *
     * @return Bean
     */
    @POST("trade/user/verifypersoninfo")
    Observable<BaseHybridBean> uploadCardAttach(@Body HashMap<String, Object> bodyMap);

}
