/*
 * Handles the scheduled-backup alarm. It does nothing unless a user is signed in and that user's
 * preferences hold at least one scheduled category. It then passes the category set and module 3
 * to OnChargeUploadClass.addCategories and runs UploadCategoriesHandler's settings check, both on
 * a new thread. goAsync keeps the broadcast open until that thread finishes.
 */
package com.dordero.android.idriveonline.upload;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.dordero.android.idriveonline.activities.OnChargeUploadClass;
import com.dordero.android.idriveonline.util.AppLogger;
import com.dordero.android.idriveonline.util.UploadCategoriesHandler;
import com.dordero.android.idriveonline.util.Utility;

import java.util.HashSet;
import java.util.Set;

/**
 * The scheduled backup's alarm: the categories chosen for the schedule ("scheduled_categories")
 * go into the upload category table (module 3) and the category handler backs them up, while a
 * user is signed in.
 */
public class ScheduleBroadcastReciever extends BroadcastReceiver {

    static final int MODULE_SCHEDULE = 3;

    @Override
    public void onReceive(Context context, Intent intent) {
        final Context appContext = context.getApplicationContext();
        if (!Utility.isLogin(appContext)) {
            return;
        }
        SharedPreferences prefs = appContext.getSharedPreferences(Utility.getPreferenceNameWithUsername(appContext), Context.MODE_PRIVATE);
        final Set<String> categories = prefs.getStringSet("scheduled_categories", new HashSet<String>());
        // An empty set, or one never saved (the default is an empty HashSet), ends here without
        // starting a thread.
        if (categories.isEmpty()) {
            return;
        }
        AppLogger.log(appContext, "ScheduleBroadcastReciever: scheduled backup of " + categories);
        // The work runs on its own thread because onReceive runs on the main thread. The pending
        // result is finished in finally, so the broadcast ends even if adding or checking throws.
        final PendingResult result = goAsync();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    OnChargeUploadClass.addCategories(appContext, categories, MODULE_SCHEDULE);
                    new UploadCategoriesHandler(appContext).onChargeUploadSettingsCheck();
                } finally {
                    if (result != null) {
                        result.finish();
                    }
                }
            }
        }).start();
    }
}
