/*
 * Connects the selection callbacks to the gallery adapter: whether a position can be selected is
 * decided by the view model for the section at that position, and a checked change is passed to
 * the adapter's toggleSelection.
 */
package app.gallery;

import androidx.paging.PagingDataAdapter;

import app.media.Section;
import app.media.selection.SelectionCallback;

import com.evlanix.photos.android.media.ui.GalleryFragment;

import kotlin.jvm.internal.Intrinsics;

public final class SelectionListener implements SelectionCallback {
    public final GalleryFragment fragment;

    public SelectionListener(GalleryFragment galleryFragment) {
        this.fragment = galleryFragment;
    }

    @Override
    public final boolean isItemSelectable(int position) {
        PagingDataAdapter galleryAdapter = this.fragment.galleryAdapter;
        if (galleryAdapter == null) {
            // An unset adapter throws here, as in onItemChecked below.
            Intrinsics.throwUninitializedPropertyAccessException("galleryAdapter");
            throw null;
        }
        // snapshot() holds the currently loaded items, with null for a slot not yet loaded; such a
        // position is reported as not selectable.
        Section section = (Section) galleryAdapter.snapshot().get(position);
        if (section != null) {
            return this.fragment.getGalleryViewModel().isSelectable(section);
        }
        return false;
    }

    @Override
    public final void onItemChecked(int position, boolean checked) {
        GalleryAdapter galleryAdapter = this.fragment.galleryAdapter;
        if (galleryAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("galleryAdapter");
            throw null;
        }
        galleryAdapter.toggleSelection(position, true, checked);
    }

    @Override
    public final void onSelectionEmpty() {
    }
}
