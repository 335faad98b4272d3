package app.gallery;

import com.evlanix.photos.android.media.ui.GalleryFragment;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import androidx.lifecycle.Observer;
import app.media.Section;

/**
 * Redraws the grid when a new selection list is published. Values that arrive before
 * galleryAdapter exists are dropped, not queued.
 */
public final class SelectedMediaListObserver implements Observer<List<Section>> {
    public final GalleryFragment fragment;

    public SelectedMediaListObserver(GalleryFragment galleryFragment) {
        this.fragment = galleryFragment;
    }

    @Override
    public final void onChanged(List<Section> list) {
        GalleryAdapter galleryAdapter = this.fragment.galleryAdapter;
        if (galleryAdapter != null) {
            Intrinsics.checkNotNullExpressionValue(list, "it");
            // The cells read the selection through the view model; the new list only has them
            // redrawn.
            galleryAdapter.notifyDataSetChanged();
        }
    }
}
