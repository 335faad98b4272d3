/*
 * Dialog button handler that picks its action by kind. Kind 0 saves the image in the editor
 * activity. Any other kind sends the password reset success dialog to the sign-in screen.
 */
package app.editor;

import android.os.Bundle;

import com.evlanix.photos.android.R;
import com.evlanix.photos.android.photo.edit.EditImageActivity;
import com.evlanix.photos.android.user.ui.ForgotPasswordSuccessDialog;

import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

public final class DialogClickListener implements android.content.DialogInterface.OnClickListener {

	@Override
	public final void onClick(android.content.DialogInterface dialog, int which) {
		if (kind == 0) {
			EditImageActivity activity = (EditImageActivity)target;
			Intrinsics.checkNotNullParameter(activity, "this$0");
			Intrinsics.checkNotNullParameter(dialog, "<anonymous parameter 0>");
			activity.saveImage();
		} else {
			ForgotPasswordSuccessDialog successDialog = (ForgotPasswordSuccessDialog)target;
			Intrinsics.checkNotNullParameter(successDialog, "this$0");
			Bundle args = new Bundle();
			// findNavController throws IllegalStateException when the dialog is not inside a
			// navigation host; navigation uses an empty argument bundle and no options.
			androidx.navigation.NavController navController = androidx.navigation.fragment.NavHostFragment.findNavController(successDialog);
			Objects.requireNonNull(navController);
			navController.navigate(R.id.forgot_password_to_sign_in, args, null);
		}
	}

	/**
	 * The target is typed as Object, so only kind decides which cast onClick makes, and a mismatch
	 * throws ClassCastException.
	 */
	public DialogClickListener(Object target, int kind) {
		this.kind = kind;
		this.target = target;
	}

	public final int kind;
	public final Object target;
}
