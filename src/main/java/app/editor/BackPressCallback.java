/*
 * Handles the back button for the image editor fragment. If the filter panel is showing, back only
 * closes it. Otherwise back goes through when saving is disabled or there is nothing to save, and
 * in the remaining case a save-or-discard dialog appears. Before letting back through, the
 * callback disables itself and re-dispatches back, so the dispatcher moves on to the next handler
 * instead of calling this one again.
 */
package app.editor;

import android.view.View;
import android.widget.TextView;

import ja.burhanrashid52.photoeditor.PhotoEditor;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AlertDialog;

import com.evlanix.photos.android.R;
import com.evlanix.photos.android.photo.edit.EditImageFragment;

import kotlin.jvm.internal.Intrinsics;

public final class BackPressCallback extends OnBackPressedCallback {

	@Override
	public final void handleOnBackPressed() {
		// A missing photo editor throws before any other check, even when only the filter panel
		// needs closing.
		PhotoEditor photoEditor =  this.fragment.getPhotoEditor();
		if (photoEditor == null) {
			throw new IllegalArgumentException("isCacheEmpty Expected");
		}
		boolean isCacheEmpty = photoEditor.isCacheEmpty();
		if (fragment.getFilterShown()) {
			fragment.setFilterVisible(false);
			TextView toolLabel = fragment.getCurrentToolLabel();
			if (toolLabel != null) {
			  toolLabel.setText((CharSequence)" ");
			}

		} else {
			Boolean saveEnabled;
			View saveButton = fragment.getSaveButton();
			if (saveButton != null) {
				saveEnabled = saveButton.isEnabled();
			} else {
				saveEnabled = null;
			}

			// A fragment without a save button fails here with a null check error.
			Intrinsics.checkNotNull(saveEnabled);
			if (saveEnabled) {
				// Back leaves at once only when the editor cache is empty and the fragment reports
				// no edits. Otherwise Discard finishes the activity through
				// SecondaryDialogClickListener kind 0, and Save calls saveImage through
				// DialogButtonListener kind 0.
				if (isCacheEmpty && !fragment.getHasEdits()) {
					setEnabled(false);
					fragment.requireActivity().getOnBackPressedDispatcher().onBackPressed();
				} else {
					EditImageFragment ref = this.fragment;
					AlertDialog.Builder builder = new AlertDialog.Builder(ref.requireContext());
					String message = ref.getString(R.string.msg_save_image);
					builder.setMessage(message);
					builder.setNegativeButton(ref.getString(R.string.discard), new SecondaryDialogClickListener(ref, 0));
					builder.setPositiveButton(ref.getString(R.string.save), new DialogButtonListener(ref, 0));
					builder.create().show();
				}
			} else {
				setEnabled(false);
				fragment.requireActivity().getOnBackPressedDispatcher().onBackPressed();
			}

		}
	}

	public BackPressCallback(EditImageFragment fragment) {
		super(true);
		this.fragment = fragment;
	}

	public final EditImageFragment fragment;
}
