/*
 * Runs FavoritesFragment.save only when both external-storage permissions are held, requesting
 * them with code 11 otherwise. The fragment must pass its permission results to
 * onRequestPermissionsResult, which calls save once every permission is granted.
 */
package com.dordero.android.idriveonline.fragments;

import permissions.dispatcher.PermissionUtils;

@SuppressWarnings("ALL")
final class FavoritesFragmentPermissionsDispatcher {

  private static final int REQUEST_SAVE = 11;

  private static final String[] PERMISSION_SAVE = new String[] {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

  private FavoritesFragmentPermissionsDispatcher() {
  }

  static void saveWithCheck(FavoritesFragment target) {
    if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_SAVE)) {
      target.save();
    } else {
      target.requestPermissions(PERMISSION_SAVE, REQUEST_SAVE);
    }
  }

  static void onRequestPermissionsResult(FavoritesFragment target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_SAVE:
        // For target SDK below 23 the results are not read; if the permissions are still missing,
        // nothing is saved.
        if (PermissionUtils.getTargetSdkVersion(target.getActivity()) < 23 && !PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_SAVE)) {
          return;
        }
        // save runs only when the results show every requested permission granted.
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.save();
        }
        break;
      default:
        break;
    }
  }
}
