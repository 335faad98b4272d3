/*
 * When the view model flags that the files were already restored, leaves edit mode, shows a
 * snackbar saying so, and clears the flag to null so the message is not shown again to a later
 * observer.
 */
package app.gallery;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import app.extensions.FragmentExtKt;

import com.evlanix.photos.android.R;
import com.evlanix.photos.android.media.ui.GalleryFragment;

import kotlin.jvm.internal.Intrinsics;

public final class RestoreAlreadyDoneObserver implements Observer {
    public final GalleryFragment fragment;

    public RestoreAlreadyDoneObserver(GalleryFragment galleryFragment) {
        this.fragment = galleryFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        // Only TRUE acts; FALSE and the cleared null are ignored.
        if (Intrinsics.areEqual((Boolean) obj, Boolean.TRUE)) {
            this.fragment.getGalleryViewModel().exitEditMode();
            Fragment hostFragment = this.fragment;
            String message = hostFragment.getString(R.string.error_files_already_restored);
            Intrinsics.checkNotNullExpressionValue(message, "getString(R.string.error_files_already_restored)");
            FragmentExtKt.showSnackbar(hostFragment, message);
            this.fragment.getGalleryViewModel().restoreAlreadyDone.setValue(null);
        }
    }
}
