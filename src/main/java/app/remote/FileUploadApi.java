/*
 * Declares one suspending Retrofit call that posts a prepared request body, with caller-supplied
 * headers, to a full URL given on each call.
 */
package app.remote;

import com.evlanix.photos.android.upload.data.model.FileUploadResponse;

import java.util.Map;

import kotlin.coroutines.Continuation;

import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Url;

import okhttp3.RequestBody;

public interface FileUploadApi {
    /**
     * Because the result is the body itself rather than Response, a non-2xx status surfaces as an
     * HttpException.
     */
    @POST
    @Headers({"Connection:Keep-Alive"})
    Object uploadFile(
            @Url String url,
            @Body RequestBody fileDirectory, @HeaderMap Map<String, String> params,
            Continuation<? super FileUploadResponse> continuation);
}
