/*
 * Retrofit declarations for one streamed attachment download and two multipart uploads, one for
 * attachments and one for crash logs.
 */
package com.obdenix.msirm.base.data.service;

import com.obdenix.msirm.base.data.model.uploadfile.UploadFileResult;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface BuinessDataService {

    @GET
    @Streaming
    Call<ResponseBody> downloadWfattach(@Url String url, @Query("accesstoken") String accesstoken);

    /**
     * Each map entry becomes its own part, named by its key, sent alongside the token and suffixes
     * parts.
     */
    @Multipart
    @POST("msirm/uploadfile")
    Call<UploadFileResult> uploadAttach(@PartMap() Map<String, RequestBody> params, @Part("accesstoken") RequestBody accesstoken, @Part("suffixes") RequestBody suffixes);

    /**
     * The file travels as a prebuilt part and the other fields as named text parts.
     */
    @Multipart
    @POST("msirm/crashlogs/save")
    Call<UploadFileResult> uploadCrash(@Part MultipartBody.Part file, @Part("filename") RequestBody filename, @Part("createtime") RequestBody createtime, @Part("device") RequestBody device,
                                       @Part("phonetype") RequestBody phonetype, @Part("userid") RequestBody userid);
}
