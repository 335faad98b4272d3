package com.dordero.android.android10;

import android.content.Context;

import com.dordero.android.idriveonline.apicalls.ServerCallsList;
import com.dordero.android.idriveonline.util.AsyncTask;
import com.dordero.android.idriveonline.util.Utility;

/**
 * Gives a dedup account's device (its server id) this device's identifier, so that the device's
 * backups go on under the folder that this install uses; the caller hears the result with the new
 * identifier and the device's nickname.
 */
public class UpdateUniqueIdWithAdIdForDedupAccountsTask extends AsyncTask<Void, Void, String> {

    private final Context context;
    private final String deviceIDByServer;
    private final String deviceUniqueIDOld;
    private final UpdateUniqueIDInterface listener;
    private final String nickName;
    private final boolean isFromReset;
    private String newId = "";

    public UpdateUniqueIdWithAdIdForDedupAccountsTask(Context context, String deviceIDByServer, String deviceUniqueIDOld,
                                                      UpdateUniqueIDInterface listener, String nickName, boolean isFromReset) {
        this.context = context.getApplicationContext();
        this.deviceIDByServer = deviceIDByServer;
        this.deviceUniqueIDOld = deviceUniqueIDOld;
        this.listener = listener;
        this.nickName = nickName;
        this.isFromReset = isFromReset;
    }

    @Override
    protected String doInBackground(Void... voids) {
        newId = Utility.getDeviceID(context);
        return DeviceIdCall.post(context, ServerCallsList.URL_TO_UPDATE_UNIQUE_ID_WITH_AD_ID_DEDUP,
                "device_id", deviceIDByServer, "uniqueId", newId);
    }

    @Override
    protected void onPostExecute(String result) {
        listener.updatedUniqueID(result, newId, nickName);
    }
}
