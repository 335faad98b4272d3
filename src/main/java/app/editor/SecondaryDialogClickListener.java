/*
 * Negative-button handler chosen by kind. Kind 0 discards edits by finishing the edit fragment's
 * activity, if one is attached. Any other kind starts sign-out from the settings fragment. The
 * target must match the type that kind expects, or the cast throws.
 */
package app.editor;

import android.app.Activity;
import android.view.View;

import app.base.ui.AuthenticatedFragment;
import app.settings.OnLogoutSuccessReference;
import app.binding.SettingsBindingBase;

import com.evlanix.photos.android.base.viewmodel.MainViewModel;
import com.evlanix.photos.android.photo.edit.EditImageFragment;
import com.evlanix.photos.android.settings.fragments.SettingsFragment;

import kotlin.jvm.internal.Intrinsics;

public final class SecondaryDialogClickListener implements android.content.DialogInterface.OnClickListener {

	@Override
	public final void onClick(android.content.DialogInterface dialog, int which) {
		if (kind == 0) {
			EditImageFragment editFragment = (EditImageFragment)target;
			Intrinsics.checkNotNullParameter(editFragment, "this$0");
			Activity activity = editFragment.getActivity();
			if (activity != null) {
				activity.finish();
			}
		} else {
			SettingsFragment settingsFragment = (SettingsFragment)target;
			Intrinsics.checkNotNullParameter(settingsFragment, "this$0");
			SettingsBindingBase binding = settingsFragment.binding;
			// A binding that is not yet set throws an uninitialized property error here, before
			// any sign-out work starts.
			if (binding == null) {
				Intrinsics.throwUninitializedPropertyAccessException("binding");
				throw null;
			}
			View lockView = binding.progressFrame;
			Intrinsics.checkNotNullExpressionValue(lockView, "binding.progressFrame");
			// The progress frame is shown first. signOutCompleted is then set on the main view
			// model before cleanDataOnLogout runs, and cleanDataOnLogout receives a callback bound
			// to this settings fragment.
			lockView.setVisibility(View.VISIBLE);
			((MainViewModel)settingsFragment.mainViewModelLazy.getValue()).signOutCompleted = true;
		   	((MainViewModel) settingsFragment.mainViewModelLazy.getValue()).cleanDataOnLogout(new OnLogoutSuccessReference(settingsFragment));
		}
	}

	public SecondaryDialogClickListener(AuthenticatedFragment target, int kind) {
		this.kind = kind;
		this.target = target;
	}

	public final int kind;
	public final AuthenticatedFragment target;
}
