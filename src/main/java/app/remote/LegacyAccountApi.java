/*
 * Declares the Retrofit service for account, device, tree, sharing, restore and upload requests,
 * each a suspending call whose trailing Continuation lets Kotlin coroutines call it. Paths without
 * a scheme resolve against the Retrofit base URL, absolute ones replace it, and methods taking
 * @Url get their whole address from the caller. Most calls are form-encoded, so credentials,
 * device id and flags travel as named fields. A null @Field argument is left out of the form,
 * while a null map, key or value in a @FieldMap or @HeaderMap makes Retrofit throw. Most results
 * come back as Response, so callers check the status themselves.
 */
package app.remote;

import com.evlanix.photos.android.download.data.model.RestoreProgressResponse;
import com.evlanix.photos.android.download.data.model.RestoreTokenResponse;
import com.evlanix.photos.android.internal.helper.network.CommonApiResponse;
import com.evlanix.photos.android.internal.helper.network.ErrorResponse;
import com.evlanix.photos.android.internal.helper.network.NetworkResponse;
import com.evlanix.photos.android.internal.helper.network.Xml;
import com.evlanix.photos.android.media.data.model.Tree;
import com.evlanix.photos.android.media.data.model.remote.RemoteMediaResponse;
import com.evlanix.photos.android.share.remote.RemoteShareUrlResponse;
import com.evlanix.photos.android.sharedFiles.responsebody.ShareDetailsResponse;
import com.evlanix.photos.android.sharedFiles.responsebody.UnshareResponse;
import com.evlanix.photos.android.upload.data.model.SendEmailResponse;
import com.evlanix.photos.android.user.data.model.DedupDeviceResponse;
import com.evlanix.photos.android.user.data.model.LoginResponse;
import com.evlanix.photos.android.user.data.model.ResendOtpResponse;
import com.evlanix.photos.android.user.data.model.remote.auth.AuthTokenResponse;
import com.evlanix.photos.android.user.data.model.remote.auth.ChangePasswordResponse;
import com.evlanix.photos.android.user.data.model.remote.auth.ForgotPasswordResponse;
import com.evlanix.photos.android.user.data.model.remote.help.HelpResponse;
import com.evlanix.photos.android.user.data.model.remote.nearbyservers.ServerFinderResponse;
import com.evlanix.photos.android.user.data.model.remote.xml.TokenTree;

import retrofit2.Response;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Tag;
import retrofit2.http.Url;

import okhttp3.ResponseBody;

