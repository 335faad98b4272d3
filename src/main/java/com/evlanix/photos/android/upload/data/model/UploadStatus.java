/*
 * Lists the states an upload can be in, from ENQUEUE through NONE.
 */
package com.evlanix.photos.android.upload.data.model;

public enum UploadStatus {
    ENQUEUE,
    READY,
    IN_PROGRESS,
    COMPLETED,
    FAILED,
    RETRY,
    PAUSED,
    NONE

}
