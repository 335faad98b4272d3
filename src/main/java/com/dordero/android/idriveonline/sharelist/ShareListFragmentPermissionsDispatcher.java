/*
 * Gates ShareListFragment.callSelectAll behind a fixed set of runtime permissions.
 * callSelectAllWithCheck runs the call at once when all of them are held. Otherwise it parks the
 * arguments in the static PENDING_CALLSELECTALL request and has the fragment request the
 * permissions under REQUEST_CALLSELECTALL. The fragment must forward its permission result to
 * onRequestPermissionsResult, which replays the parked call through grant only if every entry was
 * granted, then clears it.
 */
package com.dordero.android.idriveonline.sharelist;

import android.database.Cursor;

import androidx.fragment.app.FragmentActivity;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class ShareListFragmentPermissionsDispatcher {
    private static final int REQUEST_CALLSELECTALL = 27;

    private static final String[] PERMISSION_CALLSELECTALL = new String[]{"android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS", "android.permission.READ_CALENDAR", "android.permission.WRITE_CALENDAR", "android.permission.READ_SMS", "android.permission.READ_CALL_LOG", "android.permission.WRITE_CALL_LOG", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    /**
     * Only one pending call is kept; a second request made before the result arrives replaces the
     * first one's cursor and map.
     */
    private static GrantableRequest PENDING_CALLSELECTALL;

    private ShareListFragmentPermissionsDispatcher() {
    }

    static void callSelectAllWithCheck( ShareListFragment target, Cursor cursor, HashMap<Integer, String> idSelectAll) {
        FragmentActivity activity = target.getActivity();
        if (PermissionUtils.hasSelfPermissions(activity, PERMISSION_CALLSELECTALL)) {
            target.callSelectAll(cursor, idSelectAll);
        } else {
            PENDING_CALLSELECTALL = new CallSelectAllPermissionRequest(target, cursor, idSelectAll);
            target.requestPermissions(PERMISSION_CALLSELECTALL, REQUEST_CALLSELECTALL);
        }
    }

    static void onRequestPermissionsResult( ShareListFragment target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CALLSELECTALL:
                // From target SDK 23 the result is always processed; on older targets it is only
                // processed when the permissions are actually held.
                if (PermissionUtils.getTargetSdkVersion(target.getActivity()) >= 23 || PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_CALLSELECTALL)) {
                    // verifyPermissions needs every entry granted; a partial grant drops the
                    // parked call.
                    if (PermissionUtils.verifyPermissions(grantResults) && PENDING_CALLSELECTALL!=null) {
                        PENDING_CALLSELECTALL.grant();
                    }
                    PENDING_CALLSELECTALL = null;
                }
                break;
            default:
                break;
        }
    }

    private static final class CallSelectAllPermissionRequest implements GrantableRequest {
        /**
         * Held weakly so a parked request does not keep a destroyed fragment alive; proceed and
         * grant do nothing once it is gone.
         */
        private final WeakReference<ShareListFragment> weakTarget;

        private final Cursor cursor;

        private final HashMap<Integer, String> idSelectAll;

        private CallSelectAllPermissionRequest( ShareListFragment target, Cursor cursor,  HashMap<Integer, String> idSelectAll) {
            this.weakTarget = new WeakReference<>(target);
            this.cursor = cursor;
            this.idSelectAll = idSelectAll;
        }

        @Override
        public void proceed() {
            ShareListFragment target = weakTarget.get();
            if (target == null) return;
            // Reissues the same request code, so the answer comes back through
            // onRequestPermissionsResult again.
            target.requestPermissions(PERMISSION_CALLSELECTALL, REQUEST_CALLSELECTALL);
        }

        @Override
        public void cancel() {
        }

        @Override
        public void grant() {
            ShareListFragment target = weakTarget.get();
            if (target == null) return;
            target.callSelectAll(cursor, idSelectAll);
        }
    }
}
