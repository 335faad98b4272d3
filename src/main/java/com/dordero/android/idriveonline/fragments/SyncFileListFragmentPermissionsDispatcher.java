/*
 * Runs SyncFileListFragment.callSelectAll only when all nine listed contact, calendar, SMS,
 * call-log and storage permissions are held. Otherwise it saves the cursor and map in a static
 * pending request and asks for the permissions with code 13. When the fragment passes the results
 * to onRequestPermissionsResult, a full grant replays the pending request, which reaches the
 * fragment through a weak reference.
 */
package com.dordero.android.idriveonline.fragments;

import android.database.Cursor;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

@SuppressWarnings("ALL")
final class SyncFileListFragmentPermissionsDispatcher {

  private static final int REQUEST_CALLSELECTALL = 13;

  private static final String[] PERMISSION_CALLSELECTALL = new String[] {"android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS", "android.permission.READ_CALENDAR", "android.permission.WRITE_CALENDAR", "android.permission.READ_SMS", "android.permission.READ_CALL_LOG", "android.permission.WRITE_CALL_LOG", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

  /**
   * Only one pending request exists at a time; a second call made before the results arrive
   * replaces the first.
   */
  private static GrantableRequest PENDING_CALLSELECTALL;

  private SyncFileListFragmentPermissionsDispatcher() {
  }

  static void callSelectAllWithCheck(SyncFileListFragment target, final Cursor item, final HashMap<Integer, String> permissionMap) {
    if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_CALLSELECTALL)) {
      target.callSelectAll(item, permissionMap);
    } else {
      // The cursor and map are kept as they are and used unchanged if the grant arrives later.
      PENDING_CALLSELECTALL = new CallSelectAllPermissionRequest(target, item, permissionMap);
      target.requestPermissions(PERMISSION_CALLSELECTALL, REQUEST_CALLSELECTALL);
    }
  }

  static void onRequestPermissionsResult(SyncFileListFragment target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_CALLSELECTALL:
        // For target SDK below 23 the results are not read; this return also leaves the pending
        // request stored.
        if (PermissionUtils.getTargetSdkVersion(target.getActivity()) < 23 && !PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_CALLSELECTALL)) {
          return;
        }
        if (PermissionUtils.verifyPermissions(grantResults)) {
          if (PENDING_CALLSELECTALL != null) {
            PENDING_CALLSELECTALL.grant();
          }
        }
        // Once the results pass the check above, the pending request is dropped whether or not it
        // was granted.
        PENDING_CALLSELECTALL = null;
        break;
      default:
        break;
    }
  }

  private static final class CallSelectAllPermissionRequest implements GrantableRequest {

    /**
     * The weak reference keeps the static pending request from holding the fragment; if the
     * fragment has been collected, grant and proceed do nothing.
     */
    private final WeakReference<SyncFileListFragment> weakTarget;

    private final Cursor item;

    private final HashMap<Integer, String> permissionMap;

    private CallSelectAllPermissionRequest(SyncFileListFragment target, Cursor item, HashMap<Integer, String> permissionMap) {
      this.weakTarget = new WeakReference<>(target);
      this.item = item;
      this.permissionMap = permissionMap;
    }

    @Override
    public void proceed() {
      SyncFileListFragment target = weakTarget.get();
      if (target == null) return;
      // Asks again for the same permissions with the same code, so the results come back through
      // onRequestPermissionsResult.
      target.requestPermissions(PERMISSION_CALLSELECTALL, REQUEST_CALLSELECTALL);
    }

    @Override
    public void grant() {
      SyncFileListFragment target = weakTarget.get();
      if (target == null) return;
      target.callSelectAll(item, permissionMap);
    }

    @Override
    public void cancel() {
    }
  }
}
