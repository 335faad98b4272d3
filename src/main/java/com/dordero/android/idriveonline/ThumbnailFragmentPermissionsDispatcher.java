/*
 * Runs ThumbnailFragment.callOnRestore only once both storage permissions are held.
 * callOnRestoreWithCheck calls it at once, or otherwise stores a pending request and has the
 * fragment request the permissions with code 30. The fragment must forward its permission results
 * to onRequestPermissionsResult, which grants the pending request when every permission was
 * granted and then clears it. Only one request can be pending at a time, so a newer check replaces
 * an older unanswered one.
 */
package com.dordero.android.idriveonline;

import android.os.Build;
import android.view.ActionMode;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class ThumbnailFragmentPermissionsDispatcher {

  private static final int REQUEST_CALLONRESTORE = 30;

  private static final String[] PERMISSION_CALLONRESTORE = new String[] {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

  /**
   * Shared static slot for the one request awaiting a result; it is cleared once a result with
   * code 30 has been handled.
   */
  private static GrantableRequest PENDING_CALLONRESTORE;

  private ThumbnailFragmentPermissionsDispatcher() {
  }

  static void callOnRestoreWithCheck(ThumbnailFragment target,
      ActionMode mode) {
    if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_CALLONRESTORE)) {
      target.callOnRestore(mode);
    } else {
      PENDING_CALLONRESTORE = new CallOnRestorePermissionRequest(target, mode);
      target.requestPermissions(PERMISSION_CALLONRESTORE, REQUEST_CALLONRESTORE);
    }
  }

  static void onRequestPermissionsResult(ThumbnailFragment target,
      int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_CALLONRESTORE:
      // If the app targets an SDK below M and the permissions are still missing, the method
      // returns early and leaves the pending request in place.
      if (PermissionUtils.getTargetSdkVersion(target.getActivity()) < Build.VERSION_CODES.M && !PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_CALLONRESTORE)) {
        return;
      }
      if (PermissionUtils.verifyPermissions(grantResults)) {
        if (PENDING_CALLONRESTORE != null) {
          PENDING_CALLONRESTORE.grant();
        }
      }
      // Cleared on denial as well as on grant, so a later result cannot run a stale restore.
      PENDING_CALLONRESTORE = null;
      default:
      break;
    }
  }

  private static final class CallOnRestorePermissionRequest implements GrantableRequest {

    /**
     * A weak reference, so a waiting request does not keep a destroyed fragment alive; grant and
     * proceed do nothing once it has been collected.
     */
    private final WeakReference<ThumbnailFragment> weakTarget;

    private final ActionMode mode;

    private CallOnRestorePermissionRequest(ThumbnailFragment target,
        ActionMode mode) {
      this.weakTarget = new WeakReference<>(target);
      this.mode = mode;
    }

    @Override
    public void proceed() {
      ThumbnailFragment target = weakTarget.get();
      if (target == null) return;
      // Asks for the same permissions again under the same code; cancel, by contrast, does
      // nothing.
      target.requestPermissions(PERMISSION_CALLONRESTORE, REQUEST_CALLONRESTORE);
    }

    @Override
    public void grant() {
      ThumbnailFragment target = weakTarget.get();
      if (target == null) return;
      target.callOnRestore(mode);
    }

    @Override
    public void cancel() {
    }
  }
}
