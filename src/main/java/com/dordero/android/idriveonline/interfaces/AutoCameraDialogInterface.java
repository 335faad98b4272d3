package com.dordero.android.idriveonline.interfaces;

/** The camera upload dialog's answer: the option chosen, or the dialog cancelled. */
public interface AutoCameraDialogInterface {
    void onOptionSelected(int option);

    void onDialogCancelled();
}
