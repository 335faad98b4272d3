/*
 * Dialog button handler shared by three screens, which picks its action by kind. Kind 0 saves the
 * edited image, kind 1 logs out from the passcode screen, and any other kind dismisses the invalid
 * password dialog.
 */
package app.editor;

import com.evlanix.photos.android.photo.edit.EditImageFragment;
import com.evlanix.photos.android.settings.fragments.PasscodeFragment;
import com.evlanix.photos.android.user.ui.InvalidPasswordDialog;

import androidx.fragment.app.Fragment;

import kotlin.jvm.internal.Intrinsics;

public final class DialogButtonListener implements android.content.DialogInterface.OnClickListener {

	@Override
	public final void onClick(android.content.DialogInterface dialog, int which) {
		if (kind == 0) {
			EditImageFragment editFragment = (EditImageFragment)target;
			Intrinsics.checkNotNullParameter(editFragment, "this$0");
			Intrinsics.checkNotNullParameter(dialog, "<anonymous parameter 0>");
			editFragment.saveImage();
		} else if (kind == 1) {
			PasscodeFragment passcodeFragment = (PasscodeFragment)target;
			Intrinsics.checkNotNullParameter(passcodeFragment, "this$0");
			passcodeFragment.logoutUser();
		} else {
			InvalidPasswordDialog passwordDialog = (InvalidPasswordDialog)target;
			Intrinsics.checkNotNullParameter(passwordDialog, "this$0");
			passwordDialog.dismiss();
		}
	}

	/**
	 * The target must be the fragment type that matches kind, or the cast in onClick throws
	 * ClassCastException.
	 */
	public DialogButtonListener(Fragment target, int kind) {
		this.kind = kind;
		this.target = target;
	}

	public final int kind;
	public final Fragment target;
}
