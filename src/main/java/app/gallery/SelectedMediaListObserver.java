package app.gallery;

import com.evlanix.photos.android.media.ui.GalleryFragment;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import androidx.lifecycle.Observer;
import app.media.Section;

/**
 * Pushes each published selection list into the adapter. Values that arrive before galleryAdapter
 * exists are dropped, not queued.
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
            galleryAdapter.selectedMediaList = list;
        }
    }
}
