/*
 * Performs the HTTPS form posts of the face tasks and turns their outcomes into texts. post builds
 * the form from the stored username and password plus name-value pairs, sends it through the app's
 * client certificate and parses the body as JSON. message reduces that JSON to "SUCCESS" or a
 * description, and failure maps a thrown exception to a screen text.
 */
package com.dordero.android.people.task;

import android.content.Context;
import android.content.SharedPreferences;

import com.dordero.android.idriveonline.R;
import com.dordero.android.idriveonline.util.Utility;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;

import javax.net.ssl.HttpsURLConnection;

/**
 * One form POST of the people view to the face server (https://faceservername/idrive/face/v1/...) or to the
 * account's server, with the account's username and pwd first; the JSON answer is read. A failure of the
 * connection answers the texts that the screens compare: R.string.timeout_exception or NO_INTERNET_CONNECTION.
 */
public class FaceServerCall {

    /**
     * Key of the face server host in IDrivePrefFile, written by FaceViewTask and read by
     * faceServer.
     */
    public static final String FACE_SERVER = "faceservername";

    private FaceServerCall() {
    }

    /**
     * Answers "" when no server has been stored yet, which callers test with isEmpty.
     */
    public static String faceServer(Context context) {
        return context.getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE).getString(FACE_SERVER, "");
    }

    /** Sends the fields (name, value, ...) after the credentials to the page and answers its JSON. */
    public static JSONObject post(Context context, String url, String... fields) throws IOException, JSONException {
        SharedPreferences settings = context.getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
        StringBuilder form = new StringBuilder();
        form.append("username=").append(URLEncoder.encode(settings.getString("username", ""), "UTF-8"));
        form.append("&pwd=").append(URLEncoder.encode(settings.getString("password", ""), "UTF-8"));
        // Fields go in pairs; a trailing unpaired name is left out, and a null value is sent as
        // empty.
        for (int i = 0; i + 1 < fields.length; i += 2) {
            form.append('&').append(URLEncoder.encode(fields[i], "UTF-8")).append('=')
                    .append(URLEncoder.encode(fields[i + 1] == null ? "" : fields[i + 1], "UTF-8"));
        }
        HttpsURLConnection connection = (HttpsURLConnection) new URL(url).openConnection();
        try {
            connection.setSSLSocketFactory(Utility.getSSLSocketFactory_Certificate(context.getApplicationContext()));
        } catch (Exception e) {
            // Any failure to build the certificate socket factory surfaces as an IOException
            // carrying the client_certificate_exception text.
            throw new IOException(context.getString(R.string.client_certificate_exception));
        }
        connection.setConnectTimeout(60000);
        connection.setReadTimeout(60000);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        OutputStream out = connection.getOutputStream();
        out.write(form.toString().getBytes("UTF-8"));
        out.close();
        // A status of 400 or more is read from the error stream, so a server error's JSON body
        // still reaches message.
        InputStream in = connection.getResponseCode() >= 400 ? connection.getErrorStream() : connection.getInputStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // With no stream the body stays empty, and new JSONObject("") throws JSONException, which
        // callers turn into failure's text.
        if (in != null) {
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) >= 0) {
                bytes.write(buffer, 0, read);
            }
            in.close();
        }
        connection.disconnect();
        return new JSONObject(bytes.toString("UTF-8"));
    }

    /** The text a failed call reports. */
    public static String failure(Context context, Exception e) {
        // Checked first, so a timeout is reported as such even when the device is also offline.
        if (e instanceof SocketTimeoutException) {
            return context.getString(R.string.timeout_exception);
        }
        if (e instanceof UnknownHostException || !Utility.isOnline1(context)) {
            return context.getString(R.string.NO_INTERNET_CONNECTION);
        }
        return context.getString(R.string.ERROR_EXCEPTION);
    }

    /** "SUCCESS", or the answer's desc. */
    public static String message(JSONObject answer) {
        String message = answer.optString("message", "");
        // A "success" in any case becomes "SUCCESS"; otherwise desc is preferred and message is
        // the fallback, e.g. {"message":"FAILURE","desc":"No face"} gives "No face", and an answer
        // with neither gives "".
        return message.equalsIgnoreCase("SUCCESS") ? "SUCCESS" : answer.optString("desc", message);
    }
}
