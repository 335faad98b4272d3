/*
 * Lists the upload progress states a UI can show, ending with NONE.
 */
package com.evlanix.photos.android.upload.data.model;

public enum UploadProgressUIStatus {
    BACKUP_COMPLETE,
    PREPARING,
    UPLOADING,
    ERROR,
    AUTO_UPLOAD_OFF,
    NONE

}
