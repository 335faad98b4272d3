package com.dordero.android.idriveonline.util;

/** A gallery album: its name, how many items it holds, its folder on the device. */
public class BucketItem {
    private final String bucketName;
    private final String count;
    private final String bucketPath;
    private final int selected;

    public BucketItem(String bucketName, String count, String bucketPath, int selected) {
        this.bucketName = bucketName;
        this.count = count;
        this.bucketPath = bucketPath;
        this.selected = selected;
    }

    public String getBucketName() {
        return bucketName;
    }

    public String getCount() {
        return count;
    }

    public String getBucketPath() {
        return bucketPath;
    }
}
