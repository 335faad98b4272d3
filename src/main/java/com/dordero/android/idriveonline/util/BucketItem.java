package com.dordero.android.idriveonline.util;

/** A gallery album: its name, how many items it holds, its bucket id. */
public class BucketItem {
    private final String bucketName;
    private final String count;
    private final String bucketId;
    private final int selected;

    public BucketItem(String bucketName, String count, String bucketId, int selected) {
        this.bucketName = bucketName;
        this.count = count;
        this.bucketId = bucketId;
        this.selected = selected;
    }

    public String getBucketName() {
        return bucketName;
    }

    public String getCount() {
        return count;
    }

    public String getBucketId() {
        return bucketId;
    }
}
