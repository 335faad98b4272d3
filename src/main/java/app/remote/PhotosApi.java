/*
 * Declares the app-facing remote operations as plain interface methods in Kotlin suspend shape.
 * Each takes a trailing Continuation and delivers its result asynchronously, except saveSession,
 * which returns void at once. Unlike the Retrofit interfaces in this package it carries no HTTP
 * annotations, so URLs, credentials and field names are left to the implementation, and callers
 * pass request objects or bare values. Results are Response wrappers, Unit for calls that return
 * no data, a bare FileUploadResponse for chunk uploads, or NetworkResponse for share creation.
 */
package app.remote;

import com.evlanix.photos.android.download.data.model.FileDownloadRequest;
import com.evlanix.photos.android.download.data.model.RestoreProgressResponse;
import com.evlanix.photos.android.download.data.model.RestoreTokenResponse;
import com.evlanix.photos.android.internal.helper.network.CommonApiResponse;
import com.evlanix.photos.android.internal.helper.network.ErrorResponse;
import com.evlanix.photos.android.internal.helper.network.NetworkResponse;
import com.evlanix.photos.android.media.data.model.Tree;
import com.evlanix.photos.android.media.data.model.remote.RemoteMediaRequest;
import com.evlanix.photos.android.media.data.model.remote.RemoteMediaResponse;
import com.evlanix.photos.android.mediadetail.data.StreamingRequest;
import com.evlanix.photos.android.share.remote.RemoteShareUrlRequest;
import com.evlanix.photos.android.share.remote.RemoteShareUrlResponse;
import com.evlanix.photos.android.sharedFiles.requestbody.ShareDetailsRequest;
import com.evlanix.photos.android.sharedFiles.requestbody.UnshareRequestBody;
import com.evlanix.photos.android.sharedFiles.responsebody.ShareDetailsResponse;
import com.evlanix.photos.android.sharedFiles.responsebody.UnshareResponse;
import com.evlanix.photos.android.upload.data.model.FileUploadRequest;
import com.evlanix.photos.android.upload.data.model.FileUploadResponse;
import com.evlanix.photos.android.upload.data.model.UploadSuccessStatusRequest;
import com.evlanix.photos.android.user.data.model.ChangePasswordRequest;
import com.evlanix.photos.android.user.data.model.DedupDeviceResponse;
import com.evlanix.photos.android.user.data.model.EncValidationRequest;
import com.evlanix.photos.android.user.data.model.LoginRequest;
import com.evlanix.photos.android.user.data.model.LoginResponse;
import com.evlanix.photos.android.user.data.model.QuotaRequest;
import com.evlanix.photos.android.user.data.model.ResendOtpRequest;
import com.evlanix.photos.android.user.data.model.ResendOtpResponse;
import com.evlanix.photos.android.user.data.model.TwoFARequest;
import com.evlanix.photos.android.user.data.model.remote.auth.ChangePasswordResponse;
import com.evlanix.photos.android.user.data.model.remote.auth.ForgotPasswordResponse;
import com.evlanix.photos.android.user.data.model.remote.xml.TokenTree;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import retrofit2.Response;

import java.util.List;

import com.evlanix.photos.android.fcm.FcmTokenRequest;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

public interface PhotosApi {
    /**
     * Like the other Unit calls, this hands no data back; a failure can reach the caller only as a
     * thrown exception.
     */
    Object keepAlive(Continuation<? super Unit> continuation);

    Object clearSession(Continuation<? super Unit> continuation);

    Object refreshToken(Continuation<? super Unit> continuation);

    /**
     * The only non-suspending member: it returns immediately and needs no coroutine, so ordinary
     * code can call it.
     */
    void saveSession(String first, String second, boolean enabled);

    Object getServerTime(Continuation<? super Unit> continuation);


    Object signOut(Continuation<? super Unit> continuation);

    Object updateProfile(FcmTokenRequest fcmTokenRequest, Continuation<? super Unit> continuation);


    Object forgotPassword(String email, Continuation<? super Response<ForgotPasswordResponse>> continuation);

