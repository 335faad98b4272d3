/*
 * Gates UploadFromGalleryActivity.upload behind both storage permissions. With them, the files go
 * up at once. Without them, the list is held in a static field while permission is requested, and
 * onRequestPermissionsResult uploads that same list only if every permission was granted.
 */
package com.dordero.android.idriveonline.upload;

import android.Manifest;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;

import permissions.dispatcher.PermissionUtils;

/**
 * Runs the gallery upload only with the storage permissions granted; otherwise asks for them and
 * runs it with the same files when they are granted.
 */
final class UploadFromGalleryActivityPermissionsDispatcher {
    private static final int REQUEST_UPLOAD = 30;
    private static final String[] PERMISSION_UPLOAD = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * Holds a single pending request; a second request made before the result arrives replaces the
     * first list.
     */
    private static ArrayList<String> pendingPaths;

    private UploadFromGalleryActivityPermissionsDispatcher() {
    }

    static void uploadWithCheck(UploadFromGalleryActivity target, ArrayList<String> uploadPathArraylist) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_UPLOAD)) {
            target.upload(uploadPathArraylist);
        } else {
            pendingPaths = uploadPathArraylist;
            ActivityCompat.requestPermissions(target, PERMISSION_UPLOAD, REQUEST_UPLOAD);
        }
    }

    static void onRequestPermissionsResult(UploadFromGalleryActivity target, int requestCode, int[] grantResults) {
        if (requestCode == REQUEST_UPLOAD && PermissionUtils.verifyPermissions(grantResults) && pendingPaths != null) {
            target.upload(pendingPaths);
        }
        // Cleared on every result, granted or not and whatever its code, so a later grant cannot
        // reuse this list.
        pendingPaths = null;
    }
}
