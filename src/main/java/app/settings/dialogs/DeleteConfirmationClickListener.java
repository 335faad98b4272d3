/*
 * Click handler that closes the confirmation dialog by navigating up. It first records an
 * IS_CONFIRMED false result with the request key, but only when the dialog's positive label equals
 * the app's delete string.
 */
package app.settings.dialogs;

import android.content.DialogInterface;

import androidx.core.os.BundleKt;
import androidx.navigation.fragment.NavHostFragment;

import app.dialog.DialogResultsKt;
import com.evlanix.photos.android.IDrivePhotosApp;
import com.evlanix.photos.android.R;
import com.evlanix.photos.android.settings.dialogs.ConfirmationDialog;
import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

public final class DeleteConfirmationClickListener
        implements DialogInterface.OnClickListener {

    /**
     * Label captured when the listener was created; it is compared at click time, not read back
     * from the dialog.
     */
    public final String positiveButtonText;
    public final ConfirmationDialog dialog;

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        String positiveButtonText = this.positiveButtonText;
        ConfirmationDialog confirmationDialog = this.dialog;
        int defaultIndex = ConfirmationDialog.DEFAULT_INDEX;
        Intrinsics.checkNotNullParameter(positiveButtonText, "$positiveButtonText");
        Intrinsics.checkNotNullParameter(confirmationDialog, "this$0");
        // The delete string is looked up from the application instance at click time, so the match
        // uses the current locale's text; any other label closes the dialog with no result set.
        if (Intrinsics.areEqual(positiveButtonText,
                IDrivePhotosApp.Companion.getInstance().getString(R.string.delete))) {
            DialogResultsKt.setDialogResult(confirmationDialog,
                    BundleKt.bundleOf(new Pair[]{new Pair("IS_CONFIRMED", Boolean.FALSE),
                            new Pair("REQUEST_KEY", confirmationDialog.getArgs().getRequestKey())}));
        }
        NavHostFragment.findNavController(confirmationDialog).navigateUp();
    }

    public DeleteConfirmationClickListener(String positiveButtonText, ConfirmationDialog confirmationDialog) {
        this.positiveButtonText = positiveButtonText;
        this.dialog = confirmationDialog;
    }
}
