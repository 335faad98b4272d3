/*
 * Reacts to the auto-upload prompt event by opening the enable-auto-upload dialog when the event
 * is true and auto upload is off, then resets the event to null.
 */
package app.gallery;

import androidx.lifecycle.Observer;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.fragment.FragmentKt;

import app.extensions.ViewUtils;

import com.evlanix.photos.android.R;
import com.evlanix.photos.android.media.ui.GalleryFragment;

import kotlin.jvm.internal.Intrinsics;

public final class AutoUploadObserver implements Observer {

    public final GalleryFragment fragment;

    public AutoUploadObserver(GalleryFragment galleryFragment) {
        this.fragment = galleryFragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        Boolean bool = (Boolean) obj;
        GalleryFragment galleryFragment = this.fragment;
        if (bool != null) {
            bool.booleanValue();
            // Both conditions must hold, so a false event, or a true one while auto upload is
            // already on, only clears the event.
            if (!galleryFragment.getGalleryViewModel().isAutoUploadEnabled() && Intrinsics.areEqual(bool, Boolean.TRUE)) {
                ViewUtils.applyPendingAction(FragmentKt.findNavController(galleryFragment), new ActionOnlyNavDirections(R.id.action_galleryFragment_to_enableAutoUploadDialog));
            }
            // Posting null consumes the event: the next delivery is null, which the check above
            // ignores, so the dialog is not reopened.
            galleryFragment.getGalleryViewModel().autoUploadPromptEvent.postValue(null);
        }
    }
}
