package com.dordero.android.idriveonline;

/**
 * Holds what the upload worker knows of the file it is sending.
 */
public class UploadUtility {

    /** The details of the file being uploaded. */
    public static class UploadingFileInfo {
        public final String fileName;
        public final String filePath;
        public final String destPath;
        public final String fileSize;
        public final String lmd;
        public final String capturedDate;
        public final String location;
        public final String md5;

        public UploadingFileInfo(String fileName, String filePath, String destPath, String fileSize, String lmd,
                                 String capturedDate, String location, String md5) {
            this.fileName = fileName;
            this.filePath = filePath;
            this.destPath = destPath;
            this.fileSize = fileSize;
            this.lmd = lmd;
            this.capturedDate = capturedDate;
            this.location = location;
            this.md5 = md5;
        }
    }
}