    Object login(LoginRequest loginRequest, Continuation<? super Response<LoginResponse>> continuation);

    /**
     * Same argument and result types as login, so only the method name separates the two and the
     * compiler would not catch a mix-up.
     */
    Object loginSecure(LoginRequest loginRequest, Continuation<? super Response<LoginResponse>> continuation);

    Object verifyTwoFactor(TwoFARequest twoFARequest, Continuation<? super Response<LoginResponse>> continuation);

    Object changePassword(ChangePasswordRequest changePasswordRequest, Continuation<? super Response<ChangePasswordResponse>> continuation);

    Object resendOtp(ResendOtpRequest resendOtpRequest, Continuation<? super Response<ResendOtpResponse>> continuation);

    /**
     * downloadFile and fetchFileDownload share one signature, and each yields a raw ResponseBody
     * that the caller must read and close.
     */
    Object downloadFile(FileDownloadRequest fileDownloadRequest, Continuation<? super Response<ResponseBody>> continuation);

    Object fetchFileDownload(FileDownloadRequest fileDownloadRequest, Continuation<? super Response<ResponseBody>> continuation);

    /**
     * Only paths are passed; the device, account and URL data that the form-encoded restore calls
     * in LegacyAccountApi need must be supplied by the implementation.
     */
    Object fetchRestoreTokens(List<String> paths, Continuation<? super Response<RestoreTokenResponse>> continuation);

    Object getStreamingToken(StreamingRequest streamingRequest, Continuation<? super Response<TokenTree>> continuation);

    /**
     * The caller passes only the restore id; every other request detail is up to the
     * implementation.
     */
    Object getRestoreProgress(String restoreId, Continuation<? super Response<RestoreProgressResponse>> continuation);

    /**
     * Returns the body type directly, as FileUploadApi.uploadFile does, so the caller gets no
     * Response status.
     */
    Object uploadFileChunk(RequestBody fileDirectory, FileUploadRequest fileUploadRequest, Continuation<? super FileUploadResponse> continuation);

    /**
     * getStorageUsage and getQuota take the same QuotaRequest and both return the reply undecoded.
     */
    Object getStorageUsage(QuotaRequest quotaRequest, Continuation<? super Response<ResponseBody>> continuation);

    Object getQuota(QuotaRequest quotaRequest, Continuation<? super Response<ResponseBody>> continuation);

    Object reportUploadSuccess(UploadSuccessStatusRequest uploadSuccessStatusRequest, Continuation<? super Unit> continuation);

    Object getFileTree(List<String> paths, Continuation<? super Response<Tree>> continuation);

    /**
     * Adds a starred flag on top of getFileTree's arguments; both take the path list as given.
     */
    Object getFilteredTree(boolean starred, List<String> paths, Continuation<? super Response<Tree>> continuation);

    Object getRemoteMedia(RemoteMediaRequest remoteMediaRequest, Continuation<? super Response<RemoteMediaResponse>> continuation);

    /**
     * Takes the share settings and the paths separately; the result type is parameterized by both
     * RemoteShareUrlResponse and ErrorResponse instead of being a Response.
     */
    Object createShareUrls(RemoteShareUrlRequest remoteShareUrlRequest, List<String> paths, Continuation<? super NetworkResponse<RemoteShareUrlResponse, ErrorResponse>> continuation);

    Object getShareDetails(ShareDetailsRequest shareDetailsRequest, Continuation<? super Response<ShareDetailsResponse>> continuation);

    Object unshareFiles(UnshareRequestBody unshareRequestBody, Continuation<? super Response<UnshareResponse>> continuation);

    /**
     * checkDedupDevice and validateEncryptionKey take the same EncValidationRequest and differ
     * only in the type the reply is parsed into.
     */
    Object checkDedupDevice(EncValidationRequest encValidationRequest, Continuation<? super Response<DedupDeviceResponse>> continuation);

    Object validateEncryptionKey(EncValidationRequest encValidationRequest, Continuation<? super Response<CommonApiResponse>> continuation);
}
