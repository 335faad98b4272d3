/*
 * Logs the data URI of each received broadcast through AppLogger. A null intent, or one without
 * data, is logged as the text "null".
 */
package com.evlanix.photos.android.media.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.logging.AppLogger;

public final class LowMemoryBroadcastReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        AppLogger.instance.log(String.valueOf(intent == null ? null : intent.getData()));
    }
}
