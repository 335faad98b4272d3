package com.dordero.android.idriveonline;

import androidx.fragment.app.DialogFragment;

/**
 * Base of the module's dialogs.
 */
public class IDriveDialogFragment extends DialogFragment {
}
