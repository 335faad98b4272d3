package app.gallery;

import androidx.lifecycle.Observer;

import com.evlanix.photos.android.media.ui.GalleryFragment;
import com.evlanix.photos.android.media.viewmodel.GalleryViewModel;

public final class SelectionModeObserver implements Observer {
    public final GalleryFragment fragment;

    public SelectionModeObserver(GalleryFragment galleryFragment) {
        this.fragment = galleryFragment;
    }

    /**
     * Ignores null, and updates the adapter only once it exists. Leaving selection mode clears the
     * selected items before refreshing media, so the refresh sees an empty selection.
     */
    @Override
    public final void onChanged(Object obj) {
        Boolean bool = (Boolean) obj;
        if (bool != null) {
            GalleryFragment galleryFragment = this.fragment;
            boolean selectionMode = bool;
            GalleryAdapter galleryAdapter = galleryFragment.galleryAdapter;
            if (galleryAdapter != null) {
                galleryAdapter.setSelectionMode(selectionMode);
                if (!galleryAdapter.snapshot().getItems().isEmpty()) {
                    galleryAdapter.notifyDataSetChanged();
                }
            }
            galleryFragment.applyMediaVisibility(selectionMode);
            if (!selectionMode) {
                GalleryViewModel galleryViewModel = galleryFragment.getGalleryViewModel();
                galleryViewModel.selectedMediaMap.clear();
                // The drag selection that the long press started ends too: its listener otherwise
                // stays active (a finger lifted without moving never reaches it) and ignores the
                // next long press.
                galleryFragment.touchListener.isActive = false;
                galleryViewModel.refreshMedia();
            }
        }
    }
}
