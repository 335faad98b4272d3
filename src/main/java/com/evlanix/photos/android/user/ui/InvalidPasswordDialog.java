/*
 * Shows a non-cancelable alert with one OK button, whose message is the error text passed in
 * through navigation arguments. NavArgsLazy parses those arguments lazily from the fragment's
 * Bundle, which ArgumentsProvider supplies.
 */
package com.evlanix.photos.android.user.ui;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.navigation.NavArgsLazy;

import com.evlanix.photos.android.IDrivePhotosApp;
import com.evlanix.photos.android.R;

import app.editor.DialogButtonListener;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import app.user.auth.InvalidPasswordDialogArgs;
import app.user.auth.InvalidPasswordDialogBase;


public final class InvalidPasswordDialog extends InvalidPasswordDialogBase {

    /**
     * Parsed on the first getValue. A fragment without arguments makes ArgumentsProvider throw at
     * that point.
     */
    public final NavArgsLazy args$delegate = new NavArgsLazy(Reflection.getOrCreateKotlinClass(
            InvalidPasswordDialogArgs.class),
            new ArgumentsProvider(this));

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        // This is the first read of the arguments, so missing arguments fail while the dialog is
        // being built.
        String errorMessage = ((InvalidPasswordDialogArgs) args$delegate.getValue()).getErrorMessage();
        Intrinsics.checkNotNullExpressionValue(errorMessage, "args.errorMessage");
        // The button label is read through the application context rather than this dialog's
        // context.
        String stringRes = IDrivePhotosApp.Companion.getAppContext().getString(R.string.ok);
        builder.setMessage(errorMessage);
        // Back presses and outside taps do not close it, so the user leaves through the positive
        // button.
        builder.setCancelable(false);
        builder.setPositiveButton(stringRes, new DialogButtonListener(this, 2));
        AlertDialog dialog = builder.create();
        Intrinsics.checkNotNullExpressionValue(dialog, "builder.create()");
        return dialog;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }
}
