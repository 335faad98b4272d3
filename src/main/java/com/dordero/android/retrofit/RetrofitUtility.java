/*
 * Uploads one file to the server with Retrofit over OkHttp and reduces the reply to one text.
 * constructHeadersForFileUploadPostRequest packs the file's metadata and the account's credentials
 * into headers, upload sends them with a ProgressBody that streams the file and reports progress,
 * and parseUploadResponse reads the XML answer. While streaming, ProgressBody asks WorkManager
 * before each chunk whether the unique work named by path was cancelled, and its cancelled flag
 * lets upload answer "uploading cancelled" instead of an error.
 */
package com.dordero.android.retrofit;

import android.content.Context;

import com.dordero.android.idriveonline.ssl.SelfSignedClient;
import com.dordero.android.idriveonline.util.AppLogger;
import com.dordero.android.idriveonline.util.Utility;
import com.dordero.android.idriveonline.util.XMLParser;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okio.BufferedSink;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Sends one file to the server's postFile: the file's details as headers, its bytes as the raw body,
 * the XML answer read into "SUCCESS" or the server's description.
 */
public class RetrofitUtility {

    /**
     * Answered by upload whenever the body saw the work cancelled, whether the call then ended
     * normally or with an exception.
     */
    private static final String UPLOAD_CANCELLED = "uploading cancelled";
    private final Context context;

    public RetrofitUtility(Context context) {
        this.context = context;
    }

    /**
     * Receives the bytes sent so far while the body is written.
     */
    public interface FileUploadCallBackInterface {
        void fileUploadProgressUpdateCallBackMethod(long totalRead, long totalSize);
    }

    /**
     * Answers "SUCCESS", the server's description of a failure, "Empty Response", "uploading
     * cancelled" or a fixed exception text; file, path, callBack and mimeType pass on to upload.
     */
    public String constructHeadersForFileUploadPostRequest(String strUrl, File file, String strImageName, String fileSize, String fmd5,
                                                           String captured_date, String strImageOrientation_, String filemimevalue,
                                                           String appusername, String apppassword, String pvtkey, String lmd,
                                                           String location_type, String location, boolean isPeopleEnabled, String dedup,
                                                           String deviceID, String path, String destPath, boolean isRootUpload,
                                                           boolean isMotionPhoto, FileUploadCallBackInterface callBack, String mimeType) {
        Map<String, String> headers = new HashMap<>();
        try {
            headers.put("User-Agent", "IDriveOnline-Android(" + Utility.getVersionName(context.getApplicationContext()) + ")");
            headers.put("Accept-Encoding", "identity");
            headers.put("uid", appusername);
            // pwd, pvtkey, device_id, p and file_name are URL-encoded so characters unsafe in a
            // header survive; uid and file_size go as given.
            headers.put("pwd", URLEncoder.encode(apppassword, "UTF-8"));
            if (pvtkey != null && !pvtkey.equals("")) {
                headers.put("pvtkey", URLEncoder.encode(pvtkey, "UTF-8"));
            }
            // device_id is sent only when dedup is "yes" in any case.
            if (dedup != null && dedup.equalsIgnoreCase("yes")) {
                headers.put("device_id", URLEncoder.encode(deviceID, "UTF-8"));
            }
            headers.put("p", URLEncoder.encode(filemimevalue, "UTF-8"));
            headers.put("file_name", URLEncoder.encode(strImageName, "UTF-8"));
            headers.put("file_size", fileSize);
            headers.put("ornt", strImageOrientation_ == null ? "" : strImageOrientation_);
            headers.put("async", "yes");
            headers.put("isRootUpload", String.valueOf(isRootUpload));
            headers.put("from", "IDrive_Photos");
            headers.put("isPeopleEnabled", isPeopleEnabled ? "1" : "0");
            // capture_time carries a small JSON object built from captured_date and location, as
            // {"ct":..., "lc":...}.
            headers.put("capture_time", new JSONObject().put("ct", captured_date).put("lc", location).toString());
            headers.put("location", new JSONObject().put("loc", "").put("time", "").put("desc", "").toString());
            headers.put("file_lmd", lmd);
            headers.put("chk", fmd5);
        } catch (Exception e) {
            // Any failure while building headers, such as a null passed to URLEncoder.encode, ends
            // here before any network use.
            AppLogger.log(context, "RetrofitUtility headers: " + strImageName + ":" + e.getMessage());
            return "exception occured while processing upload";
        }
        return upload(strUrl, file, path, headers, callBack, mimeType);
    }

