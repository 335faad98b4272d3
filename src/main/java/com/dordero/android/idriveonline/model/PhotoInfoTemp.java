package com.dordero.android.idriveonline.model;

/**
 * A timeline row chosen for delete: its path on the device and whether it is backed up ("true"/"false").
 */
public class PhotoInfoTemp {

    private String photoPath = "";
    private String isUploaded = "";

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath == null ? "" : photoPath;
    }

    public String isUploaded() {
        return isUploaded;
    }

    public void setIsUploaded(String isUploaded) {
        this.isUploaded = isUploaded == null ? "" : isUploaded;
    }
}
