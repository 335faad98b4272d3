package com.dordero.android.idriveonline.interfaces;

/**
 * Restore start outcome; success passes the server response along as a String.
 */
public interface InitRestoreTaskCallback {
    // Responds to a successful response.
    void onResponseSuccess(String response);

    /**
     * Responds to error while getting restore data.
     * @param errorMsg Error message of the response.
     */
    void onError(String errorMsg);

}
