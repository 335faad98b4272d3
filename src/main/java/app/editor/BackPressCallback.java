package app.editor;

import android.view.View;
import android.widget.TextView;

import bl.p_2;

import androidx.activity.callbacks.w_2;

import com.evlanix.photos.android.R;
import com.evlanix.photos.android.photo.edit.EditImageFragment;

import tl.l_2;

/**
 * Back handling for the image editor: it closes the filter panel first, otherwise it leaves
 * directly or asks whether to save.
 */
public final class BackPressCallback extends w_2 {

	@Override
	public final void b() {
		p_2 photoEditor =  this.fragment.photoEditor;
		if (photoEditor == null) {
			throw new IllegalArgumentException("isCacheEmpty Expected");
		}
		// The image counts as unchanged only when both values read from the editor are zero and
		// hasEdits is false.
		boolean isCacheEmpty = photoEditor.b.c() == 0 && photoEditor.b.d() == 0;
		if (fragment.filterShown) {
			fragment.setFilterVisible(false);
			TextView toolLabel = fragment.currentToolLabel;
			if (toolLabel != null) {
			  toolLabel.setText((CharSequence)" ");
			}

		} else {
			Boolean saveEnabled;
			View saveButton = fragment.saveButton;
			if (saveButton != null) {
				saveEnabled = saveButton.isEnabled();
			} else {
				saveEnabled = null;
			}

			l_2.c(saveEnabled);
			// With the save button disabled there is nothing to save, so back proceeds without a
			// prompt.
			if (saveEnabled) {
				if (isCacheEmpty && !fragment.hasEdits) {
					fragment.t0().g().d();
				} else {
					EditImageFragment ref = this.fragment;
					androidx.appcompat.app.b_2.a_2 builder = new androidx.appcompat.app.b_2.a_2(ref.v0());
					String message = ref.M(R.string.msg_save_image);
					builder.a.f = message;
					// Discard finishes the activity through SecondaryDialogClickListener kind 0;
					// Save calls saveImage through DialogButtonListener kind 0.
					builder.b(ref.M(R.string.discard), new SecondaryDialogClickListener(ref, 0));
					builder.a(ref.M(R.string.save), new DialogButtonListener(ref, 0));
					builder.create().show();
				}
			} else {
				fragment.t0().g().d();
			}

		}
	}

	public BackPressCallback(EditImageFragment fragment) {
		super(true);
		this.fragment = fragment;
	}

	public final EditImageFragment fragment;
}
