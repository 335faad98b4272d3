/*
 * Status strings for restore progress. The in-progress value contains a space, so any exact match
 * must keep it.
 */
package com.evlanix.photos.android.download.data.model;

public final class RestoreProgressResponseKt {

    public static final String RESTORE_STATUS_COMPLETED = "COMPLETED";

    public static final String RESTORE_STATUS_EMPTY_RESPONSE = "EMPTY";

    public static final String RESTORE_STATUS_IN_PROGRESS = "IN PROGRESS";

    public static final String RESTORE_STATUS_UPDATED = "UPDATED";
}
