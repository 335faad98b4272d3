/*
 * Builds the alert shown after a password reset request succeeds: it displays the message passed
 * as a navigation argument, with a single OK button. navArgs parses ForgotPasswordSuccessArgs from
 * the fragment arguments on first access, through ArgumentsSupplier.
 */
package com.evlanix.photos.android.user.ui;

import android.app.Dialog;

import android.os.Bundle;
import androidx.appcompat.app.AlertDialog;
import androidx.navigation.NavArgsLazy;
import auth.ForgotPasswordSuccessArgs;
import app.user.auth.ForgotPasswordSuccessDialogBase;

import com.evlanix.photos.android.R;

import app.editor.DialogClickListener;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class ForgotPasswordSuccessDialog extends ForgotPasswordSuccessDialogBase {
    public static final int $stable = 0;
    
    /**
     * Parsing waits until onCreateDialog reads the value; a fragment without arguments makes that
     * first read throw IllegalStateException.
     */
    public final NavArgsLazy<ForgotPasswordSuccessArgs> navArgs = new NavArgsLazy<>(
        Reflection.getOrCreateKotlinClass(ForgotPasswordSuccessArgs.class),
        new ArgumentsSupplier(this)
    );

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        String linkResponse = this.navArgs.getValue().getMessage();
        builder.setMessage(linkResponse);
        // DialogClickListener handles the OK press, and the built dialog is returned to the base
        // class to show.
        builder.setPositiveButton(R.string.ok, new DialogClickListener(this, 1));
        AlertDialog dialog = builder.create();
        Intrinsics.checkNotNullExpressionValue(dialog, "builder.create()");
        return dialog;
    }
}
