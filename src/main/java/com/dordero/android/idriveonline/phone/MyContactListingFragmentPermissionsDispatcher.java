/*
 * Runs MyContactListingFragment.callOnrestore only once both READ_CONTACTS and WRITE_CONTACTS are
 * held. callOnrestoreWithCheck either calls it at once or requests the pair under code 22. The
 * fragment must pass its permission results to onRequestPermissionsResult, which calls it only
 * when every result is a grant.
 */
package com.dordero.android.idriveonline.phone;

import androidx.fragment.app.FragmentActivity;

import permissions.dispatcher.PermissionUtils;

final class MyContactListingFragmentPermissionsDispatcher {

    private static final int REQUEST_CALLONRESTORE = 22;

    private static final String[] PERMISSION_CALLONRESTORE = new String[]{"android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS"};

    private MyContactListingFragmentPermissionsDispatcher() {
    }

    static void callOnrestoreWithCheck(MyContactListingFragment target) {
        FragmentActivity temp = target.getActivity();
        if (PermissionUtils.hasSelfPermissions(temp, PERMISSION_CALLONRESTORE)) {
            target.callOnrestore();
        } else {
            target.requestPermissions(PERMISSION_CALLONRESTORE, REQUEST_CALLONRESTORE);
        }
    }

    static void onRequestPermissionsResult(MyContactListingFragment target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CALLONRESTORE:
                // On a target SDK below 23, a permission that is still not held makes this return
                // without calling callOnrestore.
                if (PermissionUtils.getTargetSdkVersion(target.getActivity()) < 23 && !PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_CALLONRESTORE)) {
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
