/*
 * Registers this device with the server over an HTTPS form post and stores the device id the
 * server returns. createBucketDedup reads the account, its server and an optional private key from
 * the shared preferences file, posts them with the device's name and identifier, and parses the
 * XML answer. On success it saves the id and a "dedup" marker and returns "SUCCESS"; otherwise it
 * returns a text the caller can show, and nothing is saved.
 */
package com.dordero.android.idriveonline.services;

import android.content.Context;
import android.content.SharedPreferences;

import com.dordero.android.idriveonline.apicalls.ServerCallsList;
import com.dordero.android.idriveonline.util.AppLogger;
import com.dordero.android.idriveonline.util.EvsRequest;
import com.dordero.android.idriveonline.util.Utility;
import com.dordero.android.idriveonline.util.XMLParser;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Makes this phone a device of the account on the server (createBucket: its name, "android" and
 * its own identifier) and keeps the server's id of it (device_id_byserver), which the uploads
 * send as device_id.
 */
public class CreateBucketDedupClass {

    /** "SUCCESS", or the server's reason or the connection error. isSync makes the device of the sync account. */
    public String createBucketDedup(Context context, boolean isSync) {
        SharedPreferences settings = context.getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
        // isSync picks a separate set of keys for user, password and server, so the same post can
        // register either account.
        String user = settings.getString(isSync ? "idrivesync_username" : "username", "");
        String password = settings.getString(isSync ? "idrivesync_password" : "password", "");
        String server = settings.getString(isSync ? "idrive_sync_server_address" : "servername", "");
        String pvtKey = settings.getString("encpassword", "");
        // The stored key is decrypted only when present; an empty value skips decryption and
        // leaves the field out of the post.
        if (!pvtKey.isEmpty()) {
            pvtKey = Utility.getDecryptedPvtKey(context, pvtKey);
        }
        try {
            List<String[]> fields = new ArrayList<String[]>();
            fields.add(new String[] { "uid", user });
            fields.add(new String[] { "pwd", password });
            fields.add(new String[] { "nick_name", Utility.getDeviceName() });
            fields.add(new String[] { "os", "android" });
            fields.add(new String[] { "uniqueId", Utility.getDeviceID(context) });
            // The check is repeated after decryption because decryption may yield null or an empty
            // string, and only a non-empty key is sent.
            if (pvtKey != null && !pvtKey.isEmpty()) {
                fields.add(new String[] { "pvtkey", pvtKey });
            }
            String answer = EvsRequest.postUrl(context, "https://" + server + ServerCallsList.EVSCreateBucket, fields);
            XMLParser parser = new XMLParser(0, context);
            parser.parseDocument(answer);
            if (!"SUCCESS".equalsIgnoreCase(parser.getResponse())) {
                return parser.getErrorMessage();
            }
            ArrayList<Hashtable<String, String>> rows = parser.getTotalList();
            // The id is read from the second row of the parsed list; a list with fewer than two
            // rows, or a row without device_id, counts as no id.
            String deviceId = rows.size() > 1 ? rows.get(1).get("device_id") : null;
            if (deviceId == null || deviceId.isEmpty()) {
                return "ERROR";
            }
            // Both values go in one edit, so a failed call leaves the earlier id and marker
            // unchanged.
            settings.edit().putString("device_id_byserver", deviceId).putString("dedup", "yes").apply();
            AppLogger.log(context, "CreateBucketDedupClass: device " + deviceId);
            return "SUCCESS";
        } catch (Exception e) {
            AppLogger.log(context, "CreateBucketDedupClass: " + e.getMessage());
            // Any exception, parsing failures included, is logged and turned into the generic
            // connection-error text rather than passed on.
            return context.getResources().getString(com.dordero.android.idriveonline.R.string.server_error_connection_msg);
        }
    }
}
