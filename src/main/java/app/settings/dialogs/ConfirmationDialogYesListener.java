/*
 * Click handler that records an affirmative result for the confirmation dialog and then closes it
 * by navigating up.
 */
package app.settings.dialogs;

import android.content.DialogInterface;

import androidx.core.os.BundleKt;
import androidx.navigation.fragment.NavHostFragment;

import app.dialog.DialogResultsKt;
import com.evlanix.photos.android.settings.dialogs.ConfirmationDialog;
import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

public final class ConfirmationDialogYesListener implements DialogInterface.OnClickListener {
    public final ConfirmationDialog dialog;

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        ConfirmationDialog confirmationDialog = this.dialog;
        int defaultIndex = ConfirmationDialog.DEFAULT_INDEX;
        Intrinsics.checkNotNullParameter(confirmationDialog, "this$0");
        // The result bundle pairs IS_CONFIRMED true with the request key from the dialog's
        // arguments, so whoever reads the result can match it to its request.
        DialogResultsKt.setDialogResult(confirmationDialog, BundleKt.bundleOf(new Pair[]{
                new Pair("IS_CONFIRMED", Boolean.TRUE),
                new Pair("REQUEST_KEY", confirmationDialog.getArgs().getRequestKey())
        }));
        // Navigation happens after the result is set, so the result is in place before the dialog
        // leaves.
        NavHostFragment.findNavController(confirmationDialog).navigateUp();
    }

    public ConfirmationDialogYesListener(ConfirmationDialog confirmationDialog) {
        this.dialog = confirmationDialog;
    }
}
