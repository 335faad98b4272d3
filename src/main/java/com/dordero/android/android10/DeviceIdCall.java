package com.dordero.android.android10;

import android.content.Context;
import android.util.Xml;

import com.dordero.android.idriveonline.R;
import com.dordero.android.idriveonline.util.EvsRequest;

import org.xmlpull.v1.XmlPullParser;

import java.io.IOException;
import java.io.StringReader;
import java.util.List;

/**
 * One device call of the account's server (its path after "https://" and the stored server name)
 * with the stored credentials and key: answers "SUCCESS", the server's reason, "ACCOUNT IS UNDER
 * MAINTENANCE" when the server refuses the connection, or the connection error text.
 */
final class DeviceIdCall {

    private DeviceIdCall() {
    }

    static String post(Context context, String path, String... fields) {
        try {
            List<String[]> form = EvsRequest.credentials(context, false, null);
            for (int i = 0; i + 1 < fields.length; i += 2) {
                form.add(new String[] { fields[i], fields[i + 1] });
            }
            String answer = EvsRequest.postUrl(context, "https://" + EvsRequest.server(context, false) + path, form);
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(answer));
            while (parser.next() != XmlPullParser.START_TAG && parser.getEventType() != XmlPullParser.END_DOCUMENT) {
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
