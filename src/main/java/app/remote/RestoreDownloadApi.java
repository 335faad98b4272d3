/*
 * Declares a single form-encoded, suspending Retrofit POST that fetches one restore file from a
 * caller-given URL and tags the request with a String.
 */
package app.remote;

import retrofit2.Response;

import java.util.Map;

import kotlin.coroutines.Continuation;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Tag;
import retrofit2.http.Url;

import okhttp3.ResponseBody;

public interface RestoreDownloadApi {
    /**
     * The ResponseBody is returned unparsed, and null form values are dropped rather than sent
     * empty.
     */
    @FormUrlEncoded
    @POST
    Object downloadRestoreFile(@Url String url, @Tag String tag, @HeaderMap Map<String, String> params, @Field("device_id") String deviceId, @Field("file") String file, @Field("uid") String username, @Field("pwd") String password, @Field("restore_id") String restoreId, @Field("pvtkey") String privateKey, Continuation<? super Response<ResponseBody>> continuation);
}
