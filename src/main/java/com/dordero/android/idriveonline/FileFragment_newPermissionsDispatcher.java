/*
 * Runs FileFragment_new.callSelectAll only once nine runtime permissions are held: it calls
 * straight through when all are granted, otherwise it stores the call's arguments in a static
 * pending request and has the fragment ask for them. The fragment must pass its permission result
 * to onRequestPermissionsResult, which runs the stored call only if the results grant everything,
 * then clears it.
 */
package com.dordero.android.idriveonline;

import android.database.Cursor;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class FileFragment_newPermissionsDispatcher {

    /**
     * Results carrying any other request code are ignored by onRequestPermissionsResult.
     */
    private static final int REQUEST_CALLSELECTALL = 9;
    private static final String[] PERMISSION_CALLSELECTALL = new String[]{"android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS", "android.permission.READ_CALENDAR", "android.permission.WRITE_CALENDAR", "android.permission.READ_SMS", "android.permission.READ_CALL_LOG", "android.permission.WRITE_CALL_LOG", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
    /**
     * Holds one waiting call; a second call before the result replaces the first.
     */
    private static GrantableRequest PENDING_CALLSELECTALL;

    private FileFragment_newPermissionsDispatcher() {
    }

    static void callSelectAllWithCheck(FileFragment_new target, Cursor cursor, HashMap<Integer, String> dataMap) {
        if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_CALLSELECTALL)) {
            target.callSelectAll(cursor, dataMap);
        } else {
            PENDING_CALLSELECTALL = new FileFragment_newPermissionsDispatcher.CallSelectAllPermissionRequest(target, cursor, dataMap);
            target.requestPermissions(PERMISSION_CALLSELECTALL, REQUEST_CALLSELECTALL);
        }
    }

    static void onRequestPermissionsResult(FileFragment_new target, int requestCode, int[] grantResults) {
        if (REQUEST_CALLSELECTALL == requestCode) {
            // Below target SDK 23 with permissions still missing, this returns early and leaves
            // the pending request in place.
            if (PermissionUtils.getTargetSdkVersion(target.getActivity()) < 23 && !PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_CALLSELECTALL)) {
                return;
            }
            // A denial skips the call, but the pending request is still cleared below.
            if (PermissionUtils.verifyPermissions(grantResults)) {
                if (PENDING_CALLSELECTALL != null) {
                    PENDING_CALLSELECTALL.grant();
                }
            }
            PENDING_CALLSELECTALL = null;
        }
    }

    private static final class CallSelectAllPermissionRequest implements GrantableRequest {
        /**
         * Held weakly so a waiting request does not keep the fragment alive; once it is collected,
         * grant and proceed do nothing.
         */
        private final WeakReference<FileFragment_new> weakTarget;
        private final Cursor cursor;
        private final HashMap<Integer, String> dataMap;

        private CallSelectAllPermissionRequest(FileFragment_new target, Cursor cursor, HashMap<Integer, String> dataMap) {
            this.weakTarget = new WeakReference<>(target);
            this.cursor = cursor;
            this.dataMap = dataMap;
        }

        @Override
        public void proceed() {
            FileFragment_new target = weakTarget.get();
            if (target == null) return;

            // Asks again with the same permissions and request code, so the answer returns through
            // onRequestPermissionsResult.
            target.requestPermissions(PERMISSION_CALLSELECTALL, REQUEST_CALLSELECTALL);
        }

        @Override
        public void grant() {
            FileFragment_new target = weakTarget.get();
            if (target == null) return;

            target.callSelectAll(cursor, dataMap);
        }

        /**
         * Does nothing, so the pending request stays until the next matching result.
         */
        @Override
        public void cancel() {
        }
    }
}
