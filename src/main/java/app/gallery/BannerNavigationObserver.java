/*
 * Watches the upload-finished flag and, when it turns true, sends the gallery to the banner page
 * and clears the flag that FileUploadManager holds.
 */
package app.gallery;

import androidx.lifecycle.Observer;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.fragment.FragmentKt;

import app.extensions.ViewUtils;
import app.upload.notify.FileUploadManager;

import com.evlanix.photos.android.R;
import com.evlanix.photos.android.media.ui.GalleryFragment;

public final class BannerNavigationObserver implements Observer {

    public final GalleryFragment fragment;

    public BannerNavigationObserver(GalleryFragment galleryFragment) {
        this.fragment = galleryFragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        Boolean bool = (Boolean) obj;
        GalleryFragment galleryFragment = this.fragment;
        if (bool != null) {
            if (bool.booleanValue()) {
                ViewUtils.applyPendingAction(FragmentKt.findNavController(galleryFragment), new ActionOnlyNavDirections(R.id.gallery_to_banner_page));
                // Clearing the shared flag stops a later delivery from navigating again for the
                // same finished upload, and the null callback it causes is ignored above.
                FileUploadManager.Companion.getUploadFinishedLiveData().setValue(null);
            }
        }
    }
}
