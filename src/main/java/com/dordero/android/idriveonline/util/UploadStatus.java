package com.dordero.android.idriveonline.util;

/**
 * A resumable upload's state as the upload table keeps it: its id and key on the server and its
 * status.
 */
public class UploadStatus {
    public String uploadId;
    public String uploadAuth;
    public String status;

    public UploadStatus(String uploadId, String uploadAuth, String status) {
        this.uploadId = uploadId;
        this.uploadAuth = uploadAuth;
        this.status = status;
    }
}
