package com.dordero.android.idriveonline.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.dordero.android.idriveonline.DeviceList;
import com.dordero.android.idriveonline.R;
import com.dordero.android.idriveonline.apicalls.ServerCallsList;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * The device list of an account that is not a dedup account (the EVS device list page: username,
 * password, the private key if set). Each device becomes a row with the keys the device screens
 * read (Name and Nickname, Identifier, AdvertisingID and DeviceUniqueId, BucketCreationTime,
 * Type), kept as DeviceList's. With createDevice, a phone that is not yet among them (its
 * evsidentifier) is linked to the account as a new device (the link page: its identifier and name),
 * and the phone's link is stored (islinked).
 * isSync asks with the sync account.
 */
public class GetEVSDeviceListClass {

    private final Context context;
    private final boolean createDevice;
    private final boolean isSync;

    public GetEVSDeviceListClass(Context context, boolean createDevice, boolean isSync) {
        this.context = context;
        this.createDevice = createDevice;
        this.isSync = isSync;
    }

    /** "SUCCESS", or the server's reason or the connection error. Runs on the caller's thread. */
    public String getDeviceList() {
        SharedPreferences settings = context.getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
        String pvtKey = settings.getString("encpassword", "");
        if (!pvtKey.equals("")) {
            pvtKey = Utility.getDecryptedPvtKey(context, pvtKey);
        }
        try {
            List<String[]> form = new ArrayList<String[]>();
            form.add(new String[] { "username", settings.getString(isSync ? "idrivesync_username" : "username", "") });
            form.add(new String[] { "password", settings.getString(isSync ? "idrivesync_password" : "password", "") });
            if (pvtKey != null && !pvtKey.equals("")) {
                form.add(new String[] { "pvtkey", pvtKey });
            }
            JSONObject json = new JSONObject(EvsRequest.postUrl(context, ServerCallsList.IDEvsDeviceList, form));
            if (!"SUCCESS".equalsIgnoreCase(json.optString("res"))) {
                return json.optString("desc");
            }
            ArrayList<Hashtable<String, String>> rows = new ArrayList<Hashtable<String, String>>();
            JSONArray devices = json.optJSONArray("devices");
            for (int i = 0; devices != null && i < devices.length(); i++) {
                JSONObject device = devices.getJSONObject(i);
                Hashtable<String, String> row = new Hashtable<String, String>();
                row.put("Name", device.optString("nick_name"));
                row.put("Nickname", device.optString("nick_name"));
                row.put("Identifier", device.optString("uniqueId"));
                row.put("AdvertisingID", device.optString("device_id"));
                row.put("DeviceUniqueId", device.optString("device_id"));
                row.put("BucketCreationTime", device.optString("bucket_ctime"));
                row.put("Type", device.optString("os"));
                rows.add(row);
            }
            DeviceList.setDeviceList(rows);
            String identifier = settings.getString("evsidentifier", "");
            boolean listed = false;
            for (Hashtable<String, String> row : rows) {
                listed |= identifier.equals(row.get("Identifier"));
            }
            if (createDevice && !listed && !identifier.equals("")) {
                List<String[]> link = new ArrayList<String[]>();
                link.add(new String[] { "username", settings.getString(isSync ? "idrivesync_username" : "username", "") });
                link.add(new String[] { "password", settings.getString(isSync ? "idrivesync_password" : "password", "") });
                link.add(new String[] { "device_id", identifier });
                link.add(new String[] { "device_name", Utility.getDeviceName() });
                JSONObject linked = new JSONObject(EvsRequest.postUrl(context, ServerCallsList.IDLink, link));
                if (!"SUCCESS".equalsIgnoreCase(linked.optString("res"))) {
                    return linked.optString("desc");
                }
            }
            if (createDevice && !identifier.equals("")) {
                // This phone is linked: the push job checks its link and listens for the account's messages.
                settings.edit().putString("islinked", "y").commit();
            }
            return "SUCCESS";
        } catch (Exception e) {
            AppLogger.log(context, "GetEVSDeviceListClass: " + e.getMessage());
            return context.getResources().getString(R.string.server_error_connection_msg);
        }
    }
}
