package com.evlanix.photos.android.upload.data.model

import gg.b_2

/**
 * Counts and quota are strings, not numbers. Status and the three file counts have no default and
 * must always be passed; the rest fall back to empty, "0 B" or "0".
 */
data class UploadSuccessStatusRequest(
    /**Status of the backup job **/
    @b_2(value = "backup_status")
    var backupStatus: String,

    /**Type of backup job **/
    @b_2(value = "backup_type")
    var backupType: String = "",

    /**Amount of data backed up in the backup process **/
    @b_2(value = "backup_quota")
    var backupQuota: String = "0 B",

    /**Number of files intended for backup **/
    @b_2(value = "backup_file_count")
    var backupFileCount: String,

    /**Total number of files backed up successfully **/
    @b_2("backup_success_file_count")
    var backupSuccessFileCount: String,

    /**Total number of files failed to backup **/
    @b_2("backup_failure_file_count")
    var backupFailureFileCount: String,

    /**Existing file count **/
    @b_2("existing_file_count")
    var existingFileCount: String = "0"

)
