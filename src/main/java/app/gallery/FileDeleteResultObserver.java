/*
 * Reports the view model's one-shot delete result: success shows a file-deleted snackbar, and
 * either outcome leaves edit mode before the result is cleared to null.
 */
package app.gallery;

import androidx.lifecycle.Observer;

import app.extensions.FragmentExtKt;

import com.evlanix.photos.android.R;
import com.evlanix.photos.android.media.ui.GalleryFragment;

import kotlin.jvm.internal.Intrinsics;

public final class FileDeleteResultObserver implements Observer {
    public final GalleryFragment fragment;

    public FileDeleteResultObserver(GalleryFragment galleryFragment) {
        this.fragment = galleryFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        Boolean bool = (Boolean) obj;
        // Null is the cleared state set below and triggers nothing.
        if (bool != null) {
            GalleryFragment galleryFragment = this.fragment;
            if (bool) {
                String message = galleryFragment.getString(R.string.file_deleted);
                Intrinsics.checkNotNullExpressionValue(message, "getString(R.string.file_deleted)");
                FragmentExtKt.showSnackbar(galleryFragment, message);
                galleryFragment.getGalleryViewModel().exitEditMode();
                            } else {
                galleryFragment.getGalleryViewModel().exitEditMode();
            }
            // Clearing stops the same result from reaching a newly attached observer and showing
            // the snackbar twice.
            galleryFragment.getGalleryViewModel().deleteResult.setValue(null);
        }
    }
}
