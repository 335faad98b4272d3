package com.dordero.android.idriveonline.util;

import android.content.Context;

import com.dordero.android.idriveonline.apicalls.ServerCallsList;

import java.util.ArrayList;
import java.util.List;

/**
 * Looks up the server that holds the account's files and stores it: "servername" for the account,
 * "idrive_sync_server_address" for the sync account. Callers run it when a call was refused with
 * INVALID SERVER ADDRESS, then call again.
 */
public class HttpUtils {

    public static void getServerAddress(String username, String password, Context context, boolean isSync) {
        try {
            List<String[]> fields = new ArrayList<String[]>();
            fields.add(new String[] { "uid", username });
            fields.add(new String[] { "pwd", password });
            String answer = EvsRequest.postUrl(context,
                    isSync ? ServerCallsList.IDSyncGetServerAddress : ServerCallsList.IDGetServerAddress, fields);
            XMLParser parser = new XMLParser(8, context);
            parser.parseDocument(answer);
            String server = parser.getTotalList().isEmpty() ? null : parser.getTotalList().get(0).get("webApiServer");
            if (parser.getResponse().equalsIgnoreCase("SUCCESS") && server != null && server.length() > 0) {
                context.getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE).edit()
                        .putString(isSync ? "idrive_sync_server_address" : "servername", server).commit();
            } else {
                AppLogger.log(context, "getServerAddress : " + parser.getErrorMessage());
            }
        } catch (Exception e) {
            AppLogger.log(context, "getServerAddress : " + Utility.getStackTrace(e));
        }
    }
}
