package app.settings.dialogs;

import android.widget.TextView;

import com.evlanix.photos.android.settings.dialogs.ChangePasswordDialog;

import observers.ValueListener;
import runtime.Intrinsics;

/**
 * Mirrors the first password field's visibility value onto the field's input type and onto the
 * first toggle's selected state.
 */
public final class PasswordVisibilityListenerOne implements ValueListener {
    public final ChangePasswordDialog dialog;

    @Override
    public final void onValue(Object obj) {
        // A null value is treated as hidden; a value that is not a Boolean throws
        // ClassCastException.
        Boolean isVisible = (Boolean) obj;
        // The selection is read before setInputType and restored after it, so the cursor stays
        // where it was.
        int selectionStart = this.dialog.getBinding().passwordFieldOne.getSelectionStart();
        int selectionEnd = this.dialog.getBinding().passwordFieldOne.getSelectionEnd();
        TextView passwordField = this.dialog.getBinding().passwordFieldOne;
        // 1 shows plain text, 129 hides it as a password
        passwordField.setInputType(Intrinsics.areEqual(isVisible, Boolean.TRUE) ? 1 : 129);
        this.dialog.getBinding().passwordFieldOne.setSelection(selectionStart, selectionEnd);
        this.dialog.getBinding().visibilityToggleOne.setSelected(Intrinsics.areEqual(isVisible, Boolean.TRUE));
    }

    public PasswordVisibilityListenerOne(ChangePasswordDialog changePasswordDialog) {
        this.dialog = changePasswordDialog;
    }
}
