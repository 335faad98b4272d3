/*
 * Runs CalllogListingFragment.callOnrestore only once the READ_CALL_LOG and WRITE_CALL_LOG
 * permissions are held, using PermissionsDispatcher's PermissionUtils. callOnrestoreWithCheck
 * either calls it at once or asks for the permissions. The fragment's permission result must be
 * routed to onRequestPermissionsResult, which calls it when the request code matches and every
 * permission was granted.
 */
package com.dordero.android.idriveonline.calllogs;

import androidx.fragment.app.FragmentActivity;

import permissions.dispatcher.PermissionUtils;

final class CalllogListingFragmentPermissionsDispatcher {
    private static final int REQUEST_CALLONRESTORE = 6;

    private static final String[] PERMISSION_CALLONRESTORE = new String[]{"android.permission.READ_CALL_LOG", "android.permission.WRITE_CALL_LOG"};

    private CalllogListingFragmentPermissionsDispatcher() {
    }

    static void callOnrestoreWithCheck(CalllogListingFragment target) {
        FragmentActivity activity = target.getActivity();
        if (PermissionUtils.hasSelfPermissions(activity, PERMISSION_CALLONRESTORE)) {
            target.callOnrestore();
        } else {
            // The request code lets onRequestPermissionsResult match the answer to this request.
            target.requestPermissions( PERMISSION_CALLONRESTORE, REQUEST_CALLONRESTORE);
        }
    }

    static void onRequestPermissionsResult(CalllogListingFragment target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CALLONRESTORE:
                // When the target SDK is below 23 and a permission is still missing, this returns
                // without calling callOnrestore, whatever grantResults says.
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
