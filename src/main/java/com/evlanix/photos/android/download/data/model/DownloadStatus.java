/*
 * States a restore can be in, in declaration order.
 */
package com.evlanix.photos.android.download.data.model;

public enum DownloadStatus {
    RESTORE_INSERTED,
    RESTORE_INITIATED,
    RESTORE_NEW,
    RESTORE_STARTED,
    RESTORE_FINISHED,
    RESTORE_FAILED,
    RESTORE_PAUSED
}
