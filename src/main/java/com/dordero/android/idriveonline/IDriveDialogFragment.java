package com.dordero.android.idriveonline;

import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

/**
 * Base of the module's dialogs. Creation goes through onCreate(Bundle, String), which a dialog
 * overrides to restore its own state.
 */
public class IDriveDialogFragment extends DialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        onCreate(savedInstanceState, getClass().getName());
    }

    public void onCreate(Bundle savedInstanceState, String className) {
        super.onCreate(savedInstanceState);
    }
}
