package com.dordero.android.idriveonline.model;

/**
 * A device photo or video as the gallery table holds it: name, md5, size in bytes and path.
 */
public class PhotoInfo {

    private String name;
    private String md5;
    private Long size;
    private String photoPath;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public Long getSize() {
        return size;
    }

    public void setSize(Long size) {
        this.size = size;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    // The timeline's upload state of the row ("true" once backed up); a gallery item and its timeline row are
    // the same photo when name and md5 agree.
    private String isUploaded;

    public String getIsUploaded() {
        return isUploaded;
    }

    public void setIsUploaded(String isUploaded) {
        this.isUploaded = isUploaded;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof PhotoInfo)) {
            return false;
        }
        PhotoInfo that = (PhotoInfo) other;
        return java.util.Objects.equals(name, that.name) && java.util.Objects.equals(md5, that.md5);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(name, md5);
    }
}
