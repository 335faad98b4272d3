/*
 * Declares Retrofit calls that send a file to a server. There is a multipart POST to "uploadFile"
 * with extra named parts, a raw-body POST to "postFile", a raw-body PUT to "put", and a multipart
 * POST of a single part to "postFile". Each call takes a header map, fixes the Connection header
 * to close or Keep-Alive, and returns Call<String>, so the caller runs it and reads the reply as
 * text.
 */
package com.dordero.android.retrofit;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.PartMap;

/**
 * Retrofit generates the implementation from these annotations, and each relative path resolves
 * against the base URL of the Retrofit instance.
 */
public interface RetrofitAPIInterface {

    //endpoint for url param style upload
    @Multipart
    @POST("uploadFile")
    @Headers("Connection:close")
    Call<String> fileUploadURLParamsMultipartRequest(@Part MultipartBody.Part file, @HeaderMap Map<String, String> headers,
                                        @PartMap Map<String,RequestBody> param);

    //endpoint for url param style upload
    @POST("postFile")
    @Headers("Connection:Keep-Alive")
    Call<String> fileUploadURLParamsPostRequest(@HeaderMap Map<String, String> header, @Body RequestBody body);

    //endpoint for url param style upload
    @PUT("put")
    @Headers("Connection:close")
    Call<String> fileUploadURLParamsPutRequest(@HeaderMap Map<String, String> headers, @Body RequestBody body);

    //endpoint for motion photo upload
    @Multipart
    @POST("postFile")
    @Headers("Connection:Keep-Alive")
    Call<String> motionPhotoUploadMultipartPostRequest(@HeaderMap Map<String, String> headers, @Part MultipartBody.Part file);
}
