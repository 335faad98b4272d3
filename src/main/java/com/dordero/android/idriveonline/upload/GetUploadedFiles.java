package com.dordero.android.idriveonline.upload;

import java.util.List;

/**
 * The verifyFiles answer read by Gson: message, desc and the rows of the files that the server
 * already holds with the same checksum.
 */
public class GetUploadedFiles {

    private String message;
    private String desc;
    private List<DuplicateFilesCheckPojo> contents;

    public String getMessage() {
        return message;
    }

    public String getDesc() {
        return desc;
    }

    public List<DuplicateFilesCheckPojo> getContents() {
        return contents;
    }
}
