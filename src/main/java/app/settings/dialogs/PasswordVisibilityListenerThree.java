/*
 * Observer that shows or hides the confirm password field's text according to a Boolean visibility
 * value, and sets its toggle's selected state to match.
 */
package app.settings.dialogs;

import android.widget.TextView;

import com.evlanix.photos.android.settings.dialogs.ChangePasswordDialog;

import androidx.lifecycle.Observer;
import kotlin.jvm.internal.Intrinsics;

public final class PasswordVisibilityListenerThree implements Observer {
    public final ChangePasswordDialog dialog;

    @Override
    public final void onChanged(Object obj) {
        Boolean isVisible = (Boolean) obj;
        // 129 hides the text as a password, 1 shows plain text
        int inputType = 129;
        // Selection bounds are captured before setInputType and put back afterward, keeping the
        // caret in place across the switch.
        int selectionStart = this.dialog.getBinding().confirmPasswordInput.getSelectionStart();
        int selectionEnd = this.dialog.getBinding().confirmPasswordInput.getSelectionEnd();
        TextView passwordField = this.dialog.getBinding().confirmPasswordInput;
        // Only TRUE switches to plain text; false or null keeps 129, which is the text class 1
        // combined with the password variation 128.
        if (Intrinsics.areEqual(isVisible, Boolean.TRUE)) {
            inputType = 1;
        }
        passwordField.setInputType(inputType);
        this.dialog.getBinding().confirmPasswordInput.setSelection(selectionStart, selectionEnd);
        this.dialog.getBinding().toggleConfirmPassword.setSelected(Intrinsics.areEqual(isVisible, Boolean.TRUE));
    }

    public PasswordVisibilityListenerThree(ChangePasswordDialog changePasswordDialog) {
        this.dialog = changePasswordDialog;
    }
}
