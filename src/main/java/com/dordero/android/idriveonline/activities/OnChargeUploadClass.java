package com.dordero.android.idriveonline.activities;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;

import com.dordero.android.idriveonline.database.MyIDriveOnlineProvider;
import com.dordero.android.idriveonline.util.AppLogger;
import com.dordero.android.idriveonline.util.Constants;
import com.dordero.android.idriveonline.util.UploadCategoriesHandler;
import com.dordero.android.idriveonline.util.Utility;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * The backup that a charger starts: the categories chosen on the backup-on-charge screen
 * ("selected_categories", list positions that are the category numbers) go into the upload
 * category table as module 4, and the category handler backs them up one after another.
 */
public class OnChargeUploadClass {

    static final int MODULE_ON_CHARGE = 4;
    private final Context context;

    public OnChargeUploadClass(Context context) {
        this.context = context.getApplicationContext();
    }

    public void handleChargeUpload() {
        SharedPreferences prefs = context.getSharedPreferences(Utility.getPreferenceNameWithUsername(context), Context.MODE_PRIVATE);
        Set<String> categories = prefs.getStringSet("selected_categories", new HashSet<String>());
        if (categories.isEmpty()) {
            return;
        }
        addCategories(context, categories, MODULE_ON_CHARGE);
        prefs.edit().putString("backupOnChargeStartedForCurrentDay",
                new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault()).format(new Date())).apply();
        AppLogger.log(context, "OnChargeUploadClass: backup on charge of " + categories);
        new UploadCategoriesHandler(context).onChargeUploadSettingsCheck();
    }

    /** One upload category row for each category, from the module given; a row already there is kept. */
    public static void addCategories(Context context, Set<String> categories, int module) {
        for (String category : categories) {
            ContentValues cv = new ContentValues();
            cv.put(Constants.UPLOAD_CATEGORY_COL_NAME, Integer.parseInt(category));
            cv.put(Constants.UPLOAD_CATEGORY_COL_FROM_MODULE, module);
            cv.put(Constants.UPLOAD_CATEGORY_COL_IS_CURRENT_UPLOAD, 0);
            try {
                context.getContentResolver().insert(MyIDriveOnlineProvider.CONTENT_URI_UPLOAD_CATEGORY_TABLE, cv);
            } catch (Exception e) {
                AppLogger.log(context, "OnChargeUploadClass: category " + category + " not added: " + e.getMessage());
            }
        }
    }
}
