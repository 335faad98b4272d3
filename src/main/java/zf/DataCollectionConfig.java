/*
 * Decides at construction whether data collection starts enabled for one named Firebase app. A
 * stored preference wins, then a manifest metadata flag, and otherwise the value is true. The
 * preferences are read from device-protected storage, so they are available before the user
 * unlocks the device. The Publisher is only kept.
 */
package zf;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.BaseBundle;

import androidx.core.content.ContextCompat;

import com.google.firebase.events.Publisher;

public final class DataCollectionConfig {
    public final Publisher settings;
    public boolean dataCollectionEnabled;

    public DataCollectionConfig(Context context, String firebaseApp, Publisher settings) {
        boolean enabled = true;
        Context storageContext = ContextCompat.createDeviceProtectedStorageContext(context);
        // Each app name gets its own preferences file, so different app names keep separate flags.
        SharedPreferences sharedPreferences = storageContext.getSharedPreferences("com.google.firebase.common.prefs:" + firebaseApp, 0);
        this.settings = settings;
        // A stored value takes precedence over the manifest even when it is false.
        if (sharedPreferences.contains("firebase_data_collection_default_enabled")) {
            enabled = sharedPreferences.getBoolean("firebase_data_collection_default_enabled", true);
        } else {
            // If the package lookup throws NameNotFoundException, the exception is swallowed and
            // the default of true stands.
            try {
                PackageManager packageManager = storageContext.getPackageManager();
                if (packageManager != null) {
                    // 128 is PackageManager.GET_META_DATA, which is needed for metaData to be
                    // filled in.
                    ApplicationInfo applicationInfo = packageManager.getApplicationInfo(storageContext.getPackageName(), 128);
                    if (applicationInfo != null) {
                        BaseBundle bundle = applicationInfo.metaData;
                        if (bundle != null && bundle.containsKey("firebase_data_collection_default_enabled")) {
                            enabled = applicationInfo.metaData.getBoolean("firebase_data_collection_default_enabled");
                        }
                    }
                }
            } catch (PackageManager.NameNotFoundException unused) {
            }
        }
        this.dataCollectionEnabled = enabled;
    }
}
