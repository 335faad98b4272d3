package com.dordero.android.android10;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Xml;

import com.dordero.android.idriveonline.R;
import com.dordero.android.idriveonline.util.Utility;

import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.URL;
import java.net.URLEncoder;

import javax.net.ssl.HttpsURLConnection;

/**
 * One device call of the account's server (its path after "https://" and the stored server name)
 * with the stored credentials and key: answers "SUCCESS", the server's reason, "ACCOUNT IS UNDER
 * MAINTENANCE" when the server refuses the connection, or the connection error text.
 */
final class DeviceIdCall {

    private DeviceIdCall() {
    }

    static String post(Context context, String path, String... fields) {
        SharedPreferences settings = context.getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
        try {
            StringBuilder form = new StringBuilder("uid=" + URLEncoder.encode(settings.getString("username", ""), "UTF-8")
                    + "&pwd=" + URLEncoder.encode(settings.getString("password", ""), "UTF-8"));
            String encrypted = settings.getString("encpassword", "");
            if (!encrypted.isEmpty()) {
                form.append("&pvtkey=").append(URLEncoder.encode(Utility.getDecryptedPvtKey(context, encrypted), "UTF-8"));
            }
            for (int i = 0; i + 1 < fields.length; i += 2) {
                form.append('&').append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
            }
            HttpsURLConnection conn = (HttpsURLConnection) new URL("https://" + settings.getString("servername", "") + path)
                    .openConnection();
            conn.setSSLSocketFactory(Utility.getSSLSocketFactory_Certificate(context));
            conn.setRequestMethod("POST");
            conn.setRequestProperty("User-Agent", "IDriveOnline-Android(" + Utility.getVersionName(context) + ")");
            conn.setDoOutput(true);
            DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
            wr.writeBytes(form.toString());
            wr.close();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buffer = new byte[1024];
                int j;
                while ((j = in.read(buffer)) >= 0) {
                    out.write(buffer, 0, j);
                }
            }
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(out.toString("UTF-8")));
            while (parser.next() != XmlPullParser.START_TAG) {
                // the root element holds the answer
            }
            String message = String.valueOf(parser.getAttributeValue(null, "message"));
            String desc = parser.getAttributeValue(null, "desc");
            if (message.equalsIgnoreCase("SUCCESS")) {
                return "SUCCESS";
            }
            return desc == null || desc.isEmpty() ? "ERROR" : desc;
        } catch (IOException e) {
            if (String.valueOf(e.getMessage()).contains("Connection refused")) {
                return "ACCOUNT IS UNDER MAINTENANCE";
            }
            return context.getResources().getString(R.string.server_error_connection_msg);
        } catch (Exception e) {
            return "ERROR";
        }
    }
}
