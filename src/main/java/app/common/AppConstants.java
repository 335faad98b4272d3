/*
 * Builds process-wide constant lists once, in the static initializer: the runtime permissions to
 * request for media and for notifications, support contact addresses, and a list of uploader host
 * names. The media permission set is chosen by the device's API level when the class first loads.
 */
package app.common;

import android.os.Build;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;

public final class AppConstants {
   /**
    * This field is not final, so it can be reassigned after class loading; its initial contents
    * depend on the SDK branch below.
    */
   public static String[] mediaPermissions;
   public static String[] notificationPermissions;
   public static final AppConstants INSTANCE;
   public static final String[] supportEmails;
   public static final ArrayList<String> uploaderHosts;

   static {
      AppConstants instance = new AppConstants();
      INSTANCE = instance;
      String[] permissions;
      // On API 33 and above, separate image and video read permissions replace the broad
      // external-storage pair. Both branches keep ACCESS_MEDIA_LOCATION, so the array has three
      // entries either way.
      if (Build.VERSION.SDK_INT >= 33) {
         permissions = new String[]{"android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO", "android.permission.ACCESS_MEDIA_LOCATION"};
      } else {
         permissions = new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.ACCESS_MEDIA_LOCATION"};
      }

      mediaPermissions = permissions;
      notificationPermissions = new String[]{"android.permission.POST_NOTIFICATIONS"};
      supportEmails = new String[]{"support@company.example", "android_devs@company.example"};
      // arrayListOf returns a mutable ArrayList, so the final field fixes the reference but not
      // the contents. The list starts with 29 host names.
      uploaderHosts = CollectionsKt.arrayListOf(new String[]{"ir-uploader-1.uploads.example", "ir-uploader-2.uploads.example", "ir-uploader-3.uploads.example", "prs-uploader-1.uploads.example", "prs-uploader-2.uploads.example", "prs-uploader-3.uploads.example", "chg-uploader-1.uploads.example", "chg-uploader-2.uploads.example", "chg-uploader-3.uploads.example", "mia-uploader-1.uploads.example", "mia-uploader-2.uploads.example", "mia-uploader-3.uploads.example", "mad-uploader-1.uploads.example", "lndn-uploader-1.uploads.example", "lndn-uploader-2.uploads.example", "lndn-uploader-3.uploads.example", "fra-uploader-1.uploads.example", "fra-uploader-2.uploads.example", "fra-uploader-3.uploads.example", "pdx-uploader-1.uploads.example", "pdx-uploader-2.uploads.example", "pdx-uploader-3.uploads.example", "la-uploader-1.uploads.example", "la-uploader-2.uploads.example", "la-uploader-3.uploads.example", "la-uploader-4.uploads.example", "va-uploader-1.uploads.example", "va-uploader-2.uploads.example", "va-uploader-3.uploads.example"});
   }
}
