/*
 * Gates the two upload choosers of MyUploadQueueOtherFolder behind both storage permissions. Each
 * WithCheck method opens its chooser at once when the permissions are held, and otherwise requests
 * them under that chooser's own request code. The activity must forward its permission result to
 * onRequestPermissionsResult, which uses the code to decide which chooser to open.
 */
package com.dordero.android.idriveonline.upload;

import android.Manifest;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

/**
 * Opens the photos-and-videos or the other-files chooser only with the storage permissions
 * granted; otherwise asks for them under the chooser's request code and opens it when granted.
 */
final class MyUploadQueueOtherFolderPermissionsDispatcher {
    /**
     * The two codes must differ, because the result callback routes only by code.
     */
    private static final int REQUEST_PHOTOSVIDEOS = 31;
    private static final int REQUEST_OTHERFILES = 32;
    private static final String[] PERMISSION_STORAGE = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    private MyUploadQueueOtherFolderPermissionsDispatcher() {
    }

    static void callphotosVideosUploadWithCheck(MyUploadQueueOtherFolder target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_STORAGE)) {
            target.callphotosVideosUpload();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_STORAGE, REQUEST_PHOTOSVIDEOS);
        }
    }

    static void callOtherFilesUploadWithCheck(MyUploadQueueOtherFolder target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_STORAGE)) {
            target.callOtherFilesUpload();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_STORAGE, REQUEST_OTHERFILES);
        }
    }

    static void onRequestPermissionsResult(MyUploadQueueOtherFolder target, int requestCode, int[] grantResults) {
        // If any permission is denied, the request is dropped and no chooser opens; a code other
        // than these two is ignored as well.
        if (!PermissionUtils.verifyPermissions(grantResults)) {
            return;
        }
        if (requestCode == REQUEST_PHOTOSVIDEOS) {
            target.callphotosVideosUpload();
        } else if (requestCode == REQUEST_OTHERFILES) {
            target.callOtherFilesUpload();
        }
    }
}
