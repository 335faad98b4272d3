/*
 * Builds an AlertDialog from ConfirmationDialogArgs read out of the fragment's arguments: the
 * message plus a positive and a negative button. Each button has its own listener object, and both
 * are given this dialog.
 */
package com.evlanix.photos.android.settings.dialogs;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import app.settings.dialogs.ConfirmationDialogArgs;
import app.settings.dialogs.ConfirmationDialogBase;
import app.settings.dialogs.ConfirmationDialogYesListener;
import app.settings.dialogs.DeleteConfirmationClickListener;

/**
 * The shared yes/no dialog of the gallery, settings and shared-files graphs. The answer goes back
 * as a dialog result (IS_CONFIRMED and the REQUEST_KEY of the arguments).
 */
public final class ConfirmationDialog extends ConfirmationDialogBase {

    public static final int DEFAULT_INDEX = 0;

    public final ConfirmationDialogArgs getArgs() {
        return ConfirmationDialogArgs.fromBundle(requireArguments());
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        ConfirmationDialogArgs args = getArgs();
        // A null positive text becomes "", and that same value goes to the negative listener
        // below.
        String positiveButtonText = args.getPositiveButtonText() != null ? args.getPositiveButtonText() : "";
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        builder.setMessage(args.getMessageText());
        builder.setPositiveButton(positiveButtonText, new ConfirmationDialogYesListener(this));
        builder.setNegativeButton(args.getNegativeButtonText(), new DeleteConfirmationClickListener(positiveButtonText, this));
        return builder.create();
    }
}
