package app.editor;

import com.evlanix.photos.android.photo.edit.EditImageFragment;
import com.evlanix.photos.android.settings.fragments.PasscodeFragment;
import com.evlanix.photos.android.user.ui.InvalidPasswordDialog;

import l4.p_2;

import tl.l_2;

/**
 * Shared button handler chosen by kind: 0 saves in EditImageFragment, 1 forwards to
 * PasscodeFragment, and any other value goes to InvalidPasswordDialog.
 */
public final class DialogButtonListener implements android.content.DialogInterface.OnClickListener {

	@Override
	public final void onClick(android.content.DialogInterface dialog, int which) {
		if (kind == 0) {
			EditImageFragment editFragment = (EditImageFragment)target;
			l_2.f(editFragment, "this$0");
			l_2.f(dialog, "<anonymous parameter 0>");
			editFragment.saveImage();
		} else if (kind == 1) {
			PasscodeFragment passcodeFragment = (PasscodeFragment)target;
			l_2.f(passcodeFragment, "this$0");
			passcodeFragment.onDialogButtonClick();
		} else {
			InvalidPasswordDialog passwordDialog = (InvalidPasswordDialog)target;
			l_2.f(passwordDialog, "this$0");
			passwordDialog.E0(false, false);
		}
	}

	/**
	 * The target's class must match kind, or the cast in onClick throws ClassCastException.
	 */
	public DialogButtonListener(p_2 target, int kind) {
		this.kind = kind;
		this.target = target;
	}

	public final int kind;
	public final p_2 target;
}
