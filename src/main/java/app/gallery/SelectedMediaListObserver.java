package app.gallery;

import com.evlanix.photos.android.media.ui.GalleryFragment;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import q4.x_2;

/**
 * Pushes each published selection list into the adapter. Values that arrive before galleryAdapter
 * exists are dropped, not queued.
 */
public final class SelectedMediaListObserver implements x_2 {
    public final GalleryFragment fragment;

    public SelectedMediaListObserver(GalleryFragment galleryFragment) {
        this.fragment = galleryFragment;
    }

    @Override
    public final void d(Object obj) {
        List list = (List) obj;
        GalleryAdapter galleryAdapter = this.fragment.galleryAdapter;
        if (galleryAdapter != null) {
            Intrinsics.checkNotNullExpressionValue(list, "it");
            galleryAdapter.selectedMediaList = list;
        }
    }
}
