/*
 * Observer that toggles the new password field between shown and masked text from a Boolean value,
 * keeping its toggle button's selected state in step.
 */
package app.settings.dialogs;

import android.widget.TextView;

import com.evlanix.photos.android.settings.dialogs.ChangePasswordDialog;

import androidx.lifecycle.Observer;
import kotlin.jvm.internal.Intrinsics;

public final class PasswordVisibilityListenerTwo implements Observer {
    public final ChangePasswordDialog dialog;

    @Override
    public final void onChanged(Object obj) {
        Boolean isVisible = (Boolean) obj;
        // Start and end are saved first and reapplied after the input type change, so the cursor
        // and any selection survive it.
        int selectionStart = this.dialog.getBinding().newPasswordInput.getSelectionStart();
        int selectionEnd = this.dialog.getBinding().newPasswordInput.getSelectionEnd();
        TextView passwordField = this.dialog.getBinding().newPasswordInput;
        // 1 shows plain text, 129 hides it as a password
        passwordField.setInputType(Intrinsics.areEqual(isVisible, Boolean.TRUE) ? 1 : 129);
        this.dialog.getBinding().newPasswordInput.setSelection(selectionStart, selectionEnd);

        // Selected exactly when the value is TRUE; a null value leaves the field masked and the
        // toggle unselected.
        this.dialog.getBinding().toggleNewPassword.setSelected(Intrinsics.areEqual(isVisible, Boolean.TRUE));
    }

    public PasswordVisibilityListenerTwo(ChangePasswordDialog changePasswordDialog) {
        this.dialog = changePasswordDialog;
    }
}
