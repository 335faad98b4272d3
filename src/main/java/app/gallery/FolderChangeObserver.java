/*
 * Passes each non-null folder name to the fragment's onFolderChanged, then posts null to the view
 * model's folder event so that the value is consumed.
 */
package app.gallery;

import androidx.lifecycle.Observer;

import com.evlanix.photos.android.media.ui.GalleryFragment;

public final class FolderChangeObserver implements Observer {

    public final GalleryFragment fragment;

    public FolderChangeObserver(GalleryFragment galleryFragment) {
        this.fragment = galleryFragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        String folder = (String) obj;
        if (folder != null) {
            this.fragment.onFolderChanged(folder);
        }
        this.fragment.getGalleryViewModel().folderChangeEvent.postValue(null);
    }
}
