package com.dordero.android.idriveonline.util;

import android.content.Context;
import android.util.Log;

/**
 * The module's log: every message goes to the platform log under one tag.
 */
public class AppLogger {

    private static final String TAG = "IDriveOnline";

    public static void log(Context context, String message) {
        Log.d(TAG, String.valueOf(message));
    }
}
