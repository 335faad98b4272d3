/*
 * Gates ThumbnailFragment_new.callRestore on the read and write storage permissions. When both are
 * held, callRestoreWithCheck calls it right away. Otherwise it stores a pending request and asks
 * for the permissions with code 31, which is kept apart from the other thumbnail dispatcher's code
 * 30 so the two results do not match each other. The fragment forwards its results to
 * onRequestPermissionsResult, which runs the stored restore only if all permissions were granted
 * and then discards the request.
 */
package com.dordero.android.idriveonline;

import android.os.Build;
import android.view.ActionMode;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class ThumbnailFragment_newPermissionsDispatcher {

  private static final int REQUEST_CALLRESTORE = 31;

  private static final String[] PERMISSION_CALLRESTORE = new String[] {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

  /**
   * Holds at most one waiting request; calling callRestoreWithCheck again before a result arrives
   * overwrites it.
   */
  private static GrantableRequest PENDING_CALLRESTORE;

  private ThumbnailFragment_newPermissionsDispatcher() {
  }

  static void callRestoreWithCheck(ThumbnailFragment_new target,
      ActionMode actionMode) {
    if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_CALLRESTORE)) {
      target.callRestore( actionMode);
    } else {
      PENDING_CALLRESTORE = new CallRestorePermissionRequest(target, actionMode);
      target.requestPermissions(PERMISSION_CALLRESTORE, REQUEST_CALLRESTORE);
    }
  }

  static void onRequestPermissionsResult(ThumbnailFragment_new target,
      int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_CALLRESTORE:
      // An app targeting an SDK below M whose permissions are still missing returns here without
      // running or clearing the pending request.
      if (PermissionUtils.getTargetSdkVersion(target.getActivity()) < Build.VERSION_CODES.M && !PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_CALLRESTORE)) {
        return;
      }
      // Passes only when every entry in grantResults is granted; a partial grant discards the
      // request without a restore.
      if (PermissionUtils.verifyPermissions(grantResults)) {
        if (PENDING_CALLRESTORE != null) {
          PENDING_CALLRESTORE.grant();
        }
      }
      PENDING_CALLRESTORE = null;
      default:
      break;
    }
  }

  private static final class CallRestorePermissionRequest implements GrantableRequest {

    /**
     * Held weakly so that the static pending slot does not pin the fragment in memory; a collected
     * target makes grant and proceed return without acting.
     */
    private final WeakReference<ThumbnailFragment_new> weakTarget;

    /**
     * The action mode captured at check time, passed to callRestore once the permissions are
     * granted.
     */
    private final ActionMode mode;

    private CallRestorePermissionRequest(ThumbnailFragment_new target,
        ActionMode mode) {
      this.weakTarget = new WeakReference<>(target);
      this.mode = mode;
    }

    @Override
    public void proceed() {
      ThumbnailFragment_new target = weakTarget.get();
      if (target == null) return;
      target.requestPermissions(PERMISSION_CALLRESTORE, REQUEST_CALLRESTORE);
    }

    @Override
    public void grant() {
      ThumbnailFragment_new target = weakTarget.get();
      if (target == null) return;

      target.callRestore(mode);
    }

    @Override
    public void cancel() {
    }
  }
}
