/*
 * Handles the system back action for the gallery screen in a fixed order: edit mode is left first,
 * and only outside edit mode does back close the activity or pop the navigation stack, chosen by
 * the fragment's mediaFilter.
 */
package app.gallery;

import androidx.activity.OnBackPressedCallback;

import app.media.NavItem;

import com.evlanix.photos.android.media.ui.GalleryFragment;

import kotlin.jvm.internal.Intrinsics;

public final class BackPressedCallback extends OnBackPressedCallback {
    public final GalleryFragment fragment;

    public BackPressedCallback(GalleryFragment galleryFragment) {
        // Passing true registers the callback enabled, so it intercepts back from the moment it is
        // added.
        super(true);
        this.fragment = galleryFragment;
    }

    @Override
    public final void handleOnBackPressed() {
        // areEqual against TRUE treats a null editMode value the same as false.
        if (Intrinsics.areEqual(this.fragment.getGalleryViewModel().editMode.getValue(), Boolean.TRUE)) {
            this.fragment.getGalleryViewModel().exitEditMode();
        } else {
            GalleryFragment galleryFragment = this.fragment;
            NavItem navItem = galleryFragment.mediaFilter;
            if (navItem == NavItem.Gallery) {
                galleryFragment.requireActivity().finish();
                // Zero for both the enter and exit animation makes the finish happen with no
                // transition.
                this.fragment.requireActivity().overridePendingTransition(0, 0);
            } else if (navItem == NavItem.Favorites) {
                if (navItem.title.length() == 0) {
                    this.fragment.requireActivity().finish();
                    this.fragment.requireActivity().overridePendingTransition(0, 0);
                } else {
                    androidx.navigation.fragment.FragmentKt.findNavController(this.fragment).popBackStack();
                }
            } else {
                androidx.navigation.fragment.FragmentKt.findNavController(galleryFragment).popBackStack();
            }
        }
    }
}
