package com.dordero.android.idriveonline.interfaces;

/**
 * Implement this interface in Fragment in case you need custom handling of BackPressed
 */
public interface IOnBackPressed {
    /**
     * The caller decides what the returned boolean means for further back handling.
     */
    boolean onBackPressed();
}
