package com.evlanix.photos.android;

/**
 * Ids of the bindable properties for notifyPropertyChanged; _all stands for every property.
 */
public class BR {
    public static final int _all = 0;
}
