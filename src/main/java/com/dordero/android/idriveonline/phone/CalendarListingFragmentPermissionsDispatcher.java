/*
 * Gates the listing fragment's restore behind the READ_CALENDAR and WRITE_CALENDAR permissions.
 * callOnrestoreWithCheck runs the restore at once when both are held, and otherwise requests them
 * with code 21. onRequestPermissionsResult then runs the restore when that request returns.
 */
package com.dordero.android.idriveonline.phone;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import permissions.dispatcher.PermissionUtils;

final class CalendarListingFragmentPermissionsDispatcher {
  private static final int REQUEST_CALLONRESTORE = 21;

  private static final String[] PERMISSION_CALLONRESTORE = new String[]{"android.permission.READ_CALENDAR", "android.permission.WRITE_CALENDAR"};

  private CalendarListingFragmentPermissionsDispatcher() {
  }

  static void callOnrestoreWithCheck(@NonNull CalendarListingFragment target) {
    FragmentActivity targetActivity = target.getActivity();
    if (PermissionUtils.hasSelfPermissions(targetActivity, PERMISSION_CALLONRESTORE)) {
      target.callOnrestore();
    } else {
      target.requestPermissions(PERMISSION_CALLONRESTORE, REQUEST_CALLONRESTORE);
    }
  }

  static void onRequestPermissionsResult(@NonNull CalendarListingFragment target, int requestCode,
      @NonNull int[] grantResults) {
    switch (requestCode) {
      case REQUEST_CALLONRESTORE:
        // For apps targeting below API 23, a result without the permissions actually held returns
        // without restoring.
        if (PermissionUtils.getTargetSdkVersion(target.getActivity()) < 23 && !PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_CALLONRESTORE)) {
          return;
        }
        // verifyPermissions requires every result to be granted; after any denial nothing happens.
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.callOnrestore();
        }
        break;
    }
  }
}
