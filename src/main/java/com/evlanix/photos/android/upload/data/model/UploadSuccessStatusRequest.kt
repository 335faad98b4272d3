package com.evlanix.photos.android.upload.data.model

import com.google.gson.annotations.SerializedName

/**
 * Counts and quota are strings, not numbers. Status and the three file counts have no default and
 * must always be passed; the rest fall back to empty, "0 B" or "0".
 */
data class UploadSuccessStatusRequest(
    /**Status of the backup job **/
    @SerializedName(value = "backup_status")
    var backupStatus: String,

    /**Type of backup job **/
    @SerializedName(value = "backup_type")
    var backupType: String = "",

    /**Amount of data backed up in the backup process **/
    @SerializedName(value = "backup_quota")
    var backupQuota: String = "0 B",

    /**Number of files intended for backup **/
    @SerializedName(value = "backup_file_count")
    var backupFileCount: String,

    /**Total number of files backed up successfully **/
    @SerializedName("backup_success_file_count")
    var backupSuccessFileCount: String,

    /**Total number of files failed to backup **/
    @SerializedName("backup_failure_file_count")
    var backupFailureFileCount: String,

    /**Existing file count **/
    @SerializedName("existing_file_count")
    var existingFileCount: String = "0"

)
