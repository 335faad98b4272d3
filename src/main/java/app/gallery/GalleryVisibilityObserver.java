/*
 * Shows the control bar only when the observed flag is true, edit mode is not on and the filter is
 * Gallery; every other combination hides it.
 */
package app.gallery;

import android.view.View;

import androidx.lifecycle.Observer;

import app.media.NavItem;

import com.evlanix.photos.android.media.ui.GalleryFragment;

import kotlin.jvm.internal.Intrinsics;

public final class GalleryVisibilityObserver implements Observer {
    public final GalleryFragment fragment;

    public GalleryVisibilityObserver(GalleryFragment galleryFragment) {
        this.fragment = galleryFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        Boolean bool = (Boolean) obj;
        // A null value throws here rather than being treated as false.
        Intrinsics.checkNotNullExpressionValue(bool, "it");
        if (bool) {
            // A null editMode counts as not being in edit mode.
            if (!Intrinsics.areEqual(this.fragment.getGalleryViewModel().editMode.getValue(), Boolean.TRUE)) {
                GalleryFragment galleryFragment = this.fragment;
                if (galleryFragment.mediaFilter == NavItem.Gallery) {
                    galleryFragment.getBinding().controlBar.setVisibility(View.VISIBLE);
                    return;
                }
            }
        }
        this.fragment.getBinding().controlBar.setVisibility(View.GONE);
    }
}
