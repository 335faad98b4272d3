/*
 * Runs the list fragment's callOnrestore only once READ_SMS is held. callOnrestoreWithCheck calls
 * it at once when the permission is present and otherwise asks the fragment to request it.
 * onRequestPermissionsResult, fed the fragment's result, calls it when the grant succeeds.
 */
package com.dordero.android.idriveonline.sms;

import android.Manifest;

import androidx.fragment.app.FragmentActivity;

import permissions.dispatcher.PermissionUtils;

final class SMSListFragmentPermissionsDispatcher {
    /**
     * Links a request to its result; any other request code reaching onRequestPermissionsResult is
     * ignored.
     */
    private static final int REQUEST_CALLONRESTORE = 28;

    private static final String[] PERMISSION_CALLONRESTORE = new String[]{Manifest.permission.READ_SMS};

    private SMSListFragmentPermissionsDispatcher() {
    }

    static void callOnrestoreWithCheck(SMSListFragment target) {
        FragmentActivity lifecycleActivity = target.getActivity();
        if (PermissionUtils.hasSelfPermissions(lifecycleActivity, PERMISSION_CALLONRESTORE)) {
            target.callOnrestore();
        } else {
            target.requestPermissions(PERMISSION_CALLONRESTORE, REQUEST_CALLONRESTORE);
        }
    }

    static void onRequestPermissionsResult(SMSListFragment target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CALLONRESTORE:
                // Below target SDK 23 the outcome is decided by the permission actually held, and
                // the method returns when it is missing.
                if ((PermissionUtils.getTargetSdkVersion(target.getActivity()) < 23 && !PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_CALLONRESTORE))) {
                    return;
                }
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.callOnrestore();
                }
                break;
            default:
                break;
        }
    }
}
