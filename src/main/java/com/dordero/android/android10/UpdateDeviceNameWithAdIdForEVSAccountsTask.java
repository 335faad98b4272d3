/*
 * Picks the device to update, posts this device's identifier to it through DeviceIdCall, and
 * stores that identifier locally only when the server answers SUCCESS. doInBackground does the
 * call and the preference write. onPostExecute hands the result string to the listener.
 */
package com.dordero.android.android10;

import android.content.Context;

import com.dordero.android.idriveonline.apicalls.ServerCallsList;
import com.dordero.android.idriveonline.util.AsyncTask;
import com.dordero.android.idriveonline.util.Utility;

/**
 * Gives an EVS account's device (its advertising id, or the old identifier) this device's
 * identifier and stores it as "evsidentifier"; the caller hears the server's result.
 */
public class UpdateDeviceNameWithAdIdForEVSAccountsTask extends AsyncTask<Void, Void, String> {

    private final Context context;
    private final UpdateUniqueIDInterface listener;
    private final String nickName;
    private final String evsIdentifierOld;
    private final String advertisingId;
    private final boolean isFromReset;

    public UpdateDeviceNameWithAdIdForEVSAccountsTask(Context context, UpdateUniqueIDInterface listener, String nickName,
                                                      String evsIdentifierOld, String advertisingId, boolean isFromReset) {
        // Keeps the application context rather than the caller's, so the task holds no screen.
        this.context = context.getApplicationContext();
        this.listener = listener;
        this.nickName = nickName;
        this.evsIdentifierOld = evsIdentifierOld;
        this.advertisingId = advertisingId;
        this.isFromReset = isFromReset;
    }

    @Override
    protected String doInBackground(Void... voids) {
        String newId = Utility.getDeviceID(context);
        // A null or empty advertising id falls back to the old EVS identifier. For example,
        // advertisingId "" with evsIdentifierOld "abc" sends device_id "abc".
        String device = advertisingId == null || advertisingId.isEmpty() ? evsIdentifierOld : advertisingId;
        String result = DeviceIdCall.post(context, ServerCallsList.URL_TO_UPDATE_UNIQUE_ID_WITH_AD_ID_DEDUP,
                "device_id", device, "uniqueId", newId);
        // Any answer other than SUCCESS leaves the stored "evsidentifier" as it was. That covers
        // the server's reason, "ERROR", the maintenance text and the connection message. The test
        // ignores case, and DeviceIdCall returns exactly "SUCCESS".
        if (result.equalsIgnoreCase("SUCCESS")) {
            context.getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE).edit()
                    .putString("evsidentifier", newId).apply();
        }
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        // The listener gets the same string that doInBackground returned, whatever its outcome.
        listener.updatedDeviceNameWithAdID(result);
    }
}