import okhttp3.RequestBody;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface LegacyAccountApi {
    /**
     * The path is relative, so the request goes to the Retrofit instance's base URL; the second
     * argument is sent under the field name json although the parameter is called lang.
     */
    @FormUrlEncoded
    @POST("mediacloude/appjsp/IDELiteForgotPassword.jsp")
    Object forgotPasswordByEmail(@Field("EMAIL") String email, @Field("json") String lang, Continuation<? super Response<ForgotPasswordResponse>> continuation);

    /**
     * Every map entry becomes one form field, so the caller decides the full field set; an empty
     * map sends an empty form.
     */
    @FormUrlEncoded
    @POST("mediacloud/twofa/v1/sendOTP")
    Object sendOtp(@FieldMap Map<String, String> fields, Continuation<? super Response<ResendOtpResponse>> continuation);

    @FormUrlEncoded
    @POST("mediacloude/appjsp/MediaCloud_Login_2fa.jsp")
    Object loginTwoFactor(@FieldMap Map<String, String> fields, Continuation<? super Response<LoginResponse>> continuation);

    @FormUrlEncoded
    @POST("mediacloude/appjsp/MediaCloud_Signup_2fa.jsp")
    Object signupTwoFactor(@FieldMap Map<String, String> fields, Continuation<? super Response<LoginResponse>> continuation);

    /**
     * A plain GET to whatever the caller passes; a relative string here would resolve against the
     * base URL.
     */
    @GET
    Object getHelp(@Url String url, Continuation<? super Response<HelpResponse>> continuation);

    @POST("mediacloude/appjsp/MediaCloud_Devices.jsp")
    Object getDevices(@QueryMap Map<String, String> query, Continuation<? super Response<DedupDeviceResponse>> continuation);

    /**
     * Both headers and form come from caller maps; the result type is Object, so the body is
     * parsed into whatever untyped structure the converter produces.
     */
    @FormUrlEncoded
    @POST("https://app.mediacloud.example/mediacloud/registerDevice")
    Object registerDevice(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> fields, Continuation<? super Response<Object>> continuation);

    @FormUrlEncoded
    @POST("https://app.mediacloud.example/mediacloud/removeDevice")
    Object removeDevice(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> fields, Continuation<? super Response<Object>> continuation);

    @FormUrlEncoded
    @POST("https://app.mediacloud.example/mediacloude/appjsp/MediaCloud_sendEmail.jsp")
    Object sendEmail(@HeaderMap Map<String, String> headers, @Field("USERNAME") String username, @Field("PASSWORD") String password, Continuation<? super Response<SendEmailResponse>> continuation);

    @FormUrlEncoded
    @POST
    Object getAuthToken(@Url String url, @FieldMap Map<String, String> fields, Continuation<? super Response<AuthTokenResponse>> continuation);

    /**
     * Returns the raw ResponseBody unparsed, so the caller must read and close it.
     */
    @FormUrlEncoded
    @POST("https://app.mediacloud.example/mediacloud/desktop/getToken")
    Object getDesktopToken(@HeaderMap Map<String, String> headers, @Field("uid") String uid, @Field("pwd") String pwd, @Field("op_type") String opType, Continuation<? super Response<ResponseBody>> continuation);

    /**
     * POST with neither form nor body; only the URL and headers distinguish the request, and
     * Retrofit sends an empty body.
     */
    @POST
    Object logoutDevice(@Url String url, @HeaderMap Map<String, String> headers, Continuation<? super Response<Object>> continuation);

    @FormUrlEncoded
    @POST("https://app.mediacloud.example/mediacloude/appjsp/IDELiteShareHistory.jsp")
    Object getShareHistory(@Field("USERNAME") String username, @Field("PASSWORD") String password, @Field("json") String json, Continuation<? super Response<ShareDetailsResponse>> continuation);

    /**
     * Not form-encoded: the body converter serializes the map. With a Unit result the reply body
     * is ignored, and a non-2xx status throws HttpException instead of returning.
     */
    @POST("mediacloude/appjsp/IDBackupReportInput.jsp")
    Object sendBackupReport(@Body Map<String, String> report, @HeaderMap Map<String, String> headers, Continuation<? super Unit> continuation);

    /**
     * The p field takes a list, and Retrofit writes one p=value pair per element in order, so a
     * two-element list yields two p fields and an empty list sends none.
     */
    @Xml
    @FormUrlEncoded
    @POST
    Object getStarredTree(@Url String url, @Field("uid") String uid, @Field("pwd") String pwd, @Field("device_id") String deviceId, @Field("star") String isStarredMode, @Field("p") List<String> path, @Field("pvtkey") String pvtkey, Continuation<? super Response<Tree>> continuation);

    /**
     * Same request as getStarredTree without the star field.
     */
    @Xml
    @FormUrlEncoded
    @POST
    Object getTreeXml(@Url String url, @Field("uid") String uid, @Field("pwd") String pwd, @Field("device_id") String deviceId, @Field("p") List<String> path, @Field("pvtkey") String pvtkey, Continuation<? super Response<Tree>> continuation);

    @FormUrlEncoded
    @POST
    @Streaming
    Object fetchRemoteMedia(@Url String url, @Header("e-tag") String eTag, @Header("User-Agent") String userAgent, @Field("json") String json, @Field("from") String from, @Field("device_id") String deviceId, @Field("pvtkey") String pvtkey, @Field("uid") String uid, @Field("pwd") String pwd, @Field("p") String path, Continuation<? super Response<RemoteMediaResponse>> continuation);

    @FormUrlEncoded
    @POST
    @Streaming
    Object downloadRestoreFile(@Url String url, @Tag String tag, @HeaderMap Map<String, String> headers, @Field("device_id") String deviceId, @Field("file") String file, @Field("uid") String uid, @Field("pwd") String pwd, @Field("restore_id") String restoreId, @Field("pvtkey") String pvtkey, Continuation<? super Response<ResponseBody>> continuation);

    /**
     * As in the tree calls, the path list expands to repeated p fields, so one request can carry
     * several paths.
     */
    @FormUrlEncoded
    @POST
    Object getRestoreTokens(@Url String url, @HeaderMap Map<String, String> headers, @Field("device_id") String deviceId, @Field("json") String jsonFlag, @Field("p") List<String> path, @Field("uid") String uid, @Field("pwd") String pwd, @Field("pvtkey") String pvtkey, Continuation<? super Response<RestoreTokenResponse>> continuation);

    /**
     * Here p is a single String, unlike the list-valued p in the tree and restore-token calls.
     */
    @Xml
    @FormUrlEncoded
    @POST
    Object fetchStreamToken(@Url String url, @Field("device_id") String deviceId, @Field("p") String path, @Field("pwd") String pwd, @Field("uid") String uid, @Field("pvtkey") String pvtkey, @Field("mp4_stream") String mp4Stream, Continuation<? super Response<TokenTree>> continuation);

    /**
     * shareIds is a single field, so any set of ids must arrive already packed into that one
     * string.
     */
    @FormUrlEncoded
    @POST("https://app.mediacloud.example/mediacloude/appjsp/IDELiteUnShare.jsp")
    Object unshare(@Field("USERNAME") String username, @Field("shareIds") String shareIds, @Field("PASSWORD") String password, @Field("json") String json, Continuation<? super Response<UnshareResponse>> continuation);

    /**
     * timeline_share is an int written into the form as its string value; PATHS repeats once per
     * list element, as p does elsewhere.
     */
    @FormUrlEncoded
    @POST
    Object createShare(@Url String url, @Field("json") String json, @Field("NEW") String isNew, @Field("timeline_share") int timelineShare, @Field("DEDUP") String dedup, @Field("description") String description, @Field("USERNAME") String username, @Field("PASSWORD") String password, @Field("PATHS") List<String> paths, Continuation<? super NetworkResponse<RemoteShareUrlResponse, ErrorResponse>> continuation);

    /**
     * The RequestBody is sent unchanged with headers from the map, and the reply comes back
     * unparsed.
     */
    @POST
    Object uploadFileBody(@Url String url, @HeaderMap Map<String, String> params, @Body RequestBody body, Continuation<? super Response<ResponseBody>> continuation);

    @FormUrlEncoded
    @POST("https://app.mediacloud.example/mediacloude/appjsp/IDELiteEditPassword.jsp")
    @Xml
    Object changeAccountPassword(@Field("USERNAME") String username, @Field("PASSWORD") String password, @Field("NEW_PASSWORD") String newPwd, @Field("pvtkey") String pvtkey, Continuation<? super Response<ChangePasswordResponse>> continuation);

    /**
     * A relative path with a caller-built form; the raw reply body is handed back for the caller
     * to decode.
     */
    @FormUrlEncoded
    @POST("mediacloude/appjsp/IDELiteAccountInfo.jsp")
    Object getAccountInfo(@FieldMap Map<String, String> fields, Continuation<? super Response<ResponseBody>> continuation);

    /**
     * Takes no arguments, so it always reaches the same fixed absolute address; the configured
     * converter parses the reply into a list of ServerFinderResponse.
     */
    @GET("https://app.mediacloud.example/mediacloude/appjsp/UploadServers.jsp")
    Object getUploadServers(Continuation<? super Response<List<ServerFinderResponse>>> continuation);

    /**
     * This method and checkEncryption share one request shape and differ only in the type the
     * reply is parsed into.
     */
    @FormUrlEncoded
    @POST
    Object updateDeviceSettings(@Url String url, @HeaderMap Map<String, String> headers, @FieldMap Map<String, String> fromMap, Continuation<? super Response<Object>> continuation);

    @FormUrlEncoded
    @POST
    Object checkEncryption(@Url String url, @HeaderMap Map<String, String> headers, @FieldMap Map<String, String> fromMap, Continuation<? super Response<CommonApiResponse>> continuation);

    /**
     * Mixes a header map with individual form fields; get_progress and json are whatever strings
     * the caller passes, and a null one is left out of the form.
     */
    @FormUrlEncoded
    @POST
    Object getRestoreProgress(@Url String url, @HeaderMap Map<String, String> params, @Field("uid") String uid, @Field("pwd") String pwd, @Field("restore_id") String restoreId, @Field("device_id") String deviceId, @Field("get_progress") String getProgress, @Field("json") String json,
                                 @Field("pvtkey") String pvtkey, Continuation<? super Response<RestoreProgressResponse>> continuation);
}
