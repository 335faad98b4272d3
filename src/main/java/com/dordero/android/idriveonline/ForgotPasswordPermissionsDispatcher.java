/*
 * Gates callForgotPasswordTask behind the phone-state permission: when already granted it runs at
 * once. Otherwise it asks the system and runs the task only when the result for its request code
 * reports the permission granted.
 */
package com.dordero.android.idriveonline;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

@SuppressWarnings("ALL")
final class ForgotPasswordPermissionsDispatcher {
    private static final String[] PERMISSION_CALLFORGOTPASSWORDTASK = {"android.permission.READ_PHONE_STATE"};
    /**
     * Request code that ties the system's permission result back to this check.
     */
    private static final int REQUEST_CALLFORGOTPASSWORDTASK = 10;

    private ForgotPasswordPermissionsDispatcher() {
    }

    static void callForgotPasswordTaskWithCheck(ForgotPassword target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_CALLFORGOTPASSWORDTASK)) {
            target.callForgotPasswordTask();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_CALLFORGOTPASSWORDTASK, REQUEST_CALLFORGOTPASSWORDTASK);
        }
    }

    static void onRequestPermissionsResult(ForgotPassword target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CALLFORGOTPASSWORDTASK:
                // Below target SDK 23 permissions cannot be requested at runtime, so a missing
                // permission ends the flow without running the task.
                if (PermissionUtils.getTargetSdkVersion(target) < 23 && !PermissionUtils.hasSelfPermissions(target, PERMISSION_CALLFORGOTPASSWORDTASK)) {
                    return;
                }
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.callForgotPasswordTask();
                }
                break;
            default:
                break;
        }
    }
}
