/*
 * Dialog button handler that finishes the given EditImageActivity whichever button it is attached
 * to, without reading which.
 */
package app.editor;

import android.content.DialogInterface;

import com.evlanix.photos.android.photo.edit.EditImageActivity;

import kotlin.jvm.internal.Intrinsics;

public final class FinishClickListener implements DialogInterface.OnClickListener  {
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		EditImageActivity activity = this.activity;
		Intrinsics.checkNotNullParameter(activity, "this$0");
		activity.finish();
	}
	public FinishClickListener(EditImageActivity activity) {
		this.activity = activity;
	}

	public final EditImageActivity activity;
}
