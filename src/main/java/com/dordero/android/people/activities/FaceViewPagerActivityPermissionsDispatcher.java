package com.dordero.android.people.activities;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

/**
 * Asks for the storage permissions before FaceViewPagerActivity saves a photo to the device: save runs at once
 * when they are held, else after they are granted.
 */
@SuppressWarnings("ALL")
final class FaceViewPagerActivityPermissionsDispatcher {

  private static final int REQUEST_SAVE = 13;

  private static final String[] PERMISSION_SAVE = new String[] {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};

  private FaceViewPagerActivityPermissionsDispatcher() {
  }

  static void saveWithCheck(FaceViewPagerActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SAVE)) {
      target.save();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_SAVE, REQUEST_SAVE);
    }
  }

  static void onRequestPermissionsResult(FaceViewPagerActivity target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_SAVE:
        if (PermissionUtils.getTargetSdkVersion(target) < 23 && !PermissionUtils.hasSelfPermissions(target, PERMISSION_SAVE)) {
          return;
        }
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.save();
        }
        break;
      default:
        break;
    }
  }
}