    private String upload(String strUrl, File file, String path, Map<String, String> headers, FileUploadCallBackInterface callBack,
                          String mimeType) {
        // The URL is cut after its last slash to form the Retrofit base; for a URL ending in
        // /dir/postFile the base ends in /dir/.
        String baseUrl = strUrl.substring(0, strUrl.lastIndexOf('/') + 1);
        // Falls back to a plain OkHttpClient when SelfSignedClient gives none; either way the copy
        // built below has 180-second connect, read and write timeouts.
        OkHttpClient client = SelfSignedClient.getSelfSignedClient(context);
        if (client == null) {
            client = new OkHttpClient();
        }
        client = client.newBuilder().connectTimeout(180, TimeUnit.SECONDS).readTimeout(180, TimeUnit.SECONDS)
                .writeTimeout(180, TimeUnit.SECONDS).build();
        RetrofitAPIInterface api = new Retrofit.Builder().baseUrl(baseUrl).client(client)
                .addConverterFactory(ScalarsConverterFactory.create()).build().create(RetrofitAPIInterface.class);
        ProgressBody body = new ProgressBody(file, path, mimeType, callBack);
        Call<String> call = api.fileUploadURLParamsPostRequest(headers, body);
        try {
            Response<String> response = call.execute();
            // Checked before the reply, so a cancel seen while writing wins over whatever the
            // server answered.
            if (body.cancelled) {
                return UPLOAD_CANCELLED;
            }
            // A status outside 2xx is treated like an empty reply and ends as "Empty Response".
            String answer = response.isSuccessful() ? response.body() : null;
            return parseUploadResponse(answer);
        } catch (IOException e) {
            AppLogger.log(context, "RetrofitUtility upload: " + file.getName() + ":" + e.getMessage());
            // The IOException that ProgressBody throws on cancel arrives here, and the flag turns
            // it into "uploading cancelled" instead of the generic text.
            return body.cancelled ? UPLOAD_CANCELLED : "exception occured while uploading";
        }
    }

    private String parseUploadResponse(String uploadResponse) {
        // ERROR gives the parser's error message; SUCCESS stays "SUCCESS" unless the table's
        // message differs; any text that ends empty becomes "Empty Response".
        if (uploadResponse == null || uploadResponse.equals("")) {
            return "Empty Response";
        }
        XMLParser responseParser = new XMLParser(11, context);
        responseParser.parseDocument(uploadResponse);
        String strResponse = responseParser.getResponse();
        if (strResponse == null) {
            strResponse = "";
        }
        if (strResponse.equalsIgnoreCase("ERROR")) {
            strResponse = responseParser.getErrorMessage();
        } else if (strResponse.equalsIgnoreCase("SUCCESS")) {
            Hashtable<String, String> result = responseParser.getTableData();
            // An envelope of SUCCESS with an inner message such as "FAILURE" gives the inner desc;
            // without a desc the text becomes "" and then "Empty Response".
            if (result != null && result.containsKey("message") && !result.get("message").equalsIgnoreCase("SUCCESS")) {
                strResponse = result.containsKey("desc") ? result.get("desc") : "";
            }
        }
        if (strResponse == null || strResponse.equals("")) {
            strResponse = "Empty Response";
        }
        return strResponse;
    }

    /** Whether the upload's work (named by the file's path) was cancelled. */
    private boolean isWorkCancelled(String path) {
        try {
            // Blocks on the future listing every WorkInfo of the unique work named by the path;
            // any one CANCELLED entry counts.
            for (WorkInfo info : WorkManager.getInstance(context.getApplicationContext()).getWorkInfosForUniqueWork(path).get()) {
                if (info.getState() == WorkInfo.State.CANCELLED) {
                    return true;
                }
            }
        } catch (Exception e) {
            // A failed lookup is logged and counts as not cancelled, so the upload goes on.
            AppLogger.log(context, "RetrofitUtility: " + e.getMessage());
        }
        return false;
    }

    /** The file's bytes as the body, the progress reported and the work's cancel seen after each chunk. */
    private class ProgressBody extends RequestBody {
        private final File file;
        private final String path;
        private final MediaType mediaType;
        private final FileUploadCallBackInterface callBack;
        /**
         * volatile because it is set on the thread that writes the body and read by upload after
         * execute returns.
         */
        volatile boolean cancelled;

        ProgressBody(File file, String path, String mimeType, FileUploadCallBackInterface callBack) {
            this.file = file;
            this.path = path;
            this.mediaType = mimeType == null ? null : MediaType.parse(mimeType);
            this.callBack = callBack;
        }

        @Override
        public MediaType contentType() {
            return mediaType;
        }

        @Override
        public long contentLength() {
            return file.length();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            long total = file.length();
            long read = 0;
            byte[] buffer = new byte[16384];
            try (InputStream in = new FileInputStream(file)) {
                int n;
                while ((n = in.read(buffer)) >= 0) {
                    // Checked before each chunk of up to 16384 bytes is written, so a cancel stops
                    // the upload within one chunk; with no path the check is skipped.
                    if (path != null && isWorkCancelled(path)) {
                        cancelled = true;
                        throw new IOException(UPLOAD_CANCELLED);
                    }
                    sink.write(buffer, 0, n);
                    read += n;
                    // A zero-length file reports no progress; a 40000-byte file reports 16384,
                    // 32768 and then 40000 of 40000.
                    if (callBack != null && total > 0) {
                        callBack.fileUploadProgressUpdateCallBackMethod(read, total);
                    }
                }
            }
        }
    }
}
