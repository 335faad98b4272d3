package com.dordero.android.idriveonline.interfaces;

/** Progress of a phone-data category's backup. */
public interface UpdateProgressInterface {
    void onUpdateProgress(int progress);
}
